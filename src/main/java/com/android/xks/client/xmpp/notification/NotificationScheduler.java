/*
 * Counts queued connection tasks. Both changes are synchronized, so calls from different threads
 * don't lose updates.
 */
package com.android.xks.client.xmpp.notification;

/**
 * 任务跟踪器：记录排队的连接任务数。
 */
public class NotificationScheduler {

    private int count;

    public synchronized void onTaskQueued() {
        count++;
    }

    public synchronized void onTaskRejected() {
        count--;
    }
}
