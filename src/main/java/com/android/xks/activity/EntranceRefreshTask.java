/*
 * Re-reads the server configuration through EntranceActivity.refreshServerConfig, with
 * forceRefresh false because the only constructor sets it so.
 */
package com.android.xks.activity;

final class EntranceRefreshTask implements Runnable {
	final EntranceActivity activity;
	private final boolean forceRefresh;
	
	EntranceRefreshTask(EntranceActivity activity) {
		this.activity = activity;
		this.forceRefresh = false;
	}
	
	@Override public final void run() {
		EntranceActivity.refreshServerConfig(activity, forceRefresh);
	}
}
