/*
 * Click handler that opens the driver map through ManagerUtil.openDriverMap, passing the context
 * given at construction. The stored activity field is not read in onClick.
 */
package com.android.xks.activity;

import android.content.Context;
import android.view.View;

import com.android.xks.util.ManagerUtil;

/**
 * 工具栏"位置"按钮: 打开司机地图
 */
final class PositionButtonListener implements View.OnClickListener {
	final AbstractBaseFrameActivity activity;
	private final Context context;

	PositionButtonListener(AbstractBaseFrameActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		ManagerUtil.openDriverMap(context);
	}
}
