package com.android.xks.client.xmpp;

import android.util.Log;

import com.android.xks.client.xmpp.notification.NotificationIqProvider;
import com.android.xks.client.xmpp.notification.NotificationPacket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * XMPP连接任务。
 */
final class ConnectTask implements Runnable {

    /** 客户端。**/
    final XmppClient owner;
    /** 登录次数。**/
    private int attempts;
    /** 客户端。**/
    private final XmppClient client;

    /**
     * 默认构造函数。
     * @param owner 所属客户端。
     * @param client 客户端对象。
     */
    ConnectTask(final XmppClient owner, final XmppClient client) {
        this.owner = owner;
        // 首次设置为0
        this.attempts = 0;
        this.client = client;
    }

    /**
     * 建立连接并登录。
     */
    @Override
    public final void run() {
        // Checked again because a connection may have been set between queuing and running.
        if (this.client.isConnected()) {
            Log.i(XmppClient.TAG, "[ConnectTask] XMPP connected already");
            return;
        }
        // Create the configuration for this new connection
        ConnectionConfiguration configuration =
            new ConnectionConfiguration(this.owner.host, this.owner.port);
        // TLS is required and verified against the system BKS trust store set below. SASL and
        // compression are both off.
        configuration.setSecurityMode(SecurityMode.required);
        configuration.setSASLAuthenticationEnabled(false);
        configuration.setCompressionEnabled(false);
        // Smack's own reconnection is off: XmppConnectionListener starts the one reconnect on an
        // error close.
        configuration.setReconnectionAllowed(false);
        configuration.setTruststorePath("/system/etc/security/cacerts.bks");
        configuration.setTruststoreType("bks");

        XMPPConnection connection = new XMPPConnection(configuration);
        try {
            connection.connect();
            // Registered after connect and before login, mapping the "notification" element in
            // this namespace to NotificationIqProvider. This repeats on every run.
            ProviderManager.getInstance().addIQProvider(
                "notification",
                "androidpn:iq:notification", new NotificationIqProvider());
            if (connection.isConnected()) {
                // The connection is stored on the client only after login succeeds and both
                // listeners are added. Any exception leaves the previous value in place.
                connection.login(this.owner.username, this.owner.password, "NexoraMobileClient");
                // Each connect() builds a new task, so this counter starts from zero every time.
                this.attempts++;
                Log.i(XmppClient.TAG, "[ConnectTask] Succeed to login by user: " + this.owner.username + " , times: " + this.attempts);
                // Connection listener
                connection.addConnectionListener(this.owner.connectionListener);
                // Packet filter
                PacketTypeFilter filter =
                    new PacketTypeFilter(NotificationPacket.class);
                // Packet listener
                connection.addPacketListener(this.owner.packetListener, filter);
                // Set the current connection
                this.client.connection = connection;
            } else {
                Log.e(XmppClient.TAG, "[ConnectTask] connection is NOT connected...>>>>>>>>>>>>>>");
            }
        } catch (XMPPException e) {
            // A failed connect or login closes its connection, which is never stored, and is
            // logged; no retry is scheduled here.
            connection.disconnect();
            Log.e(XmppClient.TAG, "[ConnectTask] XMPP connection failed", e);
        } catch (Exception e) {
            connection.disconnect();
            Log.e(XmppClient.TAG, "[ConnectTask] connection failed", e);
        }
    }

}
