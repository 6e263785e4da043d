/*
 * Listener for the cancel button of the stop-update dialog built by DownloadDialogService. It
 * keeps that service, and its click body does nothing.
 */
package com.android.xks.util.update.service;

import android.content.DialogInterface;

/**
 * @description 取消终止更新对话框的监听类
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final DownloadDialogService service;

	CancelClickListener(DownloadDialogService downloaderService) {
		this.service = downloaderService;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
