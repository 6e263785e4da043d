/*
 * Fills the order form from the call log entry picked in a dialog. which indexes
 * activity.callLogs, so the dialog's items must follow that list's order.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.util.StringUtils;

final class PhoneChoiceClickListener implements DialogInterface.OnClickListener {
	
	OrderNewActivity activity;

	PhoneChoiceClickListener(OrderNewActivity orderNewActivity) {
		this.activity = orderNewActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CallLogItem calllog = this.activity.callLogs.get(which);
		// A blank name leaves any name already typed, but the phone is always overwritten.
		if (!StringUtils.isEmptyValue(calllog.getName())) {
			this.activity.userNameEdit.setText(calllog.getName());
		}
		this.activity.userPhoneEdit.setText(calllog.getPhone());
	}

}
