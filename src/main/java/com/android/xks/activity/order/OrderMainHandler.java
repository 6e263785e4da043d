package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Codes: 1 shows the content once both lists are loaded, 3 is load success, 2 and 4 are load failure.
 */
final class OrderMainHandler extends Handler {

	/**
	 * 订单管理页面
	 */
	final OrderMainActivity activity;
	
	/**
	 * 构造函数
	 * @param activity
	 */
	OrderMainHandler(OrderMainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 历史订单数已取到，两类订单都加载完成后显示主界面
			OrderMainActivity.showContentIfLoaded(activity);
			break;
		case 3:
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshView();
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case 4:
			activity.progressBar.setVisibility(View.GONE);
			activity.loadingText.setText("\u670d\u52a1\u5668\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
			break;
		case 2:
			activity.progressBar.setVisibility(View.GONE);
			// Unlike code 4, code 2 also hides the list placeholder and the loading text.
			activity.startingLoadingText.setVisibility(View.GONE);
			activity.loadingText.setVisibility(View.GONE);
			activity.loadingText.setText("\u670d\u52a1\u5668\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
			break;
		}
	}

}
