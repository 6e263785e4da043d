package com.android.xks.util.task;

/**
 * Runs a task off the UI thread.
 */
public final class TaskRunner {

	private TaskRunner() {
	}

	public static void run(Runnable task) {
		new Thread(task).start();
	}
}
