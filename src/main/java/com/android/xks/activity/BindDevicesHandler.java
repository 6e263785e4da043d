/*
 * Runs the results posted by BindDevicesLoadCallback (what 1) and BindDevicesResultCallback (what
 * 2) on this handler's thread and drops JSON errors silently. Any other what, such as the 4 that
 * both send on failure, hides the loading bar and shows msg.obj or a default "failed to get data,
 * retry later" text.
 */
package com.android.xks.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.util.StringUtils;

import org.json.JSONException;

final class BindDevicesHandler extends Handler {
	final BindDevicesActivity activity;
	
	BindDevicesHandler(BindDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			try {
				activity.onDeviceChecked(msg);
			} catch (JSONException e) {}
			break;
		}
		case 2: {
			try {
				activity.onBindResult(msg);
			} catch (JSONException e) { }	
			break;
		}
		default: {
			activity.loadingBar.setVisibility(View.GONE);
			String errorMsg = StringUtils.isEmptyValue(msg.obj) ? 
					"获取数据失败，请稍后重试" : msg.obj.toString();
			activity.loadingText.setText(errorMsg);
			break;
		}
		}
		
		super.handleMessage(msg);
	}
}
