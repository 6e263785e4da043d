package com.android.xks.util.update;

import android.content.DialogInterface;

/**
 * Clicking does nothing; the SD card warning only closes.
 */
final class SdCardDismissListener implements DialogInterface.OnClickListener {

    SdCardDismissListener(UpdateManager updatemanager) {
        super();
        owner = updatemanager;
    }

    private final UpdateManager owner;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
