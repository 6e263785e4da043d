/*
 * Click handler that calls ManagerUtil.callCompany with its activity on each tap; the clicked view
 * itself is ignored.
 */
package com.android.xks.activity;

import android.view.View;

import com.android.xks.util.ManagerUtil;

/**
 * 标题栏"电话"按钮: 拨打公司电话
 */
final class PhoneButtonListener implements View.OnClickListener {
	final AbstractBaseFrameActivity activity;

	PhoneButtonListener(AbstractBaseFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ManagerUtil.callCompany(activity);
	}
}
