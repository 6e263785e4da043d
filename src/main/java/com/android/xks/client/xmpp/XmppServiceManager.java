package com.android.xks.client.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.xks.EKSApplication;
import com.android.xks.client.xmpp.notification.NotificationService;

/**
 * 消息服务连接管理。
 */
public final class XmppServiceManager {

    /** 日志标识。 **/
    private static final String TAG = LogTags.tagFor(XmppServiceManager.class);
    /** 应用外部保存的SP数据标识。**/
    private static final String EXTERNAL_PREFS_NAME = "boruicy_xmpp_client_preferences";
    /** XMPP服务器地址。**/
    static final String XMPP_HOST = "XMPP_HOST";
    /** XMPP服务器端口。**/
    static final String XMPP_PORT = "XMPP_PORT";
    /** XMPP服务器用户名。**/
    static final String XMPP_USERNAME = "XMPP_USERNAME";
    /** XMPP服务器密码。**/
    static final String XMPP_PASSWORD = "XMPP_PASSWORD";
    /** 实例。**/
    private static XmppServiceManager instance;
    /** 连接服务是否已经启动。**/
    volatile boolean running = false;

    /**
     * 完全构造函数。
     * @param context 应用上下文。
     */
    private XmppServiceManager(final Context context) {
        // 获得本地SP数据。
        SharedPreferences preferences =
            context.getSharedPreferences(EXTERNAL_PREFS_NAME, Context.MODE_PRIVATE);
        // 读取推送服务器地址和端口，有效时写入用户凭据。
        String xmppHost = preferences.getString(XMPP_HOST, null);
        // -9999 marks a missing port. Any negative port is only logged, and nothing is written
        // back.
        int xmppPort = preferences.getInt(XMPP_PORT, -9999);
        // With no stored host nothing is written, so XmppClient later falls back to its own
        // defaults.
        if (xmppHost != null) {
            if (xmppPort < 0) {
                Log.e(TAG, "非法的连接推送服务器端口号。" + "xmppPort: " + xmppPort);
            } else {
                Log.i(TAG, "xmppHost=" + xmppHost + ", xmppPort=" + xmppPort);
                // Get the user credentials
                EKSApplication application =
                    (EKSApplication) context.getApplicationContext();
                // The credentials come from the application's user info. This needs the
                // application context to be an EKSApplication, or the cast fails.
                String xmppUsername = application.getUserInfo().getLoginName();
                String xmppPassword = application.getUserInfo().getPassword();
                // Editor
                SharedPreferences.Editor editor = preferences.edit();
                // Host and port are written back unchanged. Only the user name and password are
                // new values.
                editor.putString(XMPP_HOST, xmppHost);
                editor.putInt(XMPP_PORT, xmppPort);
                editor.putString(XMPP_USERNAME, xmppUsername);
                editor.putString(XMPP_PASSWORD, xmppPassword);
                // commit writes synchronously and returns a success flag, which is ignored here.
                editor.commit();
            }
        }
    }

    /**
     * 唯一实例。
     * @param context 应用上下文。
     * @return 服务管理器
     */
    public static XmppServiceManager getInstance(final Context context) {
        if (instance != null) {
            return instance;
        }
        // The lock is the TAG string constant. The check above is made without it.
        synchronized (TAG) {
            if (instance == null) {
                instance = new XmppServiceManager(context);
            }
        }
        return instance;
    }

    /**
     * 启动。
     * @param context 应用上下文。
     */
    public final void start(final Context context) {
        if (!this.running) {
            // The service is started off the calling thread. running becomes true before that task
            // runs, so a second start adds no task and a stop before it runs cancels the start.
            this.running = true;
            new Thread(new StartServiceTask(this, context)).start();
        }
    }

    /**
     * 停止。
     * @param context 应用上下文。
     */
    public final void stop(final Context context) {
        if (this.running) {
            Intent intent = new Intent(context, NotificationService.class);
            context.stopService(intent);
            // Clearing the instance makes the next getInstance build a new manager, which reads
            // the preferences again.
            instance = null;
            this.running = false;
        }
    }
}
