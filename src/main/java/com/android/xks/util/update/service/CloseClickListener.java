/*
 * Listener for the OK button of UpdateHandler's download-failed dialog. It keeps the handler, and
 * its click body does nothing.
 */
package com.android.xks.util.update.service;

import android.content.DialogInterface;

/**
 * @description 忽略下载失败的监听类
 */
final class CloseClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	CloseClickListener(UpdateHandler updateHandler) {
		this.handler = updateHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
