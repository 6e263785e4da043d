package com.android.xks.activity;

import android.view.View;

/**
 * Hides the network tip of the given activity (posted 3 s after "网络已经正常连接").
 */
final class NetTipHideTask implements Runnable {
	final BaseActivity activity;

	NetTipHideTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.netTipLayout.setVisibility(View.GONE);
	}
}
