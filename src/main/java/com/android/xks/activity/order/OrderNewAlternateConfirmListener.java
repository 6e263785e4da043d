/*
 * Holds an order and a city name and, when the dialog reports tag -5, passes them to
 * OrderNewActivity.submitOrder. Every other tag is ignored, so the order stays unsubmitted.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.model.OrderTask;
import com.android.xks.util.DialogCallback;

/**
 * 提交订单确认按钮点击事件
 */
final class OrderNewAlternateConfirmListener implements DialogCallback {

	OrderNewActivity activity;

	OrderNewAlternateConfirmListener(OrderNewActivity activity, OrderTask order, String cityName) {
		this.activity = activity;
		this.order = order;
		this.cityName = cityName;
	}

	private final OrderTask order;
	private final String cityName;

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int tag) {
		switch (tag) {
		case -5:// 确定按钮被点击了
			OrderNewActivity.submitOrder(this.activity, this.order, this.cityName);
			break;
		}
	}

}
