/*
 * Installed as the default uncaught-exception handler through init, it saves the crash context,
 * starts CrashExitThread for cleanup and the user toast, and collects version, login, server and
 * Build fields into deviceInfo. It appends those fields and the full cause chain to a per-day text
 * file, sleeps three seconds, then kills the process. init must run before any crash, because
 * context is read on the crash path.
 */
package com.android.xks.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.xks.EKSApplication;
import com.android.xks.util.common.DeviceUtils;
import com.android.xks.util.common.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局未捕获异常处理器, 记录崩溃日志后退出应用
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Eagerly created singleton, so getInstance never returns null.
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Package-private so CrashExitThread can read it; stays null until init is called.
	 */
	Context context;

	// 用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	// 记录日志文件名称
	private String logFileName = "";

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is kept, but it is only called when ex is null, because any
		// non-null throwable sets handledException.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handledException = Boolean.FALSE;
		if (ex != null) {
			handledException = Boolean.TRUE;
			// Started first, so the cleanup and toast run alongside the log collection below.
			new CrashExitThread(this).start();
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null" : pi.versionName;
					int versionCode = pi.versionCode;
					String versionInfo = new StringBuilder().append(versionCode).toString();
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionInfo);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// Login and server details go into the map only when a user with a non-empty login
				// name is present.
				if(context != null && context.getApplicationContext() instanceof EKSApplication) {
					EKSApplication app = (EKSApplication)context.getApplicationContext();
					if(app.getUserInfo() != null && !StringUtils.isEmptyValue(app.getUserInfo().getLoginName())) {
						deviceInfo.put("loginName", app.getUserInfo().getLoginName());
						if(app.getServerConfig() != null) {
							deviceInfo.put("applicationUrl", app.getServerConfig().getApplicationUrl());
							deviceInfo.put("companyName", app.getServerConfig().getCompanyName());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Build's fields are static, so the argument to field.get is ignored and each value is
			// read from the class.
			Field[] fields = Build.class.getDeclaredFields(); // 获取该类的所有成员变量
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get("").toString());
					Log.d(CrashHandler.class.getSimpleName(), field.getName() + ":" + field.get(""));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			String currentTime = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date());
			StringBuffer errLog = new StringBuffer(currentTime); // 记录日志内容
			for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				errLog.append(new StringBuilder().append(key).append("=").append(value).append("\r\n").toString());
			}
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter); // 将异常信息写入到日志
			Throwable cause = ex.getCause(); // 逐层获取导致该异常的异常
			// Prints every nested cause in turn, so the log holds the whole chain and not just the
			// top-level trace.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();

			errLog.append(writer.toString()); // 将堆栈信息追加到日志
			// 按天记录crash日志
			String loginName = StringUtils.trimSpaces(deviceInfo.get("loginName"));
			if(!StringUtils.isEmptyValue(loginName)) {
				loginName = "_" + loginName;
			}
			String companyName = StringUtils.trimSpaces(deviceInfo.get("companyName"));
			if(!StringUtils.isEmptyValue(companyName)) {
				companyName = "_" + companyName;
			}
			logFileName = DeviceUtils.getStorageRoot(context) + "/eks/crach/" + "service.example_crashLog_" + StringUtils.formatDate("yyyy-MM-dd", new Date()) + companyName + loginName + ".txt" ;
			// The true flag makes FileUtils append, so several crashes on the same day go into the
			// same file.
			FileUtils.writeFile(logFileName, errLog.toString(), true);
			Log.e(CrashHandler.class.getSimpleName(), errLog.toString());
		}
		if (handledException || defaultHandler == null) {
			try { 
				// Gives the toast posted by CrashExitThread time to show before the process ends.
				Thread.sleep(3000); // 等待三秒, 给用户看下提示
			} catch (InterruptedException e) {  
				e.printStackTrace();  
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
	
}
