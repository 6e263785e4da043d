/*
 * Dials the number the user taps in the company phone list built by ManagerUtil.callCompany; which
 * indexes into the same array that the list shows.
 */
package com.android.xks.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PhoneCallListener implements DialogInterface.OnClickListener {

	private final String[] phones;

	private final Context context;

	PhoneCallListener(String[] phones, Context context) {
		this.phones = phones;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Taps beyond the array are ignored, and an empty entry, such as the middle of "111,,222",
		// shows a toast instead of dialing.
		if (phones.length > which) {
			String phone = phones[which];
			if (!StringUtils.isEmptyValue(phone)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phone));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				DialogUtils.showToast(context, "无法获取电话号码");
			}
		}
	}

}
