/*
 * Routes online-time results: what 1 goes to OnlineTimeActivity.handleOnlineTime with any
 * exception printed. Every other what counts as an error, shown as msg.obj or a default "failed to
 * get data, retry later" text.
 */
package com.android.xks.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.StringUtils;

final class OnlineTimeHandler extends Handler {
	final OnlineTimeActivity activity;
	
	OnlineTimeHandler(OnlineTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void handleMessage(Message msg) {
		switch(msg.what){	
		case 1: {
			try {
				OnlineTimeActivity.handleOnlineTime(activity, msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		default: {
			// The error path keeps the ll_pb container visible and hides only its bar, so the
			// error text takes the place of the main content.
			activity.findViewById(R.id.ll_pb).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.ll_main).setVisibility(View.GONE);
			
			String serverError = StringUtils.isEmptyValue(msg.obj) ? 
					"获取数据失败，请稍后重试" : msg.obj.toString();
			
			activity.loadingBar.setVisibility(View.GONE);
			activity.loadingText.setText(serverError);
			break;
		}
		}
	}
}
