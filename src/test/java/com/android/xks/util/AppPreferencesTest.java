package com.android.xks.util;

import com.android.xks.ServerTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppPreferencesTest extends ServerTestBase {

	@Test
	public void loginStateSurvivesRestart() {
		loginAsDriver();
		String session = app.getConfigLoader().getSessionId();
		// a restart: the process state is gone, the saved preferences are not
		app.setConfigLoader(null);
		app.setServerConfig(null);
		AppPreferences.load(app);
		assertEquals("zhang", app.getConfigLoader().getLoginName());
		assertEquals("123456", app.getConfigLoader().getPassword());
		assertEquals(session, app.getConfigLoader().getSessionId());
		assertEquals(30000L, app.getConfigLoader().getSleepTime());
		assertEquals("02188880000,02188880001", app.getServerConfig().getCompanyTelephone());
	}
}
