/*
 * Handles the OK button of the auto-login failure dialog that EntranceHandler.showErrorDialog
 * builds. It first reveals the login layout and leaves fullscreen, the same steps EntranceHandler
 * runs itself. Then code -1331 or -1333 opens BindDevicesActivity, and -1332 or any other code
 * only restores the layout.
 */
package com.android.xks.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.android.xks.R;
import com.android.xks.activity.user.LogonActivity;

final class AutoLoginErrorListener implements android.content.DialogInterface.OnClickListener {
	final EntranceHandler handler;
	private final int errorCode;
	
	AutoLoginErrorListener(EntranceHandler handler, int errorCode) {
		this.handler = handler;
		this.errorCode = errorCode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EntranceActivity.disableQuitWithoutPrompt(handler.activity);
		
		handler.activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
		handler.activity.mainLayout.setVisibility(View.VISIBLE);
		// Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS brings back the status bar and normal
		// window bounds that the splash had removed.
		WindowManager.LayoutParams attrs = handler.activity.getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		handler.activity.getWindow().setAttributes(attrs);
		handler.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		switch (errorCode) {
		case -1331: { //imei 不匹配
			Intent intent = new Intent(handler.activity, BindDevicesActivity.class);
			// Only the mismatch path asks for a result and passes the jump-login extra, and it
			// also hands the entrance activity to LogonActivity.
			intent.putExtra("BUNDLE_JUMP_LOGIN", true);
			handler.activity.startActivityForResult(intent, 0);
			LogonActivity.setEntranceActivity(handler.activity);
			break;
		}

		case -1333: { //imei没有设置
			Intent intent = new Intent(handler.activity, BindDevicesActivity.class);
			handler.activity.startActivity(intent);
			break;
		}
			
		default:
			break;
		}
	}
}
