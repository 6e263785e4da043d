/*
 * Holds one process-wide connected flag and a list of StateListener objects, reached through
 * getInstance. ConnectivityReceiver sets the flag with markConnected or markDisconnected on each
 * network broadcast.
 */
package com.android.xks.client.xmpp;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接状态。
 */
public final class ConnectionState {

    /** 唯一实例。 **/
    private static ConnectionState instance;
    /** 锁定标识。 **/
    private static Object lock;
    /** 静态初始化锁定变量 。**/
    static { if (lock == null) { lock = new Object(); } }
    /** 连接状态。**/
    private boolean connected = false;
    /** 连接状态监听器。 **/
    private List<StateListener> listeners = new ArrayList<StateListener>(5);
    /**
     * 默认构造函数。
     */
    private ConnectionState() {
        super();
    }

    /**
     * 获得唯一实例。
     * @return 唯一实例
     */
    public static ConnectionState getInstance() {
        // The unlocked read returns an existing instance without taking the lock, so only the
        // first calls fall through to the synchronized check.
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            // Checked again under the lock so that two threads that both saw null build only one
            // instance.
            if (instance == null) {
                instance = new ConnectionState();
            }
        }
        return instance;
    }

    /**
     * 标记当前网络已经连接。
     */
    public void markConnected() {
        this.connected = true;
        if (!this.listeners.isEmpty()) {
            for (StateListener listener : this.listeners) {
            }
        }
    }

    /**
     * 标记当前网络已经断开。
     */
    public void markDisconnected() {
        this.connected = false;
        if (!this.listeners.isEmpty()) {
            for (StateListener listener : this.listeners) {
            }
        }
    }

    /**
     * 析构函数。
     * @throws Throwable Destructor Exception
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Drops every registered listener after the superclass finalizer has run.
        this.listeners.clear();
    }
}
