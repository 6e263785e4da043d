/*
 * Tests the password-change screen. change fills the old, new and repeated password fields, clears
 * earlier toasts and presses OK, and assertToast waits for the toast that results. Empty, short,
 * mismatched or unchanged passwords are refused before any request. A good change is stored in the
 * app's user info, and also in preferences when saving is on, and finishes the screen; a server
 * refusal leaves it open.
 */
package com.android.xks.activity.user;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.android.xks.R;
import com.android.xks.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditUserInfoActivityTest extends ServerTestBase {

	private EditUserInfoActivity change(String old, String newp, String repeat) {
		EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_oldpwd)).setText(old);
		((EditText) activity.findViewById(R.id.et_newpwd)).setText(newp);
		((EditText) activity.findViewById(R.id.et_new_repwd)).setText(repeat);
		// Resetting before the click means assertToast's wait for a non-null latest toast can only
		// end on this attempt's toast.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_to_Ok).performClick();
		return activity;
	}

	/**
	 * Waits because a server refusal arrives asynchronously, while the local checks toast at once;
	 * both cases pass through the same wait.
	 */
	private void assertToast(int text) {
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedPasswordIsStoredAndLogsIn() {
		loginAsDriver();
		// With password saving turned on, the new password must also land under "key_sava_upwd".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_is_sava_pwd", true).commit();
		EditUserInfoActivity activity = change("123456", "abcdef", "abcdef");
		assertToast(R.string.alert_success_to_set_pwd);
		assertTrue(activity.isFinishing());
		assertEquals("abcdef", app.getUserInfo().getPassword());
		assertEquals("abcdef", PreferenceManager.getDefaultSharedPreferences(app).getString("key_sava_upwd", null));
	}

	@Test
	public void checksBeforeAndAtTheServer() {
		loginAsDriver();
		change("", "abcdef", "abcdef");
		assertToast(R.string.alert_no_upwd);
		// Three characters is too short, while the six of "abcdef" passes.
		change("123456", "abc", "abc");
		assertToast(R.string.alert_notenough_password);
		change("123456", "abcdef", "abcdeg");
		assertToast(R.string.alert_no_new_repwd);
		// A new password equal to the old one is refused even though the repeat matches.
		change("123456", "123456", "123456");
		assertToast(R.string.alert_no_password_same);
		// the server refuses a wrong old password (r 3)
		EditUserInfoActivity activity = change("999999", "abcdef", "abcdef");
		assertToast(R.string.alert_updata_pwd_fail);
		assertFalse(activity.isFinishing());
	}
}
