/*
 * Turns the device-check response into a handler message. A 200 status whose body decodes becomes
 * what 1 carrying the decoded text. Any other status, or a decoding exception, becomes what 4,
 * which BindDevicesHandler shows as an error.
 */
package com.android.xks.activity;

import android.os.Message;

import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

final class BindDevicesLoadCallback implements ResponseCallback {
	final BindDevicesActivity activity;
	
	BindDevicesLoadCallback(BindDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(int statusCode, byte[] response) {
		if (statusCode == 200) {
			try {
				String content = StringUtils.decodeUtf8Json(response);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = content;
				activity.handler.sendMessage(msg);
				
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(4);
			}	
		} else {
			activity.handler.sendEmptyMessage(4);
		}
		
	}
}
