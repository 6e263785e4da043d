/*
 * Listener for the OK button of the stop-update dialog. A click cancels the update notification,
 * then gets the UpdateManager instance for the service before the static temp-file cleanup runs.
 */
package com.android.xks.util.update.service;

import android.content.DialogInterface;

import com.android.xks.util.update.UpdateManager;
import com.android.xks.util.update.UpdateNotification;

/**
 * @description 终止更新监听类
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final DownloadDialogService service;

	ConfirmClickListener(DownloadDialogService downloaderService) {
		this.service = downloaderService;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateNotification.getInstance(service).cancel();
		// 初始化后清除临时文件
		UpdateManager.getInstance(service);
		// The getInstance result above is thrown away; the call is made only so it runs before
		// this static cleanup.
		UpdateManager.clearTempFiles();
	}
}
