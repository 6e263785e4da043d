/*
 * Listener for the OK button of UpdateHandler's install prompt. It gets the UpdateManager instance
 * for the download service, then calls the static APK install.
 */
package com.android.xks.util.update.service;

import android.content.DialogInterface;

import com.android.xks.util.update.UpdateManager;

/**
 * @description 程序安装的监听类
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	RetryClickListener(UpdateHandler updateHandler) {
		this.handler = updateHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateManager.getInstance(handler.service);
		UpdateManager.installApk();
	}
}
