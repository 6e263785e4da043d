/*
 * Tests the customer signature upload from an order's history detail. uploadChoice moves a seeded
 * order to today's date, opens the history, its first row, the detail and the upload dialog, and
 * returns the intent the chosen item started. sign() draws one stroke on the SignView pad, and
 * btn1 sends it. The test server's orderUploads and sessions are read or changed under their
 * locks: to check the stored file name and size, to make one upload fail, and to hold one answer
 * back.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.xks.R;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.widget.SignView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignActivityTest extends OrderTestBase {

	/**
	 * After login, the history row of a seeded order (moved into this month), its detail, the detail's
	 * "上传" button and the upload choice: 0 photo, 1 signature.
	 */
	static Intent uploadChoice(OrderTestBase test, String orderId, int item) {
		// Marks external storage mounted before any screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject order = test.stored(orderId);
		for (String time : new String[] { "serviceStartTime", "serviceEndTime" }) {
			// substring(10) drops the ten characters of a yyyy-MM-dd date and keeps the time part,
			// so the order falls on today and shows in this month's history.
			order.addProperty(time, today + order.get(time).getAsString().substring(10));
		}
		OrderHistoryActivity history = test.openHistory().get();
		idleUntil(() -> history.adapter != null);
		// Clicks the refreshable list's item at position 1 to open the detail.
		history.listView.getRefreshableView().performItemClick(null, 1, 0);
		Intent open = started(history, OrderHistoryDetailActivity.class);
		OrderHistoryDetailActivity detail = Robolectric.buildActivity(OrderHistoryDetailActivity.class, open).setup().get();
		idleUntil(() -> detail.findViewById(R.id.sl_detail).getVisibility() == android.view.View.VISIBLE);
		assertEquals(order.get("orderNo").getAsString(), text(detail, R.id.tv_order_no));
		// the seeded orders ran 10:10 to 10:50
		assertEquals("40", text(detail, R.id.tv_used_time));
		detail.findViewById(R.id.btn_phone).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Item 0 starts CameraActivity and item 1 starts SignActivity; the caller builds the
		// activity from the returned intent.
		return started(detail, item == 0 ? com.android.xks.activity.camera.CameraActivity.class : SignActivity.class);
	}

	/** What the stand-in server keeps of the order's uploads. */
	static JsonObject upload(stubserver.StubServer server, String orderId) {
		synchronized (server.store) {
			// Returns the first upload the server stored for the order.
			return server.store.getAsJsonObject("orderUploads").getAsJsonArray(orderId).get(0).getAsJsonObject();
		}
	}

	private static void sign(SignActivity activity) {
		// The pad is the first child of ll_content. A down, a move and an up at one time stamp
		// draw one stroke from (20,20) to (120,90).
		SignView pad = (SignView) ((LinearLayout) activity.findViewById(R.id.ll_content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 90, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 90, 0));
	}

	@Test
	public void customerSignsAndTheSignatureIsUploadedAsOrderIdJpg() {
		SignActivity activity = Robolectric.buildActivity(SignActivity.class, uploadChoice(this, "1001", 1)).setup().get();
		sign(activity);
		activity.findViewById(R.id.btn1).performClick();
		idleUntil(activity::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// The signature is saved as the order id plus .jpg, and the server records the same name
		// and byte count.
		File saved = new File(CacheUtils.getPictureDir(activity), "1001.jpg");
		assertTrue(saved.length() > 0);
		assertEquals("1001.jpg", upload(server, "1001").get("fileName").getAsString());
		assertEquals(saved.length(), upload(server, "1001").get("size").getAsLong());
	}

	@Test
	public void failedUploadCanBeSentAgain() {
		SignActivity activity = Robolectric.buildActivity(SignActivity.class, uploadChoice(this, "1002", 1)).setup().get();
		Map<String, String> sessions;
		synchronized (server.sessions) {
			// Sessions are copied and cleared so the server refuses the first upload, then
			// restored so the second press succeeds with the same signature.
			sessions = new HashMap<String, String>(server.sessions);
			server.sessions.clear();
		}
		sign(activity);
		activity.findViewById(R.id.btn1).performClick();
		idleUntil(() -> "上传失败，请稍候重试!".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload keeps the screen open, so btn1 can send again.
		assertFalse(activity.isFinishing());

		synchronized (server.sessions) {
			server.sessions.putAll(sessions);
		}
		activity.findViewById(R.id.btn1).performClick();
		idleUntil(activity::isFinishing);
		assertEquals("1002.jpg", upload(server, "1002").get("fileName").getAsString());
	}

	@Test
	public void cancellingAnUnansweredUploadLetsTheCustomerSignAgain() throws Exception {
		SignActivity activity = Robolectric.buildActivity(SignActivity.class, uploadChoice(this, "1003", 1)).setup().get();
		// the server answers the upload only at the end
		CountDownLatch answer = new CountDownLatch(1);
		// The route blocks on the latch, holding the request until the finally block releases it,
		// then answers 500.
		server.route("/m/order/receive", request -> {
			answer.await();
			return stubserver.StubServer.Response.status(500);
		});
		try {
			sign(activity);
			activity.findViewById(R.id.btn1).performClick();
			// Waits until the upload task is running, so the cancel meets a request in flight.
			idleUntil(() -> activity.uploadTask.getStatus() == android.os.AsyncTask.Status.RUNNING);
			activity.uploadDialog.cancel(); // as Back does
			LinearLayout content = (LinearLayout) activity.findViewById(R.id.ll_content);
			View pad = content.getChildAt(0);
			idleUntil(() -> !activity.uploadDialog.isShowing());
			activity.findViewById(R.id.btn2).performClick();
			// btn2 puts a new pad view in place of the old one, so the customer can sign again.
			assertNotSame(pad, content.getChildAt(0));
		} finally {
			// Released in finally so the server's handler is never left blocked after the test.
			answer.countDown();
		}
	}
}
