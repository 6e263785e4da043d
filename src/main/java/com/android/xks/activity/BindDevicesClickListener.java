/*
 * Forwards any click on the views it is attached to into BindDevicesActivity.bindDevice, whichever
 * view was clicked.
 */
package com.android.xks.activity;

import android.view.View;

final class BindDevicesClickListener implements View.OnClickListener {
	final BindDevicesActivity activity;
	
	BindDevicesClickListener(BindDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.bindDevice();
	}
}
