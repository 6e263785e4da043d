/*
 * On a bubble tap, asks the user to confirm calling the number stored in the marker's address
 * field.
 */
package com.android.xks.map;

import android.view.View;

import com.android.xks.model.GeoLocation;
import com.android.xks.util.DialogUtils;

final class CallConfirmClickListener implements View.OnClickListener {
	private final GeoLocation marker;
	final MyPositionOverlay owner;
	
	CallConfirmClickListener(MyPositionOverlay owner,GeoLocation marker){
		this.owner = owner;
		this.marker = marker;
	}

	@Override
	public final void onClick(View v) {
		// CallDialogListener handles the dialog buttons and places the call when the positive
		// button is pressed.
		DialogUtils.showMessageDialog(
				owner.context,
				"提示",
				"确认拨打该摆渡车司机电话？\n号码：" + marker.getAddress() + " ",
				"拨打", 
				"取消",
				null, 
				new CallDialogListener(this, marker));
	}
}
