/*
 * Runnable started on its own thread after an error close; it closes any still-open connection,
 * then calls XmppClient.connect to queue a fresh login.
 */
package com.android.xks.client.xmpp;

/**
 * 重连任务。
 */
final class ReconnectTask implements Runnable {

    /** 连接监听。**/
    final XmppConnectionListener listener;

    /**
     * 完全构造函数。
     * @param listener 连接监听器。
     */
    ReconnectTask(final XmppConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 启动单元。
     */
    @Override
    public final void run() {
        // 断开已经建立的连接
        if (this.listener.client.getConnection() != null
            && this.listener.client.getConnection().isConnected()) {
            // Closing first makes isConnected false, so the following connect call does enqueue a
            // new ConnectTask.
            this.listener.client.getConnection().disconnect();
        }
        // 重新建立连接
        this.listener.client.connect();
    }
}
