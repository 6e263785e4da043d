/*
 * Click handler that hides the network tip layout of its BaseActivity by setting it to GONE, so
 * the tip takes no space.
 */
package com.android.xks.activity;

import android.view.View;

/**
 * 关闭网络提示
 */
final class NetTipCloseListener implements View.OnClickListener {
	final BaseActivity activity;

	NetTipCloseListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.netTipLayout.setVisibility(View.GONE);
	}
}
