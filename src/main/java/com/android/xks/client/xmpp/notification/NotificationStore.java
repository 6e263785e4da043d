/*
 * Runs submitted connection tasks one at a time, in submission order, on a single background
 * thread.
 */
package com.android.xks.client.xmpp.notification;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 任务执行器：按顺序在一个后台线程中执行连接任务。
 */
public class NotificationStore {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @return the task's future, or null when the task was rejected
     */
    public Future<?> submit(final Runnable task) {
        try {
            // After shutdown the executor rejects new tasks, so submit returns null instead of
            // throwing.
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    public void shutdown() {
        executor.shutdown();
    }
}
