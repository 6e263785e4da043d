/*
 * Holds the push server settings, the current Smack connection and the listeners attached to it,
 * and turns connect and disconnect requests into ConnectTask and DisconnectTask runnables. Each
 * request goes through enqueue, which hands the runnable to the NotificationStore and reports
 * queueing and rejection to the NotificationScheduler. ConnectTask stores the logged-in connection
 * in the connection field, which the tasks and listeners read back through isConnected and
 * getConnection.
 */
package com.android.xks.client.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.xks.client.xmpp.notification.NotificationPacketListener;
import com.android.xks.client.xmpp.notification.NotificationScheduler;
import com.android.xks.client.xmpp.notification.NotificationService;
import com.android.xks.client.xmpp.notification.NotificationStore;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 推送服务器客户端。
 */
public class XmppClient {

    /** 日志标识。**/
    static final String TAG = LogTags.tagFor(XmppClient.class);
    /** 服务器地址。**/
    String host;
    /** 服务器端口号。**/
    int port;
    /** 用户名。**/
    String username;
    /** 密码。**/
    String password;
    /** 连接。**/
    XMPPConnection connection;
    /** 连接状态监听器。**/
    ConnectionListener connectionListener;
    /** 包监听器。**/
    PacketListener packetListener;
    /** 上下文环境。**/
    private Context context;
    /** 任务执行器。**/
    private NotificationStore notificationStore;
    /** 任务跟踪器。**/
    private NotificationScheduler scheduler;
    /** 本地存储。**/
    private SharedPreferences preferences;
    /** 等待任务队列。**/
    private List<Runnable> pendingTasks;

    /**
     * 完全构造函数。
     * @param service 信息推送服务类。
     */
    public XmppClient(final NotificationService service) {
        this.context = service;
        this.notificationStore = service.getNotificationStore();
        this.scheduler = service.getNotificationScheduler();
        this.preferences = service.getPreferences();
        // Settings come from preferences the NotificationService supplies; missing keys fall back
        // to localhost, port 9896 and empty credentials.
        this.host = this.preferences.getString(XmppServiceManager.XMPP_HOST, "localhost");
        this.port = this.preferences.getInt(XmppServiceManager.XMPP_PORT, 9896);
        this.username = this.preferences.getString(XmppServiceManager.XMPP_USERNAME, "");
        this.password = this.preferences.getString(XmppServiceManager.XMPP_PASSWORD, "");
        // Both listeners are built once here and reused by every ConnectTask, so each new
        // connection gets the same listener objects.
        this.connectionListener = new XmppConnectionListener(this);
        this.packetListener = new NotificationPacketListener(service);
        this.pendingTasks = new ArrayList<Runnable>();
    }

    /**
     * 将待执行任务进行排列。
     * @param task 任务
     */
    private void enqueue(final Runnable task) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.add(task);
            this.scheduler.onTaskQueued();
        }
        // Drains the whole list, including tasks other threads added since the first block, so the
        // list is empty when this block ends.
        synchronized (this.pendingTasks) {
            while (!this.pendingTasks.isEmpty()) {
                Runnable runnable = this.pendingTasks.remove(0);
                // A null from submit is treated as rejection; the task is then dropped after the
                // scheduler is told.
                if (this.notificationStore.submit(runnable) == null) {
                    this.scheduler.onTaskRejected();
                }
            }
        }
    }

    /**
     * 是否已经建立连接。
     * @return <code>true</code>已经连接<br>
     * <code>false</code>没有连接
     */
    final boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    /**
     * 连接。
     */
    public final void connect() {
        // Checked only when queuing; ConnectTask repeats the check when it actually runs.
        if (!this.isConnected()) {
            enqueue(new ConnectTask(this, this));
        }
    }

    /**
     * 断开连接。
     */
    public final void disconnect() {
        this.enqueue(new DisconnectTask(this));
    }

    /**
     * 获得连接。
     * @return 连接
     */
    final XMPPConnection getConnection() {
        return this.connection;
    }
}
