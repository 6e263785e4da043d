/*
 * Turns the bind response into a handler message. A 200 status whose body decodes becomes what 2,
 * which BindDevicesHandler passes to onBindResult. Any other status, or a decoding exception,
 * becomes what 4, which is shown as an error text.
 */
package com.android.xks.activity;

import android.os.Message;

import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

final class BindDevicesResultCallback implements ResponseCallback {
	final BindDevicesActivity activity;
	
	BindDevicesResultCallback(BindDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(int statusCode, byte[] response) {
		if (statusCode == 200) {
			try {
				String content = StringUtils.decodeUtf8Json(response);
				Message msg = new Message();
				msg.what = 2;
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
