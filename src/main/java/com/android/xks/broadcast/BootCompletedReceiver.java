/*
 * On a boot broadcast, marks the app as freshly started in the default preferences. If a password
 * was saved, it then logs in with the saved name and password, and BootLoginHandler reports the
 * outcome.
 */
package com.android.xks.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.xks.util.ManagerUtil;

/**
 * 开机启动的广播接收者（用于自动登录）
 * 
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	private final String tag = "StartService";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(tag, "start the BroadcastReceiver, name: " + tag);

		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("isFirestStart", true);
		editor.putBoolean("isFirstStarFirstCount", true);
		// commit() writes the two first-start flags synchronously, so they are stored before any
		// login begins.
		editor.commit();

		// The flag defaults to false, so nothing is attempted unless a saved-password flag exists.
		// A missing name or password is passed as an empty string.
		if (share.getBoolean("key_is_sava_pwd", false)) {
			Log.d(tag, "autoLogin");
			ManagerUtil.login(context,
					share.getString("key_sava_uname", ""),
					share.getString("key_sava_upwd", ""),
					new BootLoginHandler(this, context), false);
		}

	}
}
