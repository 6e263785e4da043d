/*
 * Runs when a key is pressed on the version-check progress dialog: back aborts the check, search
 * is swallowed, and every other key passes through untouched.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.app.http.HttpTask;

/**
 * 处理进度中对话框的手机回退按钮
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

    BackKeyListener(UpdateManager updateManager, HttpTask httpTask) {
        super();
        owner = updateManager;
        request = httpTask;
    }

    private final HttpTask request;
    private final UpdateManager owner;

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onKey fires on both key down and key up, so acting only on down keeps the cleanup to
            // one run per press.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // 重置取消标记
                if (owner.cancelRequested) {
                    owner.cancelRequested = false;
                }
                // 取消请求
                if (request != null) {
                    request.cancel();
                }

                // 如果进程对话框存在则关闭
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                // 标记更新线程未启动
                owner.resetUpdating();
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // False lets the dialog's own back handling run after the cleanup, because the dialog is
        // built as cancelable.
        return false;
    }
}
