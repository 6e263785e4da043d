/*
 * Starts SendingLocationService when a broadcast carrying the location-upload action arrives.
 */
package com.android.xks.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.xks.service.SendingLocationService;
import com.android.xks.util.StringUtils;

/**
 * 上传位置的广播
 */
public class SendingLocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断条件是否正确
		if (!StringUtils.isEmptyValue(intent.getAction()) && intent.getAction().equals("com.dds.cdsa.action.sending.location")) {
			// 调用提交服务
			Intent i = new Intent(context, SendingLocationService.class);
			// Only that exact action starts the service; an empty or different action is ignored.
			context.startService(i);
		}
	}

}
