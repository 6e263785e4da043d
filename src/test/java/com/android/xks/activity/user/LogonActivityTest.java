/*
 * Exercises the login screen against the test server. loginAsDriver from the base returns the
 * Intent the screen starts; the first test checks it leads to the order home and that the app now
 * holds the user, the server config, the unread notices and its initialized flag. submit,
 * assertToast and assertDialog type credentials, press login and wait for the result, so each
 * refusal can be matched to its own message. The last test ticks the save box and expects the next
 * start to fill the name and log in by itself.
 */
package com.android.xks.activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.order.OrderMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogonActivityTest extends ServerTestBase {

	@Test
	public void loginOpensOrderHomeWithNewNotices() {
		Intent next = loginAsDriver();
		assertEquals(OrderMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("zhang", app.getUserInfo().getLoginName());
		assertEquals("123456", app.getUserInfo().getPassword());
		// The company telephone comes from the server config as two numbers joined by a comma.
		assertEquals("02188880000,02188880001", app.getServerConfig().getCompanyTelephone());
		// the unread notices of the seed (5 of 7) were fetched with the new-notices query
		assertEquals(5, app.getNotices().size());
		assertTrue(app.isInitialized());
		// The save box was not ticked on this login, so the saved-password flag stays false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_is_sava_pwd", false));
	}

	private LogonActivity submit(String name, String password) {
		LogonActivity activity = Robolectric.buildActivity(LogonActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_uname)).setText(name);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
		// Clearing toasts before the click lets the callers wait for the next non-null toast
		// without seeing an older one.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_logon).performClick();
		return activity;
	}

	private void assertToast(String name, String password, int text) {
		submit(name, password);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private void assertDialog(String name, String password, int text) {
		// Resetting the dialog history keeps a dialog from an earlier call from ending this wait.
		ShadowAlertDialog.reset();
		submit(name, password);
		// A ProgressDialog is itself an AlertDialog, so the progress shown while logging in is
		// skipped until the message dialog appears.
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(app.getString(text), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void eachRefusalHasItsMessage() {
		// Empty fields are refused on the click itself, so these two checks read the toast without
		// waiting.
		submit("", "x");
		assertEquals(app.getString(R.string.alert_login_no_value_login_name), ShadowToast.getTextOfLatestToast());
		submit("zhang", "");
		assertEquals(app.getString(R.string.alert_login_no_value_login_password), ShadowToast.getTextOfLatestToast());
		assertToast("nobody", "123456", R.string.alert_no_user);
		assertToast("zhang", "654321", R.string.alert_no_match);
		assertToast("wang", "111111", R.string.alert_failed_to_login_prohibit_login);
		// Phone-identity refusals come as a dialog rather than a toast, hence assertDialog.
		assertDialog("li", "654321", R.string.alert_failed_to_login_not_set_imei);
		// the server holds another phone for zhang
		server.store.getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("imei", "860000000000009");
		assertDialog("zhang", "123456", R.string.alert_failed_to_login_not_match_imei);
		// no server at the stored address: the request fails and counts as "busy"
		server.stop();
		assertToast("zhang", "123456", R.string.alert_server_busy);
	}

	@Test
	public void savedPasswordLogsInOnNextStart() {
		LogonActivity first = Robolectric.buildActivity(LogonActivity.class).setup().get();
		((EditText) first.findViewById(R.id.et_uname)).setText("zhang");
		((EditText) first.findViewById(R.id.et_pwd)).setText("123456");
		// Ticking the box makes a successful login keep the password in preferences.
		first.findViewById(R.id.ck_sava_userinfo).performClick();
		first.findViewById(R.id.btn_logon).performClick();
		awaitStarted(first, OrderMainActivity.class);
		assertEquals("123456", PreferenceManager.getDefaultSharedPreferences(app).getString("key_sava_upwd", null));

		// A fresh screen reads the saved name and password and logs in with no click.
		LogonActivity next = Robolectric.buildActivity(LogonActivity.class).setup().get();
		assertEquals("zhang", ((EditText) next.findViewById(R.id.et_uname)).getText().toString());
		awaitStarted(next, OrderMainActivity.class);
	}
}
