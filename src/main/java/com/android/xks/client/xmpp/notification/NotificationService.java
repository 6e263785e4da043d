/*
 * Android service that owns the XMPP client and follows network changes. onCreate opens the
 * preferences, creates the task store, the scheduler and the client, registers a connectivity
 * receiver and then connects. The receiver's callbacks connect or disconnect the client. onDestroy
 * undoes this in reverse order: it unregisters, disconnects, then stops the store's executor. The
 * getters hand these shared objects to code that holds the service, such as the business action
 * processors.
 */
package com.android.xks.client.xmpp.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.android.xks.client.xmpp.ConnectivityReceiver;
import com.android.xks.client.xmpp.XmppClient;

/**
 * 推送服务：持有XMPP客户端，网络恢复时重连，停止时断开。
 */
public class NotificationService extends Service {

    /** XmppServiceManager写入推送服务器和用户凭据的SP。**/
    private static final String PREFS_NAME = "boruicy_xmpp_client_preferences";
    private SharedPreferences preferences;
    private NotificationStore notificationStore;
    private NotificationScheduler notificationScheduler;
    private XmppClient client;
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        notificationStore = new NotificationStore();
        notificationScheduler = new NotificationScheduler();
        client = new XmppClient(this);
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Connecting comes last, after every field exists and the receiver is registered, because
        // the client and the receiver were both given this service.
        client.connect();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        client.disconnect();
        notificationStore.shutdown();
        super.onDestroy();
    }

    public void onNetworkConnected() {
        client.connect();
    }

    public void onNetworkDisconnected() {
        client.disconnect();
    }

    public NotificationStore getNotificationStore() {
        return notificationStore;
    }

    public NotificationScheduler getNotificationScheduler() {
        return notificationScheduler;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
