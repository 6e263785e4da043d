/*
 * Opens the upload screen the user picked in the dialog from ManagerUtil.showUploadChoice and
 * passes the order id under BUNDLE_ORDER_ID. Index 0 starts CameraActivity and 1 starts
 * SignActivity, matching the two list items in order; any other index does nothing.
 */
package com.android.xks.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.xks.activity.camera.CameraActivity;
import com.android.xks.activity.order.SignActivity;

final class UploadChoiceListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final String orderId;

	UploadChoiceListener(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			intent = new Intent(context, CameraActivity.class);
			intent.putExtra("BUNDLE_ORDER_ID", new String(orderId));
			context.startActivity(intent);
			break;
		case 1:
			intent = new Intent(context, SignActivity.class);
			intent.putExtra("BUNDLE_ORDER_ID", new String(orderId));
			context.startActivity(intent);
			break;
		}
	}

}
