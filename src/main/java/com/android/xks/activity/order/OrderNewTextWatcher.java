/*
 * Resizes buchongEdit's text after each change: size 11 while the field is empty and 18 once it
 * holds text.
 */
package com.android.xks.activity.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.xks.util.StringUtils;

/**
 * 
 * 消息长度监听
 */
final class OrderNewTextWatcher implements TextWatcher {
	
	OrderNewActivity activity;

	OrderNewTextWatcher(OrderNewActivity orderNewActivity) {
		this.activity = orderNewActivity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Checks the field's own text rather than the Editable passed in.
		if (StringUtils.isEmptyValue(this.activity.buchongEdit.getText().toString())) {
			this.activity.buchongEdit.setTextSize(11);
		} else {
			this.activity.buchongEdit.setTextSize(18);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
