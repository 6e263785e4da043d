/*
 * Shows a system-level alert saying the login session has expired, stamped with the current time,
 * with a re-login button handled by ReloginClickListener. A start with a null intent only stops
 * the service.
 */
package com.android.xks.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.android.xks.EKSApplication;
import com.android.xks.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SessiongTimeOutService extends Service {

	private EKSApplication app;
	String loginAccount;
	String loginPassword;
	
	Handler expiryHandler = new LoginResultHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		this.app = (EKSApplication) getApplication();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent == null){
			stopSelf();
		}else{
			// The stored login name and password are copied into fields before the dialog appears;
			// getUserInfo must be non-null here, or this line throws.
			loginAccount = app.getUserInfo().getLoginName();
			loginPassword = app.getUserInfo().getPassword();
			
			String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("登录信息已经过期，无法连接到远程服务器，请手动登录系统。\n\n网络中断时间：" + time);
			builder.setTitle(getString(R.string.prompt_title));
			builder.setPositiveButton("重新登录",  new ReloginClickListener(this));
			AlertDialog confirm = builder.create();
			// TYPE_SYSTEM_ALERT lets the dialog appear from a Service, which has no activity
			// window; Android requires the SYSTEM_ALERT_WINDOW permission for it.
			confirm.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			confirm.show();
		}
	}
	
}
