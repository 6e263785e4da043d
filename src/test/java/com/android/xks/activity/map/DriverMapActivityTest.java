/*
 * Tests the driver map opened from the position tab. Other drivers' positions are fetched from the
 * test server and drawn as ImageButton children of the MapView, and markers() gathers them for the
 * assertions. The own location comes from LocationOverlay.setLocation or from a simulated
 * LocationManager fix. The tests cover fitting the view to all points, calling a driver from a
 * marker's bubble, a pan that survives the periodic refresh, centring on my position with its
 * address, and the network tip.
 */
package com.android.xks.activity.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.map.overlay.LocationOverlay;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverMapActivityTest extends ServerTestBase {

	/**
	 * Markers are recognised only by being ImageButton children of the map; other child views,
	 * such as bubbles, are skipped.
	 */
	static List<ImageButton> markers(MapView map) {
		List<ImageButton> found = new ArrayList<ImageButton>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageButton) {
				found.add((ImageButton) map.getChildAt(i));
			}
		}
		return found;
	}

	@Test
	public void positionTabShowsOtherDriversFitsMapAndBubbleCallsDriver() throws Exception {
		// session sets the driver's session directly, where the other tests call loginAsDriver.
		session("zhang");
		// the location service's last fix
		LocationOverlay.setLocation(new GeoPoint(31220000, 121460000));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.iv_postion).performClick();
		Intent open = shadowOf(more).getNextStartedActivity();
		final DriverMapActivity activity = Robolectric.buildActivity(DriverMapActivity.class, open).setup().get();
		final MapView map = (MapView) activity.findViewById(R.id.mapview);
		// Two markers mean both other drivers have loaded; the own position is not drawn as an
		// ImageButton.
		idleUntil(() -> markers(map).size() == 2);
		// li, wang and the own fix fit at zoom 8 + 4, centred between them
		assertEquals(12, map.getZoomLevel());
		assertEquals(31232500, map.getMapCenter().getLatitudeE6());
		assertEquals(121482500, map.getMapCenter().getLongitudeE6());

		markers(map).get(0).performClick();
		View bubble = null;
		// The last visible child that holds a bubble title is taken, so a hidden bubble left from
		// before is ignored.
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.map_bubble_title) != null) {
				bubble = child;
			}
		}
		assertEquals("沪A·D1002 李师傅(离线)", ((TextView) bubble.findViewById(R.id.map_bubble_title)).getText().toString());
		bubble.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the call started from the dialog's click run before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800000002"), call.getData());

		activity.findViewById(R.id.iv_order).performClick();
		assertEquals(OrderMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void panKeepsTheViewOverRefreshesUntilMyPositionAndTheTipShowsTheNetwork() throws Exception {
		session("zhang");
		LocationOverlay.setLocation(new GeoPoint(31220000, 121460000));
		DriverMapActivity activity = Robolectric.buildActivity(DriverMapActivity.class).setup().get();
		final MapView map = (MapView) activity.findViewById(R.id.mapview);
		idleUntil(() -> markers(map).size() == 2);
		final ImageButton before = markers(map).get(0);
		long t = SystemClock.uptimeMillis();
		// A 60 px horizontal drag, from x 100 to x 160, pans the map so the longitude leaves the
		// fitted centre.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 100, 0));
		GeoPoint panned = map.getMapCenter();
		assertNotEquals(121482500, panned.getLongitudeE6());
		// the periodic refresh reloads the drivers but leaves the panned view
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		idleUntil(() -> markers(map).size() == 2 && markers(map).get(0) != before);
		// The reload must keep the centre the user panned to instead of fitting the view to the
		// drivers again.
		assertEquals(panned.getLongitudeE6(), map.getMapCenter().getLongitudeE6());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2250);
		fix.setLongitude(121.4650);
		// The fix is in degrees and the map in microdegrees: 31.2250 × 10^6 = 31225000 and
		// 121.4650 × 10^6 = 121465000, the centre expected after the my-position button.
		shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btn_myposition).performClick();
		assertEquals(31225000, map.getMapCenter().getLatitudeE6());
		assertEquals(121465000, map.getMapCenter().getLongitudeE6());
		// a tap on my position: the bubble shows the address of the listed place nearest the fix
		t = SystemClock.uptimeMillis();
		// After centring, the middle of the map is the own position, so a tap there lands on it.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海市黄浦区淮海中路300号", ((TextView) activity.findViewById(R.id.my_address)).getText().toString());

		TextView tip = (TextView) activity.findViewById(R.id.tv_net_tip);
		// Sent as real broadcasts this time, so the activity's registered receiver must be running
		// and the looper has to run between steps.
		activity.sendBroadcast(new Intent("ACTION_CALL_NETWORKUNLINE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前网络不可用，请检查网络设置", tip.getText().toString());
		activity.sendBroadcast(new Intent("ACTION_CALL_INLINE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络已经正常连接", tip.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_net_tip).getVisibility());
	}
}
