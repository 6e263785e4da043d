/*
 * Ignores which button was pressed. Each click opens the system location settings with SINGLE_TOP
 * and CLEAR_TOP, marks the settings as opened on the application object, then finishes the
 * activity and exits the process.
 */
package com.android.xks.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.android.xks.util.DialogCallback;

final class LocationSettingsListener implements DialogCallback {
	final EntranceActivity activity;
	
	LocationSettingsListener(EntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onButtonClick(DialogInterface dialog, int which, int btnValue) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.app.setLocationSettingsOpened(true);
		activity.finish();
		System.exit(0); 
	}
}
