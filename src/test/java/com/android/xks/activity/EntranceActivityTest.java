/*
 * Exercises the launcher screen. launch builds it from a launcher intent and advances the paused
 * main looper 1.1 s so its delayed start runs. The tests cover a first start with every button,
 * GPS switched off, automatic login from saved credentials with three server answers, and the
 * binding round trip that fills the login form. Settings are read and written through the default
 * shared preferences.
 */
package com.android.xks.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.user.LogonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntranceActivityTest extends ServerTestBase {

	private EntranceActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, EntranceActivity.class.getName());
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class, launcher).setup().get();
		// idleFor moves the paused looper's clock ahead 1100 ms and runs every task due by then,
		// including tasks posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return activity;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void startShowsMainLayoutAndEachButtonDoesItsJob() {
		EntranceActivity activity = launch();
		// one-time shortcut request, then the main layout after the delayed refresh
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The flag is set once the shortcut broadcast has been sent.
		assertTrue(prefs().getBoolean("dds_never_check_shortCut", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main).getVisibility());

		activity.findViewById(R.id.btn_to_login).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is read on
		// its own.
		assertEquals(LogonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.tv_to_imei).performClick();
		Intent bind = shadowOf(activity).getNextStartedActivity();
		assertEquals(BindDevicesActivity.class.getName(), bind.getComponent().getClassName());
		// The link sets BUNDLE_JUMP_LOGIN; the auto-login path below opens binding without it.
		assertTrue(bind.getBooleanExtra("BUNDLE_JUMP_LOGIN", false));

		// server address: empty is refused with a toast, a bare host is stored with http://
		activity.findViewById(R.id.btn_to_set_login).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText address = (EditText) dialog.findViewById(R.id.et_server_address);
		// The dialog is prefilled with the address the base class stored.
		assertEquals(server.url(), address.getText().toString());
		// Whitespace only counts as empty: a toast appears and the dialog stays open.
		address.setText("  ");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(app.getString(R.string.alert_http_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		address.setText("10.0.0.2:8080");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("http://10.0.0.2:8080", prefs().getString("key_server_address", null));
		assertFalse(dialog.isShowing());

		// clear data asks first, then wipes the settings
		activity.findViewById(R.id.tv_to_clear).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted before the preferences are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs().contains("key_server_address"));
		assertEquals("成功清除程序的数据", ShadowToast.getTextOfLatestToast());

		// once the main layout is shown, Back asks before quitting
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.confirm_quit),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void gpsOffAsksForLocationSettingsAndStops() {
		// Overrides the base class, which enables GPS before each test.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		EntranceActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.title_setting), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_main).getVisibility());
	}

	@Test
	public void savedPasswordLogsInFromEntrance() {
		// With saved credentials, the launch alone must lead to OrderMainActivity.
		prefs().edit().putBoolean("key_is_sava_pwd", true).putString("key_sava_uname", "zhang")
				.putString("key_sava_upwd", "123456").commit();
		awaitStarted(launch(), OrderMainActivity.class);

		// a saved password the server refuses (what 4) opens the login screen
		prefs().edit().putString("key_sava_upwd", "wrong1").commit();
		awaitStarted(launch(), LogonActivity.class);

		// a driver without a bound phone (-1333): the dialog's OK opens binding
		prefs().edit().putString("key_sava_uname", "li").putString("key_sava_upwd", "654321").commit();
		EntranceActivity activity = launch();
		// The dialog appears only after the HTTP reply, so the test polls.
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alert_failed_to_autologin_not_set_imei), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent bind = shadowOf(activity).getNextStartedActivity();
		assertEquals(BindDevicesActivity.class.getName(), bind.getComponent().getClassName());
		// Unlike the entrance link, this path starts binding without the extra.
		assertFalse(bind.hasExtra("BUNDLE_JUMP_LOGIN"));
	}

	@Test
	public void bindingFromEntranceHandsNameAndPasswordToLogin() {
		// An IMEI the server does not know, so binding shows the unbound state.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
		EntranceActivity entrance = launch();
		entrance.findViewById(R.id.tv_to_imei).performClick();
		Intent bindIntent = started(entrance, BindDevicesActivity.class);
		BindDevicesActivity bind = Robolectric.buildActivity(BindDevicesActivity.class, bindIntent).setup().get();
		idleUntil(() -> bind.findViewById(R.id.ll_pb).getVisibility() == View.GONE);
		((EditText) bind.findViewById(R.id.et_username)).setText("li");
		((EditText) bind.findViewById(R.id.et_password)).setText("654321");
		bind.findViewById(R.id.btn_to_Ok).performClick();
		idleUntil(bind::isFinishing);
		// Passes the binding screen's result code and intent back to the entrance, as the
		// framework does after finish.
		shadowOf(entrance).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

		// The entrance answers by starting the login screen with the returned name and password
		// filled in.
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, started(entrance, LogonActivity.class)).setup().get();
		assertEquals("li", text(logon, R.id.et_uname));
		assertEquals("654321", text(logon, R.id.et_pwd));
		logon.findViewById(R.id.btn_logon).performClick();
		awaitStarted(logon, OrderMainActivity.class);
	}
}
