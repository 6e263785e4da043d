/*
 * Drives the entrance screen from messages. What 101 applies a loaded ServerConfig and then either
 * logs in with the saved credentials or reveals the login form. Other codes open the order screen
 * (1) or LogonActivity (4), toast a prohibited login (74) or show an auto-login error dialog
 * (-1331 to -1333). The no-auto-login path of 101, and codes 102 and 2, run the same layout-reveal
 * steps.
 */
package com.android.xks.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.android.xks.R;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.user.LogonActivity;
import com.android.xks.model.ServerConfig;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;

final class EntranceHandler extends Handler {
	final EntranceActivity activity;
	
	private final int notMatchImeiCode;
	private final int noParamImeiCode;
	private final int notSetImeiCode;
	
	EntranceHandler(EntranceActivity activity) {
		this.activity = activity;
		this.notMatchImeiCode = -1331;
		this.noParamImeiCode = -1332;
		this.notSetImeiCode = -1333;
	}
	
	/**
	 * Builds a dialog with only a negative OK button. Its AutoLoginErrorListener receives
	 * errorCode so that, after restoring the layout, it can decide whether to open the
	 * device-binding screen.
	 */
	private void showErrorDialog(int errorCode, int errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title_failed_to_autologin);
		builder.setMessage(errorMsg);
		builder.setNegativeButton(R.string.alert_ok, 
				new AutoLoginErrorListener(this, errorCode));
		builder.create().show();
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 101: {
			// msg.obj is cast to ServerConfig, so a 101 message must carry a ServerConfig or null.
			if (msg.obj != null) {
				ServerConfig serverConfig = (ServerConfig) msg.obj;
				
				// The button text comes from this instance's company name but is set only when the
				// static application URL is non-empty.
				String serverUrl = ServerConfig.getApplicationUrl();
				if (!StringUtils.isEmptyValue(serverUrl)) {
					activity.setLoginButton.setText(serverConfig.getCompanyName());
				}
			}

			// The saved-password flag chooses the path. Missing preferences give false and empty
			// strings.
			boolean isAutoLogin = activity.preferences.getBoolean("key_is_sava_pwd", false);
			if (isAutoLogin) {
				// The credentials are stored on the activity before login, and the login result is
				// reported through mainHandler.
				activity.savedUsername = activity.preferences.getString("key_sava_uname", "");
				activity.savedPassword = activity.preferences.getString("key_sava_upwd", "");

				ManagerUtil.login(activity, activity.savedUsername,
						activity.savedPassword, 
						activity.mainHandler, false);	
				
			} else {
				// Without auto-login, shows the form: it swaps the splash background, shows
				// mainLayout and drops the fullscreen and no-limits flags.
				EntranceActivity.disableQuitWithoutPrompt(activity);
				activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
				activity.mainLayout.setVisibility(View.VISIBLE);
				WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setAttributes(attrs);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			break;
		}
		case 102: {
			EntranceActivity.disableQuitWithoutPrompt(activity);
			activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
			activity.mainLayout.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			break;
		}
		case 103: {
			// The no-authority dialog's listener finishes the activity and exits the process on
			// button value -5.
			DialogUtils.showMessageDialog(activity, 
					activity.getString(R.string.prompt_title),
					activity.getString(R.string.alert_no_authority),
					activity.getString(R.string.alert_ok), null, "",
					new AuthorityDeniedListener(this));
			break;
		}
		// 自动登录成功：进入订单主界面
		case 1: {
			activity.startActivity(new Intent(activity, OrderMainActivity.class));
			activity.finish();
			break;
		}
		// Unlike case 1, this does not finish the entrance activity, so it stays beneath
		// LogonActivity.
		case 4: {
			Intent intent = new Intent(activity, LogonActivity.class);
			activity.startActivity(intent);
			break;
		}
		
		case 2: {
			EntranceActivity.disableQuitWithoutPrompt(activity);
			activity.splashLayout.setBackgroundResource(R.drawable.entrance_bg);
			activity.mainLayout.setVisibility(View.VISIBLE);
			
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			break;
		}
		
		case 74: {
			DialogUtils.showToast(activity, R.string.alert_failed_to_login_prohibit_login);
			break;
		}
		
		// Each IMEI case passes its own what value as errorCode, so the dialog's listener branches
		// on that same code.
		case -1331: {
			showErrorDialog(msg.what, R.string.alert_failed_to_login_not_match_imei);
			break;
		}
		
		case -1332: {
			showErrorDialog(msg.what, R.string.alert_failed_to_login_no_parameter_imei);
			break;
		}
		
		case -1333: {
			showErrorDialog(msg.what, R.string.alert_failed_to_autologin_not_set_imei);
			break;
		}
		
		default:
			break;
		}
	}
}
