/*
 * Packet listener that sends each NotificationPacket to the processor registered for its bizAction
 * and runs that processor on the main thread, together with the service. Other packet types, and
 * actions with no processor, are dropped.
 */
package com.android.xks.client.xmpp.notification;

import android.os.Handler;
import android.os.Looper;

import com.android.xks.client.xmpp.bizaction.BizActionProcessor;
import com.android.xks.client.xmpp.bizaction.BizActionProcessorManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 推送消息监听器：把消息交给对应的业务处理器，在主线程中处理。
 */
public class NotificationPacketListener implements PacketListener {

    /** 推送服务。**/
    private final NotificationService service;
    /** 主线程Handler。**/
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NotificationPacketListener(final NotificationService service) {
        this.service = service;
    }

    @Override
    public void processPacket(final Packet packet) {
        if (!(packet instanceof NotificationPacket)) {
            return;
        }
        final NotificationPacket notification = (NotificationPacket) packet;
        final BizActionProcessor processor =
            BizActionProcessorManager.getInstance().getProcessor(notification.getBizAction());
        if (processor != null) {
            // Posting to the main-looper handler makes process run on the UI thread, whichever
            // thread delivers the packet. The final locals carry the processor and the packet into
            // the Runnable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    processor.process(service, notification);
                }
            });
        }
    }
}
