/*
 * Holds app-wide state: the current user and server settings, the login, connection and online
 * flags, and shared lists of notification messages, orders and notices. The list getters return
 * the same list objects the application keeps, so a screen that adds to or clears one changes what
 * every other screen sees. setNotices swaps in a new notice list and then calls the registered
 * Refreshable. onCreate loads the default shared preferences first, builds the ServerConfig from
 * them, then loads app parameters and installs the crash handler.
 */
package com.android.xks;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.xks.activity.order.OrderGrabRefreshCallback;
import com.android.xks.client.xmpp.bizaction.BizActionMessage;
import com.android.xks.model.Notice;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.model.UserInfo;
import com.android.xks.util.AppPreferences;
import com.android.xks.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class EKSApplication extends Application {

	// 用户信息
	private UserInfo userInfo;
	// 服务信息
	private ServerConfig serverConfig;
	// 判断是否已经登录连接服务器
	private boolean loggedIn = false;
	// 判断是否已经连接
	private boolean connected = false;
	// 判断账号在线与否
	private boolean online = false;
	private boolean initialized = false;
	// XMPP 注册-监听
	private List<BizActionMessage> notificationMessages = new ArrayList<BizActionMessage>();
	// 订单状态变化-监听
	private List<OrderTask> executingOrders = new ArrayList<OrderTask>();
	// 相关的页面状态变化-监听
	private List<OrderTask> pushOrders = new ArrayList<OrderTask>();
	// orderList数据变化-监听
	private List<OrderTask> historyOrders = new ArrayList<OrderTask>();
	// 订单抢单资源栏目的刷新
	private OrderGrabRefreshCallback orderGrabRefreshCallback;

	// 通知消息数据监听
	private List<Notice> notices = new ArrayList<Notice>();

	// 回调刷新
	private Refreshable refreshable;

	// 偏好设置
	private SharedPreferences preferences;

	/**
	 * Creates an empty UserInfo on first use, so this never returns null, even after
	 * setUserInfo(null).
	 */
	public final UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public final void setRefreshable(Refreshable refreshable) {
		this.refreshable = refreshable;
	}

	public final void setOrderGrabRefreshCallback(OrderGrabRefreshCallback orderGrabRefreshCallback) {
		this.orderGrabRefreshCallback = orderGrabRefreshCallback;
	}

	public final void setServerConfig(ServerConfig serverConfig) {
		this.serverConfig = serverConfig;
	}

	public final void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 设置通知消息数据，并回调刷新
	 * 
	 * @param notices
	 */
	public final void setNotices(
			List<Notice> notices) {
		// The field is replaced, not filled, so a list fetched earlier through getNotices keeps
		// the old contents. The refresh callback runs only if one was registered through
		// setRefreshable.
		this.notices = notices;
		if (refreshable != null) {
			refreshable.refresh();
		}
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final ServerConfig getServerConfig() {
		// onCreate already builds serverConfig, so this branch is reached only after
		// setServerConfig(null), and it reuses the preferences loaded in onCreate.
		if (serverConfig == null) {
			serverConfig = new ServerConfig(preferences);
		}
		return serverConfig;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}

	public final void setOnline(boolean online) {
		this.online = online;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final boolean isConnected() {
		return this.connected;
	}

	/**
	 * Returns the live list, not a copy, so changes made by any caller are visible to all other
	 * holders.
	 */
	public final List<BizActionMessage> getNotificationMessages() {
		return notificationMessages;
	}
	
	public final List<OrderTask> getExecutingOrders() {
		return executingOrders;
	}
	public final List<OrderTask> getPushOrders() {
		return pushOrders;
	}

	public final List<Notice> getNotices() {
		return notices;
	}

	public final List<OrderTask> getHistoryOrders() {
		return historyOrders;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	public final OrderGrabRefreshCallback getOrderGrabRefreshCallback() {
		return orderGrabRefreshCallback;
	}

	// 是否已打开位置设置
	private boolean locationSettingsOpened = false;

	public final void setLocationSettingsOpened(boolean locationSettingsOpened) {
		this.locationSettingsOpened = locationSettingsOpened;
	}

	@Override
	public void onCreate() {
		// 初始化偏好
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Preferences are fetched first because the ServerConfig on the next line is built from
		// them, and so is the one in getServerConfig.
		super.onCreate();
		serverConfig = new ServerConfig(preferences);
		// 加载应用参数
		AppPreferences.load(this);
		// CrashHandler
		CrashHandler.getInstance().init(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Warns the user with a long toast that names the app through R.string.app_name; nothing
		// is released here.
		Toast.makeText(
				this,
				"您的设备内存不够用了，请手动关闭一些不常使用的应用程序后再运行“"
						+ getString(R.string.app_name) + "”程序。", Toast.LENGTH_LONG)
				.show();
	}

}
