package com.android.xks.client.xmpp;

/**
 * 连接状态监听器。
 */
public interface StateListener {
}
