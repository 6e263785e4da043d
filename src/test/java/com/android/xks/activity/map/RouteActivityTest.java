/*
 * Covers route search from the driver map. A DriverMapActivity given route_start and route_end
 * extras immediately starts RouteActivity. There the start, the end and the mode are set and a
 * search is run; the screen finishes with a result code and intent that the test passes back to
 * the map via receiveResult. The map then shows the title, the length and the steps. Places are
 * resolved through the test server, so the tests cover coordinates given in the intent, places
 * picked from an order, an unknown name and a name that matches several places.
 */
package com.android.xks.activity.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.OrderTask;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKStep;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteActivityTest extends ServerTestBase {

	/** Opens the route screen as OrderStartingActivity does and returns the route search it starts. */
	private static RouteActivity openRoute(DriverMapActivity[] map, Intent open) {
		map[0] = Robolectric.buildActivity(DriverMapActivity.class, open).setup().get();
		Intent search = shadowOf(map[0]).getNextStartedActivity();
		// Confirms that the map, opened with route extras, went straight to the route search
		// screen.
		assertEquals(RouteActivity.class.getName(), search.getComponent().getClassName());
		return Robolectric.buildActivity(RouteActivity.class, search).setup().get();
	}

	@Test
	public void routeFromMyPositionToPickupShowsLengthStepsAndSwitchesMode() throws Exception {
		LocationOverlay.setLocation(new GeoPoint(31220000, 121460000));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverMapActivity.class)
				.putExtra("route_start", "我的位置").putExtra("route_end", "人民广场")
				.putExtra("end_coordinate", "31.2304,121.4737");
		DriverMapActivity[] map = new DriverMapActivity[1];
		final RouteActivity route = openRoute(map, open);
		route.findViewById(R.id.ll_search).performClick();
		idleUntil(route::isFinishing);
		// walking is the default mode
		assertEquals(103, shadowOf(route).getResultCode());
		Intent result = shadowOf(route).getResultIntent();
		shadowOf(map[0]).receiveResult(shadowOf(map[0]).getNextStartedActivityForResult().intent, 103, result);
		assertEquals("我的位置  →  人民广场", ((TextView) map[0].findViewById(R.id.tv_title_content)).getText().toString());
		// the straight line of about 1744 m
		assertEquals("1.7公里", ((TextView) map[0].findViewById(R.id.tv_title_more)).getText().toString());

		map[0].findViewById(R.id.ll_change_search_type).performClick();
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("切换到驾车", choice.getListView().getAdapter().getItem(1));
		// Item 1 of the mode dialog switches to driving, which searches again and refills the step
		// list on the map.
		shadowOf(choice).clickOnItem(1);
		final ListView steps = (ListView) map[0].findViewById(R.id.lv_route_detail);
		idleUntil(() -> "向东北行驶1.7公里".equals(((MKStep) steps.getAdapter().getItem(1)).getContent()));
		// Two steps, the step at index 1 being the one-line drive checked above.
		assertEquals(2, steps.getAdapter().getCount());
		assertTrue(map[0].findViewById(R.id.btn_tolist).isShown());
	}

	@Test
	public void placesPickedFromTheOrderGiveATransitPlanInMetres() throws Exception {
		LocationOverlay.setLocation(new GeoPoint(31223000, 121445000));
		OrderTask order = new OrderTask(new org.json.JSONObject("{\"orderId\":\"3001\",\"reservedPlace\":\"静安寺\","
				+ "\"reservedPlaceCoordinate\":\"31.2230,121.4450\",\"targetAddress\":\"寄件点\",\"targetAddressCoordinate\":\"31.2270,121.4480\"}"));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverMapActivity.class)
				.putExtra("route_search_order", order).putExtra("route_start", "静安寺").putExtra("route_end", "某处");
		DriverMapActivity[] map = new DriverMapActivity[1];
		final RouteActivity route = openRoute(map, open);
		route.findViewById(R.id.btn_start_more).performClick();
		// Item 0 of the start dialog takes the order's first place; the end dialog below offers
		// the order's target address as item 2.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		route.findViewById(R.id.btn_end_more).performClick();
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("收件地址", choice.getListView().getAdapter().getItem(2));
		shadowOf(choice).clickOnItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("寄件点", ((EditText) route.findViewById(R.id.ed_end)).getText().toString());
		route.findViewById(R.id.btn_mode_transit).performClick();
		route.findViewById(R.id.ll_search).performClick();
		idleUntil(route::isFinishing);
		// A transit search returns code 102 and not the walking code.
		assertEquals(102, shadowOf(route).getResultCode());
		shadowOf(map[0]).receiveResult(shadowOf(map[0]).getNextStartedActivityForResult().intent, 102,
				shadowOf(route).getResultIntent());
		// about 520 m, shown in metres; the plan lists start, the walk and end
		String length = ((TextView) map[0].findViewById(R.id.tv_title_more)).getText().toString();
		// Under one kilometre the length is shown in whole metres, so the pattern accepts 500 to
		// 599 followed by the metre sign.
		assertTrue(length, length.matches("5\\d\\d米"));
		ListView rows = (ListView) map[0].findViewById(R.id.lv_route_detail);
		// Three rows: the start, the one walking leg and the end.
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void aPlaceNobodyKnowsIsReportedAndNoRouteIsSearched() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverMapActivity.class)
				.putExtra("route_start", "无名地").putExtra("route_end", "寄件点")
				.putExtra("end_coordinate", "31.2270,121.4480");
		DriverMapActivity[] map = new DriverMapActivity[1];
		final RouteActivity route = openRoute(map, open);
		((EditText) route.findViewById(R.id.ed_start)).setText("无名地");
		route.findViewById(R.id.ll_search).performClick();
		// An unknown place ends the search with a toast, and the screen stays open without
		// returning a result.
		idleUntil(() -> "未找到寄件地址信息".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertTrue(!route.isFinishing());
	}

	@Test
	public void aTypedPlaceOffersTheListedPlacesHoldingItAndTheRouteGoesToTheChosenOne() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverMapActivity.class)
				.putExtra("route_start", "人民广场").putExtra("route_end", "寄件点")
				.putExtra("end_coordinate", "31.2270,121.4480");
		DriverMapActivity[] map = new DriverMapActivity[1];
		final RouteActivity route = openRoute(map, open);
		((EditText) route.findViewById(R.id.ed_end)).setText("火车站");
		route.findViewById(R.id.ll_search).performClick();
		// The search first has to resolve the typed name, so the wait is for a list dialog of
		// candidate places.
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView() != null);
		ListView offered = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		assertEquals(2, offered.getAdapter().getCount());
		// Each offered row is a map whose "title" entry holds the place's name.
		assertEquals("上海火车站", ((java.util.Map<?, ?>) offered.getAdapter().getItem(0)).get("title"));
		assertEquals("虹桥火车站", ((java.util.Map<?, ?>) offered.getAdapter().getItem(1)).get("title"));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		idleUntil(route::isFinishing);
		// The chosen place ends the search as a walking route, so 103 is passed back as before.
		shadowOf(map[0]).receiveResult(shadowOf(map[0]).getNextStartedActivityForResult().intent, 103,
				shadowOf(route).getResultIntent());
		assertEquals("人民广场  →  虹桥火车站", ((TextView) map[0].findViewById(R.id.tv_title_content)).getText().toString());
		// the straight line from 人民广场 to 虹桥火车站
		assertEquals("15.1公里", ((TextView) map[0].findViewById(R.id.tv_title_more)).getText().toString());
	}
}
