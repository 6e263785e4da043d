/*
 * Reacts to connectivity broadcasts by asking the system ConnectivityManager for the active
 * network and reducing it to one available-or-not answer. That answer goes first to the
 * NotificationService, through onNetworkConnected or onNetworkDisconnected, and then into the
 * ConnectionState singleton.
 */
package com.android.xks.client.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.xks.client.xmpp.notification.NotificationService;

/**
 * 连接接收器。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /** 日志标识。**/
    private static final String TAG = LogTags.tagFor(ConnectivityReceiver.class);
    /** XMPP连接状态服务。**/
    private NotificationService service;

    /**
     * 完全构造函数。
     * @param service 状态服务。
     */
    public ConnectivityReceiver(final NotificationService service) {
        this.service = service;
    }

    /**
     * 接收网络状态广播通知。
     * @param context 上下文环境。
     * @param intent 消息
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 当前活动的网络连接
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Stays false both when there is no active network and when one exists but is not
        // connected, so both cases take the disconnected branch.
        boolean networkAvailable = false;
        if (info != null) {
            if (info.isConnected()) {
                networkAvailable = true;
                Log.i(TAG, "[onReceive(..)] Network connected."
                    + " Network Type: " + info.getTypeName()
                    + ", State: " + info.getState());
            } else {
                Log.i(TAG, "[onReceive(..)] Network is disconnected."
                    + " Network Type: " + info.getTypeName()
                    + ", State: " + info.getState());
            }
        } else {
            Log.e(TAG, "[onReceive(..)] Network unavailable");
        }
        // The service is told before the shared ConnectionState flag changes, so code that reads
        // the flag during the service callback still sees the old value.
        if (networkAvailable) {
            this.service.onNetworkConnected();
            ConnectionState.getInstance().markConnected();
        } else {
            this.service.onNetworkDisconnected();
            ConnectionState.getInstance().markDisconnected();
        }
    }

}
