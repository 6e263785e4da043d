/*
 * Saves a snapshot of EKSApplication state to the default SharedPreferences in save and restores
 * it in load. save writes user info and notification messages as Gson JSON, and writes the server
 * config and the first executing and pushed orders through toString. It also writes the login and
 * connection flags, then commits. load reads each key back and skips empty strings. It merges
 * lists without adding entries the app already holds. Both methods must use the same key names.
 */
package com.android.xks.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.xks.EKSApplication;
import com.android.xks.client.xmpp.bizaction.BizActionMessage;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.model.UserInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppPreferences {
	public static void save(EKSApplication app) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		// Written as JSON from getUserInfo and read back as UserInfo in load.
		editor.putString("app_save_user", gson.toJson(app.getUserInfo()));
		editor.putString("app_save_appConfigInfo", app.getServerConfig().toString());
		editor.putBoolean("app_save_isnotify", app.isLoggedIn());
		editor.putBoolean("app_save_phoneNetState", app.isConnected());
		Type itemType = new ItemListTypeToken().getType();
		editor.putString("app_save_notifiInfoList", gson.toJson(app.getNotificationMessages(), itemType));
		// Only the first entry of each list is stored. An empty list removes the stored value, so a
		// finished order does not come back on the next start.
		if (app.getExecutingOrders().size() > 0) {
			editor.putString("app_save_startingOrderInfoList", app.getExecutingOrders().get(0).toString());
		} else {
			editor.remove("app_save_startingOrderInfoList");
		}
		if (app.getPushOrders().size() > 0) {
			editor.putString("app_save_pushOrderInfoList", app.getPushOrders().get(0).toString());
		} else {
			editor.remove("app_save_pushOrderInfoList");
		}
		// commit writes to storage on the calling thread before returning.
		editor.commit();
	}

	public static void load(EKSApplication app) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		Gson gson = new Gson();
		String strUserInfo = preferences.getString("app_save_user", "");
		if (!StringUtils.isEmptyValue(strUserInfo)) {
			UserInfo userInfo = gson.fromJson(strUserInfo, UserInfo.class);
			app.setUserInfo(userInfo);
		}
		String strServerConfig = preferences.getString("app_save_appConfigInfo", "");
		if (!StringUtils.isEmptyValue(strServerConfig)) {
			ServerConfig serverConfig = gson.fromJson(strServerConfig, ServerConfig.class);
			app.setServerConfig(serverConfig);
		}
		// Both flags default to false when nothing was saved, so a first start counts as logged
		// out and not connected.
		boolean isnotification = preferences.getBoolean("app_save_isnotify", false);
		app.setLoggedIn(isnotification);
		boolean phonenetstate = preferences.getBoolean("app_save_phoneNetState", false);
		app.setConnected(phonenetstate);
		String bizactionInfo = preferences.getString("app_save_notifiInfoList", "");
		if (!StringUtils.isEmptyValue(bizactionInfo)) {
			Type itemMainType = new ItemArrayListTypeToken().getType();
			ArrayList<BizActionMessage> msgList = gson.fromJson(bizactionInfo, itemMainType);
			// With an empty list, all saved messages are added at once. Otherwise each one is
			// added only if contains, which uses equals, finds no match: saved [a, b] with the app
			// holding [b] gives [b, a].
			if (app.getNotificationMessages().size() == 0) {
				app.getNotificationMessages().addAll(msgList);
			} else {
				for (BizActionMessage item : msgList) {
					if (!app.getNotificationMessages().contains(item)) {
						app.getNotificationMessages().add(item);
					}
				}
			}
		}
		// Each order key has its own try, so a malformed executing order does not stop the pushed
		// order from loading.
		try {
			String startingTaskInfo = preferences.getString("app_save_startingOrderInfoList", "");
			if (!StringUtils.isEmptyValue(startingTaskInfo)) {
				JSONObject jsonStartingObj = new JSONObject(startingTaskInfo);
				OrderTask startTask = new OrderTask();
				startTask.parseJson(jsonStartingObj);
				// Both branches add the task. The size check only skips the contains scan on an
				// empty list.
				if (app.getExecutingOrders().size() == 0) {
					app.getExecutingOrders().add(startTask);
				} else if (!app.getExecutingOrders().contains(startTask)) {
					app.getExecutingOrders().add(startTask);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String pushTaskInfo = preferences.getString("app_save_pushOrderInfoList", "");
			if (!StringUtils.isEmptyValue(pushTaskInfo)) {
				JSONObject jsonPushObj = new JSONObject(pushTaskInfo);
				OrderTask pushTask = new OrderTask();
				pushTask.parseJson(jsonPushObj);
				if (app.getPushOrders().size() == 0) {
					app.getPushOrders().add(pushTask);
				} else if (!app.getPushOrders().contains(pushTask)) {
					app.getPushOrders().add(pushTask);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
