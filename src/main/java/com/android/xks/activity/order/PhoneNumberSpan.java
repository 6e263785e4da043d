/*
 * Clickable text span holding one phone number. A click shows a call confirmation dialog wired to
 * CallPhoneConfirmListener, which dials on button -5.
 */
package com.android.xks.activity.order;

import android.text.style.ClickableSpan;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class PhoneNumberSpan extends ClickableSpan {
	final OrderStartingActivity activity;
	String phoneNumber;
	
	 PhoneNumberSpan(OrderStartingActivity activity, String phoneNumber) {
		 this.activity=activity;
		 this.phoneNumber=phoneNumber;
	 }

	@Override
	public final void onClick(View widget) {
		try {
			// Parsing as a long is only a digits check: text with spaces, '+' or dashes, or too
			// long for a long, throws and goes to the catch.
			Long.parseLong(phoneNumber);
			DialogUtils.showMessageDialog(activity, 
					activity.getString(R.string.prompt_title),
					"是否拨打电话：" + phoneNumber, 
					activity.getString(R.string.alert_ok),
					activity.getString(R.string.alert_cancel), 
					"", new CallPhoneConfirmListener(this));
		} catch (NumberFormatException e) {
			// 不是电话号码，忽略点击
		}
	}
}
