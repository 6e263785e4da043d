/*
 * Drives the device-binding screen against the server. open sets the phone's IMEI, starts the
 * screen with BUNDLE_JUMP_LOGIN and waits until the progress view is gone. One test binds an
 * unbound phone, checks the returned result, and reopens the screen to see it bound. The other
 * checks the empty-name toast and a refused login that leaves the screen open.
 */
package com.android.xks.activity;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.android.xks.R;
import com.android.xks.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindDevicesActivityTest extends ServerTestBase {

	private BindDevicesActivity open(final String imei) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Intent intent = new Intent(app, BindDevicesActivity.class).putExtra("BUNDLE_JUMP_LOGIN", true);
		final BindDevicesActivity activity = Robolectric.buildActivity(BindDevicesActivity.class, intent).setup().get();
		// Waits for the status check to finish; otherwise the asserts would see the loading state.
		idleUntil(() -> activity.findViewById(R.id.ll_pb).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void unboundPhoneIsBoundAndCredentialsGoBack() {
		final BindDevicesActivity activity = open("860000000000009");
		assertEquals(app.getString(R.string.alert_failed_to_login_not_match_imei), text(activity, R.id.tv_devices_status));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_to_Ok).getVisibility());
		assertEquals(server.url(), text(activity, R.id.et_server));

		((EditText) activity.findViewById(R.id.et_username)).setText("li");
		((EditText) activity.findViewById(R.id.et_password)).setText("654321");
		activity.findViewById(R.id.btn_to_Ok).performClick();
		idleUntil(activity::isFinishing);
		// Result code 1 and the key_sava_uname and key_sava_upwd extras are what the calling
		// screen receives.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("li", shadowOf(activity).getResultIntent().getStringExtra("key_sava_uname"));
		assertEquals("654321", shadowOf(activity).getResultIntent().getStringExtra("key_sava_upwd"));
		// the server now knows the phone: it counts as bound
		assertEquals("提示：设备已绑定", text(open("860000000000009"), R.id.tv_devices_status));
	}

	@Test
	public void refusedBindingShowsServerMessage() {
		BindDevicesActivity activity = open("860000000000009");
		((EditText) activity.findViewById(R.id.et_username)).setText("");
		activity.findViewById(R.id.btn_to_Ok).performClick();
		// An empty name is refused before any request, so the toast is there without idling.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_username)).setText("li");
		((EditText) activity.findViewById(R.id.et_password)).setText("bad");
		activity.findViewById(R.id.btn_to_Ok).performClick();
		// The refusal arrives from an HTTP thread, so the test polls until the server's message
		// shows as a toast.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_to_Ok).getVisibility());
		assertTrue(!activity.isFinishing());
	}
}
