/*
 * Click handler that closes the activity it was built with by calling finish on it; it keeps no
 * other state.
 */
package com.android.xks.activity;

import android.view.View;

/**
 * 标题栏"返回"按钮: 关闭当前页面
 */
final class BackButtonListener implements View.OnClickListener {
	final AbstractBaseFrameActivity activity;

	BackButtonListener(AbstractBaseFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
