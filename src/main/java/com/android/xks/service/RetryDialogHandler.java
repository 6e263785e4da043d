/*
 * Runs the service's upload-failure UI on the handler's thread. Message 1 reports a failed upload.
 * It broadcasts a lost-location intent each time and shows or updates a system-alert dialog with
 * the first and latest retry times and noFixCount. Message 2 closes that dialog and, if the
 * running icon is off, turns it back on and broadcasts ACTION_CALL_INLINE. Message 0 broadcasts
 * keep_login_status. The dialog field is kept between messages, so this handler has at most one
 * open dialog.
 */
package com.android.xks.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.android.xks.R;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.StringUtils;

import java.util.Date;

final class RetryDialogHandler extends Handler {
    final SendingLocationService service;

    RetryDialogHandler(SendingLocationService service) {
        super();
        this.service = service;
    }

    /**
     * Holds the body text without the count, which is added when the dialog is built or updated.
     */
    private String retryMessage;
    /**
     * Holds the dialog last shown, or null after message 2 closed it. Null and a hidden dialog
     * both make message 1 build a new one.
     */
    private AlertDialog dialog = null;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Marks the failure streak and reports offline only at its start; a successful
                // upload ends the streak.
                if (!service.uploadBusy) {
                    service.setUploadBusy();

                    Intent offlineIntent = new Intent();
                    offlineIntent.setAction("ACTION_CALL_NETWORKUNLINE");
                    service.sendBroadcast(offlineIntent);
                }
                Intent unfixIntent = new Intent();
                unfixIntent.setAction("ACTION_CALL_LOSTLOCATION");
                // The extra is true only when noFixCount is exactly 3, so counts 2 and 4 both send
                // false.
                unfixIntent.putExtra("BUNDLE_IS_PLAY", service.noFixCount == 3);
                unfixIntent.addCategory(Intent.CATEGORY_DEFAULT);
                service.sendBroadcast(unfixIntent);

                retryMessage = "目前无法上传您所在的位置信息，请检查手机网络，或者相关位置设置情况。" + "\n\n首次重试时间："
                        + service.lastSendTime;
                retryMessage += "\n\n最后重试时间："
                        + StringUtils.formatDate("MM-dd HH:mm:ss", new Date());
                retryMessage += "\n\n已重试次数：";
                // A new dialog is built and shown only when none is showing. Otherwise
                // the visible dialog gets the updated count in place.
                if (dialog == null || !dialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            service);
                    builder.setMessage(retryMessage + service.noFixCount);
                    builder.setTitle(service
                            .getString(R.string.prompt_title));
                    builder.setPositiveButton("打开程序", new OpenAppClickListener(this)
                    );
                    builder.setNeutralButton("忽略", new DismissClickListener(this)
                    );
                    dialog = builder.create();
                    // A service has no activity window, so the dialog uses TYPE_SYSTEM_ALERT to
                    // show above other apps.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setMessage(retryMessage + service.noFixCount);
                    }
                }

                break;
            case 2:
                // Closing the dialog clears the first failure time and the notifications. The field is
                // reset so the next failure starts a fresh dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                    service.clearLastSendTime();
                    AppNotifier.getInstance(service).resetNotifications();
                }
                // This runs whether or not a dialog was open, but only while the icon is off.
                // Later message-2 calls skip the inline broadcast.
                if (!AppNotifier.getInstance(service).getRunningIconEnabled()) {
                    AppNotifier.getInstance(service).setRunningIconEnabled(true);
                    Intent inIntent = new Intent();
                    inIntent.setAction("ACTION_CALL_INLINE");
                    inIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    service.sendBroadcast(inIntent);
                    AppNotifier.getInstance(service).resetNotifications();
                }

                break;

            case 0:
                Intent intentUserState = new Intent();
                intentUserState.setAction("keep_login_status");
                service.sendBroadcast(intentUserState);

            default:
                break;
        }

    }

}
