/*
 * Turns a login result code into the next step on the main thread, after first dismissing any
 * progress dialog. Code 1 records or drops the remember-password choice, then hands off to
 * NoticeFetcher with the activity's resultHandler. Codes 2 to 5 and 74 show toasts, and the three
 * negative IMEI-related codes open a failure dialog through LogonActivity.showLoginFailedDialog.
 * Any other code is logged and answered with a generic failure toast.
 */
package com.android.xks.activity.user;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.xks.R;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.util.DialogUtils;

final class LogonHandler extends Handler {
	final LogonActivity activity;
	private final int imeiNotMatchCode;
	private final int imeiMissingCode;
	private final int imeiNotSetCode;

	LogonHandler(LogonActivity activity) {
		super();
		this.activity = activity;
		this.imeiNotMatchCode = -1331;
		this.imeiMissingCode = -1332;
		this.imeiNotSetCode = -1333;
	}

	public final void handleMessage(Message msg) {
		if (this.activity.getProgressDialog() != null) {
			this.activity.getProgressDialog().dismiss();
		}

		SharedPreferences.Editor editor;
		switch (msg.what) {
		case 1:
			// 若勾选了记住密码选项。将登录成功后的用户名和密码保存到SharedPreferences中
			if (activity.savePwdCheck.isChecked()) {
				// commit is synchronous, so these entries are stored before notice fetching
				// starts. The unchecked branch removes only the flag and leaves the saved name and
				// password entries in place.
				editor = PreferenceManager
						.getDefaultSharedPreferences(this.activity).edit();
				editor.putString("key_sava_uname", activity.userName);
				editor.putString("key_sava_upwd", activity.password);
				editor.putBoolean("key_is_sava_pwd", true);
				editor.commit();
			} else {
				// unchecked: no auto-login with a formerly saved password
				PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove("key_is_sava_pwd").commit();
			}

			// Login continues only through this call; the handler opens no screen itself on
			// success.
			NoticeFetcher.fetchNewNotices(this.activity, this.activity.resultHandler);
			break;
		case 2:
			DialogUtils.showToast(this.activity, R.string.alert_server_busy);
			break;
		case 3:
			DialogUtils.showToast(this.activity, R.string.alert_no_user);
			break;
		case 4:
			DialogUtils.showToast(this.activity, R.string.alert_no_match);
			break;
		case 5:
			DialogUtils.showToast(this.activity, R.string.alert_fail_netaddress);
			break;
		case 74:
			DialogUtils.showToast(this.activity, R.string.alert_failed_to_login_prohibit_login);
			break;
		// These three codes hold the same values as the imei fields set in the constructor. They
		// use a dialog rather than a toast.
		case -1331:
			LogonActivity.showLoginFailedDialog(this.activity, R.string.alert_failed_to_login_not_match_imei);
			break;
		case -1332:
			LogonActivity.showLoginFailedDialog(this.activity, R.string.alert_failed_to_login_no_parameter_imei);
			break;
		case -1333:
			LogonActivity.showLoginFailedDialog(this.activity, R.string.alert_failed_to_login_not_set_imei);
			break;
		// An unknown code is logged with its value, and the user still gets a generic failure
		// toast.
		default:
			Log.e("LogonActivity", "[EntranceActivity][handleMessage] 未处理的标识值。"
					+ "msg.what: " + msg.what);
			DialogUtils.showToast(this.activity, R.string.alert_failed_to_login);
		}

	}
}
