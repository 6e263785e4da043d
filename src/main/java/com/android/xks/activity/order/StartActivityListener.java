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
	 * @param act
	 * @param context2 
	 * @param targetClass2 
	 */
	StartActivityListener(OrderMainActivity act, Context context2, Class targetClass2) {
		super();
		this.activity = act;
		this.context = context2;
		this.targetClass = targetClass2;
	}

	@Override
	public final void onClick(View v) {
		// The intent is built with the stored context but started through the activity.
		Intent intent = new Intent(context, targetClass);
		activity.startActivity(intent);
	}
}
