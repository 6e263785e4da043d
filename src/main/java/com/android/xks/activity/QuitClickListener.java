/*
 * On click, asks for confirmation with a "退出" (quit) button and a cancel button. The
 * QuitConfirmListener it passes logs out through this listener's activity when button value -5
 * comes back.
 */
package com.android.xks.activity;

import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class QuitClickListener implements View.OnClickListener {
	final MoreActivity activity;
	
	QuitClickListener(MoreActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onClick(View button) {
		DialogUtils.showMessageDialog(
				activity,
				activity.getString(R.string.prompt_title),
				activity.getString(R.string.confirm_quit), "退出",
				activity.getString(R.string.alert_cancel), "",
				new QuitConfirmListener(this));
	}
}
