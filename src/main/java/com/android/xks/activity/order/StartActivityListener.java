/*
 * Click listener that starts targetClass through the main activity, building the Intent from the
 * separately passed context. The clicked view is not read, so one instance can serve several
 * views.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class StartActivityListener implements View.OnClickListener {

	final OrderMainActivity activity;
	private final Context context;
	private final Class targetClass;

	/**
	 * 构造函数
	 * @param activity
	 * @param context 
	 * @param targetClass 
	 */
	StartActivityListener(OrderMainActivity activity, Context context, Class targetClass) {
		super();
		this.activity = activity;
		this.context = context;
		this.targetClass = targetClass;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(context, targetClass);
		activity.startActivity(intent);
	}
}
