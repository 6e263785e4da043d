/*
 * Handles the neutral button of the retry dialog built by RetryDialogHandler: a click only clears
 * the app's notifications through AppNotifier, with the handler's service as context.
 */
package com.android.xks.service;

import android.content.DialogInterface;

import com.android.xks.util.AppNotifier;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final RetryDialogHandler handler;

    DismissClickListener(RetryDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        AppNotifier.getInstance(this.handler.service).resetNotifications();
    }
}
