package com.android.xks.activity.order;

/**
 * 电话记录项信息模型: one incoming call of the call-log picker (the name may be null).
 */
final class CallLogItem {

	final OrderNewActivity activity;

	private final String name;

	private final String phone;

	private final String time;

	CallLogItem(OrderNewActivity activity, String name, String phone, String time) {
		this.activity = activity;
		this.name = name;
		this.phone = phone;
		this.time = time;
	}

	final String getName() {
		return name;
	}

	final String getPhone() {
		return phone;
	}

	final String getTime() {
		return time;
	}
}
