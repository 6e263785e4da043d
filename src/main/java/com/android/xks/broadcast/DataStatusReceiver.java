/*
 * Checks connectivity on each broadcast and pushes the result to AppNotifier. It then rebroadcasts
 * it as ACTION_CALL_NETWORKINLIN or ACTION_CALL_NETWORKUNLINE, the actions
 * SetOnlineStatusButtonBroadcastReceiver handles.
 */
package com.android.xks.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.xks.util.AppNotifier;

/**
 * 监听移动网络
 * 
 */
public class DataStatusReceiver extends BroadcastReceiver {

	private boolean connected;
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both fields are recomputed on every broadcast, so no connectivity state carries over
		// between calls.
		connected = false;
		// 获取手机的连接服务管理器，这里是连接管理器类
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Having no active network counts as offline, and so does an active network that reports
		// itself unavailable.
		if ((activeNetworkInfo != null)
				&& (activeNetworkInfo != null)
				&& activeNetworkInfo.isAvailable()) {
			connected = true;
		}
		AppNotifier notifier = AppNotifier.getInstance(context);
		// The enabled flag is set before the notify call, so the notice reflects the connectivity
		// just measured.
		notifier.setRunningNotifyEnabled(connected);
		notifier.notifyRunningIfNotForeground();

		// 发送广播
		Intent mintent = new Intent();
		if (connected) {
			// 有网 
			mintent.setAction("ACTION_CALL_NETWORKINLIN");
		} else {
			// 无网络连接
			mintent.setAction("ACTION_CALL_NETWORKUNLINE");
		}
		// 设置收到广播后的id
		mintent.addCategory("android.intent.category.DEFAULT");
		// 发送广播
		context.sendBroadcast(mintent);

	}

}
