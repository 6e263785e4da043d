/*
 * On dialog button value -5, clears the application's cache through CacheUtils and toasts "program
 * data cleared successfully". Other button values do nothing.
 */
package com.android.xks.activity;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.common.CacheUtils;

final class ClearDataDialogListener implements DialogCallback {
	final EntranceActivity activity;
	
	ClearDataDialogListener(EntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onButtonClick(DialogInterface dialog, int which, int btnValue) {
		switch (btnValue) {
		case -5: {
			CacheUtils.clearAppCache(activity.app);
			DialogUtils.showToast(activity.app, "成功清除程序的数据");
			break;
		}
		default:
			break;
		}
	}
}
