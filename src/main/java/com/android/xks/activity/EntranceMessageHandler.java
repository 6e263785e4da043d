package com.android.xks.activity;

import android.os.Handler;
import android.os.Message;

final class EntranceMessageHandler extends Handler {
	final EntranceActivity activity;
	
	EntranceMessageHandler(EntranceActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Any what other than 1 calls handleNoticeMessage with null, so that method must accept a
	 * null message. Errors are only printed.
	 */
	@Override public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			try {
				EntranceActivity.handleNoticeMessage(activity, msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		default: {
			try {
				EntranceActivity.handleNoticeMessage(activity, null);

			} catch (Exception e) {
				e.printStackTrace();
			}	
			break;
		}
		}
	}
}
