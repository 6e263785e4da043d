/*
 * Main-thread handler for OrderHistoryDetailActivityNew. Code 1001 redraws the order through
 * showOrderInfo, code 1002 shows an error text, and other codes are ignored.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

/**
 * 订单消息处理器
 */
final class OrderHistoryHandler extends Handler {

	/**
	 * 订单管理页面
	 */
	private final OrderHistoryDetailActivityNew activity;
	
	/**
	 * 构造函数
	 * @param act
	 */
	OrderHistoryHandler(OrderHistoryDetailActivityNew act) {
		super();
		this.activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1002:
				String message;
				// A payload that StringUtils.isEmptyValue rejects, as with the bare 1002 messages,
				// falls back to a fixed default text.
				if (StringUtils.isEmptyValue(msg.obj)) {
					message = "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
				} else {
					message = msg.obj.toString();
				}
				// While the full-page loading view is still visible, the error replaces its
				// spinner in place; once content is showing, it appears as a toast instead.
				if (activity.loadingView.getVisibility() == View.VISIBLE) {
					activity.progressBar.setVisibility(View.GONE);
					activity.loadingText.setText(message);
				} else {
					DialogUtils.showToast(activity, message);
				}
				break;
			case 1001:
				OrderHistoryDetailActivityNew.showOrderInfo(activity);
				break;
		}
	}

}
