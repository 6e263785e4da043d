/*
 * Runnable queued by XmppClient.disconnect that detaches the notification packet listener and then
 * closes the client's live connection.
 */
package com.android.xks.client.xmpp;

/**
 * 断开连接。
 */
final class DisconnectTask implements Runnable {

    /** 客户端。**/
    final XmppClient client;

    /**
     * 默认构造函数。
     * @param client 客户端。
     */
     DisconnectTask(final XmppClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // Does nothing when no connection exists yet or it is already closed.
        if (this.client.isConnected()) {
            this.client.connection.removePacketListener(this.client.packetListener);
            this.client.connection.disconnect();
        }
    }

}
