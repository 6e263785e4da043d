/*
 * Checks that AppPreferences carries state across a restart. After a driver login, the in-memory
 * user and server config are dropped, and load must rebuild them from the saved preferences. In
 * the second test, an order is saved, then removed and saved again, and ExecutingOrderCache must
 * not bring it back after reloading. Each save pairs cache.saveOrders with AppPreferences.save.
 */
package com.android.xks.util;

import com.android.xks.ServerTestBase;
import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.model.OrderTask;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppPreferencesTest extends ServerTestBase {

	@Test
	public void loginStateSurvivesRestart() {
		loginAsDriver();
		String session = app.getUserInfo().getSessionId();
		// a restart: the process state is gone, the saved preferences are not
		app.setUserInfo(null);
		app.setServerConfig(null);
		AppPreferences.load(app);
		assertEquals("zhang", app.getUserInfo().getLoginName());
		assertEquals("123456", app.getUserInfo().getPassword());
		assertEquals(session, app.getUserInfo().getSessionId());
		assertEquals(30000L, app.getUserInfo().getSleepTime());
		assertEquals("02188880000,02188880001", app.getServerConfig().getCompanyTelephone());
	}

	@Test
	public void theLastRunningOrderOnceFinishedIsNotRestoredAfterRestart() throws Exception {
		loginAsDriver();
		ExecutingOrderCache cache = ExecutingOrderCache.getInstance();
		cache.addOrder(new OrderTask(new JSONObject("{orderId:'4001',orderNo:'XK202612164001'}")));
		cache.saveOrders(app);
		AppPreferences.save(app);
		// the order is finished and the app saves its state again
		cache.removeOrder("4001");
		cache.saveOrders(app);
		AppPreferences.save(app);
		// a restart
		app.getExecutingOrders().clear();
		AppPreferences.load(app);
		cache.loadOrders(app);
		assertEquals(0, cache.getCount());
	}
}
