/*
 * Main-thread handler that turns DownloadIntentService results into dialogs. Message 1 shows an
 * install prompt whose OK runs RetryClickListener to install the APK, with DismissClickListener on
 * cancel. Message 2 first cancels the update notification and clears temp files, then shows a
 * failure notice whose OK goes to CloseClickListener. Any other what value is ignored. The
 * listeners keep this handler to reach its service.
 */
package com.android.xks.util.update.service;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.android.xks.R;
import com.android.xks.util.update.UpdateManager;
import com.android.xks.util.update.UpdateNotification;

/**
 * 客户端文件下载结果消息进行响应的Handler
 */

final class UpdateHandler extends Handler {
    final DownloadIntentService service;

    UpdateHandler(DownloadIntentService downloaderService) {
        service = downloaderService;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Sent by onLatestVersion(true).
            case 1:
                // 提示安装最新版本
                AlertDialog.Builder builder = new AlertDialog.Builder(service);
                builder.setMessage(R.string.alert_local_install_latest_version);
                builder.setTitle(R.string.prompt_title);
                builder.setPositiveButton(android.R.string.ok, new RetryClickListener(this));
                builder.setNeutralButton(android.R.string.cancel, new DismissClickListener(this));
                AlertDialog dialog = builder.create();
                // The context is a Service, not an activity, so the dialog window must be a system
                // alert to show at all.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                break;
            // Sent by onDownloadFailed. The notification and temp files are cleared before the
            // dialog appears, so they are gone even if the user never taps OK.
            case 2:
                // 下载失败，取消通知并清除临时文件
                UpdateNotification.getInstance(service).cancel();
                UpdateManager.getInstance(service);
                UpdateManager.clearTempFiles();
                AlertDialog.Builder failBuilder = new AlertDialog.Builder(service);
                failBuilder.setMessage(R.string.alert_download_fail_waitfor_retry);
                failBuilder.setTitle(R.string.prompt_title);
                failBuilder.setPositiveButton(android.R.string.ok, new CloseClickListener(this));
                AlertDialog failDialog = failBuilder.create();
                failDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                failDialog.show();
                break;
        }
    }
}
