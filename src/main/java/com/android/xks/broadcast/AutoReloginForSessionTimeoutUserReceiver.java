/*
 * Re-logs in with the user name and password that the application holds each time this broadcast
 * arrives. AutoReloginHandler receives the login result and, on failure, retries through this
 * receiver's shared retryCount, context and app fields.
 */
package com.android.xks.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.xks.EKSApplication;
import com.android.xks.util.ManagerUtil;

/**
 * 会话过期后，自动重新登录
 * 
 */
public class AutoReloginForSessionTimeoutUserReceiver extends BroadcastReceiver {

	private final String tag = "AutoReloginForSessionTimeoutUserReceiver";
	// 重试的最大次数
	final int maxRetries = 3;
	// 重试次数
	int retryCount;
	Context context;
	EKSApplication app;

	public AutoReloginForSessionTimeoutUserReceiver() {
		retryCount = 0;
		// One handler is built per receiver instance, so the retry counter and the state it reads
		// belong to this instance only.
		handler = new AutoReloginHandler(this);
	}

	private Handler handler;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both fields are kept because the handler reads them later, when it broadcasts and when
		// it schedules retries.
		this.context = context;
		app = (EKSApplication) context.getApplicationContext();

		// 调用自动登录
		ManagerUtil.login(context, app.getUserInfo().getLoginName(),
				app.getUserInfo().getPassword(), handler, false);
		// 重试次数清零
		retryCount = 0;
	}

}
