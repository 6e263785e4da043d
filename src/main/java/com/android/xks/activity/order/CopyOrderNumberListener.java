/*
 * Click listener that passes the detail activity and its orderId field to
 * ManagerUtil.showUploadChoice. The field is read at click time, so any later change to it is
 * used.
 */
package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.util.ManagerUtil;

/**
 * 点击事件监听器
 */
final class CopyOrderNumberListener implements View.OnClickListener {

	/**
	 * 订单管理页面
	 */
	private final OrderHistoryDetailActivityNew activity;

	/**
	 * 构造函数
	 * @param act
	 */
	CopyOrderNumberListener(OrderHistoryDetailActivityNew act) {
		super();
		this.activity = act;
	}

	@Override
	public final void onClick(View v) {
		ManagerUtil.showUploadChoice(activity, activity.orderId);
	}
}
