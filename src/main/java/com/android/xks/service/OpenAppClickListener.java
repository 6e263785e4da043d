/*
 * Handles the retry dialog's positive button: it clears notifications and then opens
 * OrderMainActivity, with the handler's service as context.
 */
package com.android.xks.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.util.AppNotifier;

final class OpenAppClickListener implements DialogInterface.OnClickListener {
    final RetryDialogHandler handler;

    OpenAppClickListener(RetryDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        AppNotifier.getInstance(this.handler.service).resetNotifications();
        Intent intent = new Intent(this.handler.service, OrderMainActivity.class);
        // The context is a service, not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.handler.service.startActivity(intent);
    }
}
