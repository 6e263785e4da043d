/*
 * Blocks order creation while any executing order is cached. With a count of 1 or more, a toast
 * asks the user to finish those orders first; only at 0 does OrderNewActivity open.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;

import com.android.xks.util.DialogUtils;

/**
 * 
 * 创建订单点击事件
 */
@SuppressWarnings("all")
final class CreateOrderClickListener implements View.OnClickListener {

	OrderMainActivity activity;

	CreateOrderClickListener(OrderMainActivity orderMainActivity) {
		this.activity = orderMainActivity;
	}

	@Override
	public final void onClick(View v) {
		if (ExecutingOrderCache.getInstance().getCount() > 0) {
			DialogUtils.showToast(this.activity, "目前您有正在执行的订单，请在完成全部的正在执行订单之后再创建订单。");
			return;
		} else {
			Intent intent = new Intent(this.activity, OrderNewActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
