/*
 * Routes online, network and session-timeout broadcasts to notification updates,
 * SessiongTimeOutService and the location-upload alarm.
 */
package com.android.xks.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.xks.EKSApplication;
import com.android.xks.service.SessiongTimeOutService;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.ManagerUtil;

/**
 * 接受广播
 * 
 * 
 */
public class SetOnlineStatusButtonBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing happens unless the application context is an EKSApplication, because each branch
		// passes it to the services and the notifier.
		if (context != null
				&& context.getApplicationContext() instanceof EKSApplication) {
			EKSApplication app = (EKSApplication) context
					.getApplicationContext();

			// Going online undoes the timeout path: it stops SessiongTimeOutService, re-enables
			// the running icon and restarts location uploads.
			if ("ACTION_CALL_INLINE".equals(intent.getAction())) {
				// 停止异常服务
				context.stopService(new Intent(app, SessiongTimeOutService.class));
				// 刷新通知
				AppNotifier.getInstance(app).setRunningIconEnabled(true);
				AppNotifier.getInstance(app).resetNotifications();
				// 开始上传定位服务
				ManagerUtil.startLocationAlarm(app);
			} else if ("ACTION_CALL_NETWORKINLIN".equals(intent
					.getAction())) {

				// 刷新通知
				AppNotifier.getInstance(app).resetNotifications();
			} else if ("ACTION_CALL_NETWORKUNLINE".equals(intent
					.getAction())) {
				// 刷新通知
				AppNotifier.getInstance(app).refreshRunningNotice();
			} else if ("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION"
					.equals(intent.getAction())) {
				// The timeout path is the reverse of the online one. It disables the icon, shows
				// the notice, starts SessiongTimeOutService and stops location uploads.
				AppNotifier.getInstance(app).setRunningIconEnabled(false);
				AppNotifier.getInstance(app).showRunningNotice(true);
				Intent serviceIntent = new Intent(app, SessiongTimeOutService.class);
				context.startService(serviceIntent);
				// 停止上传定位服务
				ManagerUtil.stopLocationAlarm(app);

			} else if ("ACTION_CALL_LOSTLOCATION".equals(intent
					.getAction())) {
				AppNotifier.getInstance(app).setRunningIconEnabled(false);
				// The notice plays only when the BUNDLE_IS_PLAY extra is true. A missing extra
				// counts as false.
				AppNotifier.getInstance(app).showRunningNotice(intent.getBooleanExtra("BUNDLE_IS_PLAY" , false));
			}

		}

	}

}
