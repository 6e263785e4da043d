package com.android.xks.util.task;

import android.content.Context;

import com.android.xks.EKSApplication;
import com.android.xks.util.AppPreferences;

/**
 * Builds the background tasks the screens hand to TaskRunner.
 */
public final class TaskFactory {

	private TaskFactory() {
	}

	/**
	 * A task that stores the application's state (user, executing and pushed orders) in the
	 * preferences, as AppPreferences.load restores it on the next start.
	 */
	public static Runnable create(Context context) {
		final EKSApplication app = (EKSApplication) context.getApplicationContext();
		return new Runnable() {
			@Override
			public void run() {
				AppPreferences.save(app);
			}
		};
	}
}
