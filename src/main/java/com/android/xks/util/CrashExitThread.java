/*
 * Runs on its own thread when a crash is handled: stops the XMPP service, the session keep-alive
 * and the location alarm, cancels notifications and shows an exit toast, while CrashHandler writes
 * the log and then kills the process.
 */
package com.android.xks.util;

import android.os.Looper;
import android.widget.Toast;

import com.android.xks.client.xmpp.XmppServiceManager;

/**
* 应用异常, 退出 
*/ 
final class CrashExitThread extends Thread {
	final CrashHandler crashHandler;

	CrashExitThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		// A fresh thread has no Looper, and a Toast needs one; Looper.loop() then blocks for good,
		// so this thread ends only when the process is killed.
		Looper.prepare();
		XmppServiceManager.getInstance(crashHandler.context).stop(crashHandler.context);
		ManagerUtil.stopSessionKeepAlive(crashHandler.context);
		ManagerUtil.stopLocationAlarm(crashHandler.context);
		AppNotifier.getInstance(crashHandler.context).cancelAllNotifications();
		Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
		Looper.loop();
	}

}
