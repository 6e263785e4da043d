package com.android.xks.client.xmpp;

import android.content.Context;
import android.content.Intent;

import com.android.xks.client.xmpp.notification.NotificationService;

/**
 * 启动服务。
 */
final class StartServiceTask implements Runnable {

    /** 应用上下文。**/
    private final Context context;
    /** 服务管理器。**/
    final XmppServiceManager manager;

    /**
     * 完全构造函数。
     * @param manager 服务管理器。
     * @param context 上下文环境。
     */
    StartServiceTask(final XmppServiceManager manager,
        final Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * 启动服务。
     */
    @Override
    public final void run() {
        // A stop since start has cleared running; the service is then not started.
        if (this.manager.running) {
            Intent intent = new Intent(this.context, NotificationService.class);
            this.context.startService(intent);
        }
    }
}
