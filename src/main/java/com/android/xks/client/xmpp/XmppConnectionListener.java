/*
 * Smack connection listener that XmppClient creates once and ConnectTask adds to each connection.
 * A normal close only detaches the listener; an error close starts a ReconnectTask on a new
 * thread, while the remaining callbacks only log.
 */
package com.android.xks.client.xmpp;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

/**
 * XMPP连接监听。
 */
public class XmppConnectionListener implements ConnectionListener {

    /** 日志标识。 **/
    private static final String TAG = LogTags.tagFor(XmppConnectionListener.class);
    /** XMPP客户端。**/
    final XmppClient client;

    /**
     * 默认构造函数。
     * @param client xmpp客户端。
     */
    public XmppConnectionListener(final XmppClient client) {
        this.client = client;
    }

    /**
     * 连接被关闭。
     */
    @Override
    public void connectionClosed() {
        Log.d(TAG, "connectionClosed()...");
        // Detaching here means the closed connection no longer calls back into this object.
        client.getConnection().removeConnectionListener(this);
    }

    /**
     * 连接出现异常被关闭。
     * @param exception 异常。
     */
    @Override
    public void connectionClosedOnError(final Exception exception) {
        // A new thread is used so the reconnect, which closes the connection and queues a login,
        // runs outside the thread delivering this callback.
        Log.d(TAG, "connectionClosedOnError()...");
        // 重连...
        new Thread(new ReconnectTask(this)).start();
    }

    /**
     * 重连。
     * @param second 重连的延迟时间（秒）
     */
    @Override
    public void reconnectingIn(final int second) {
        Log.d(TAG, "reconnectingIn()... second: " + second);
    }

    /**
     * 重连错误。
     * @param exception 重连异常。
     */
    @Override
    public void reconnectionFailed(final Exception exception) {
        Log.d(TAG, "reconnectionFailed()...");
    }

    /**
     * 重连成功。
     */
    @Override
    public void reconnectionSuccessful() {
        Log.d(TAG, "reconnectionSuccessful()...");
    }

}
