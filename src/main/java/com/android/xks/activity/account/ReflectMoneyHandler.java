/*
 * Turns ReflectMoneyActivity's outcome codes into UI updates. what 0 shows a failure toast and
 * puts the activity's failMessage into promptView. what 1 shows a success toast and finishes the
 * activity, returning to the previous screen.
 */
package com.android.xks.activity.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.xks.R;

final class ReflectMoneyHandler extends Handler {
	
	final ReflectMoneyActivity activity;
	ReflectMoneyHandler(ReflectMoneyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, activity.getResources().getString(R.string.string_tixian_fail), Toast.LENGTH_LONG).show();
			activity.promptView.setText(activity.failMessage+"");
			break;
		case 1:
			Toast.makeText(activity, activity.getResources().getString(R.string.string_tixian_succee), Toast.LENGTH_LONG).show();
			activity.finish();//销毁
			break;
		default:
			break;
		}
	}
}
