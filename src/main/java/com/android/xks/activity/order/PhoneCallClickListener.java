/*
 * Click handler for one phone row. When phoneInfo[3] has a number it asks the user to confirm and
 * hands the row to DialPhoneConfirmListener; otherwise it shows a failure toast.
 */
package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

final class PhoneCallClickListener implements View.OnClickListener {

	private final String[] phoneInfo;

	final PhoneListAdapter adapter;

	PhoneCallClickListener(PhoneListAdapter adapter, String[] phoneInfo) {
		this.adapter = adapter;
		this.phoneInfo = phoneInfo;
	}

	@Override
	public final void onClick(View v) {
		// Element 3 is the number; PhoneListAdapter shows element 1 in front of it.
		if (!StringUtils.isEmptyValue(this.phoneInfo[3])) {
			DialogUtils.showMessageDialog(adapter.activity,
					adapter.activity.getString(R.string.prompt_title), "确定要拨打该电话？", adapter.activity
							.getString(R.string.alert_ok), adapter.activity.getString(R.string.alert_cancel),
					"", new DialPhoneConfirmListener(this, this.phoneInfo));
		} else {
			DialogUtils.showToast(adapter.activity, R.string.mapview_get_phone_fail);
		}
	}
}
