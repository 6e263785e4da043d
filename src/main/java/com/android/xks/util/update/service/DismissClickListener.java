/*
 * Listener for the cancel button of UpdateHandler's install prompt. It keeps the handler, and its
 * click body does nothing.
 */
package com.android.xks.util.update.service;

import android.content.DialogInterface;

/**
 * @description 忽略程序安装的监听类
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	DismissClickListener(UpdateHandler updateHandler) {
		this.handler = updateHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
