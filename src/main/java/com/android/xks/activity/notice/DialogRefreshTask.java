/*
 * Runnable that the dialog's handler runs after a data refresh; it redraws the dialog's current
 * notice through showNotice.
 */
package com.android.xks.activity.notice;

/**
 * 内部的刷新任务
 */
final class DialogRefreshTask implements Runnable {

	final NoticeDialogDataListener owner;

	DialogRefreshTask(NoticeDialogDataListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.dialog.showNotice();
	}

}
