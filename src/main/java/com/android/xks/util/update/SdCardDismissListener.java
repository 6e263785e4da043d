/*
 * OK handler of the missing-storage prompt shown outside OrderMainActivity; the click only closes
 * the dialog, so the app keeps running.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

final class SdCardDismissListener implements DialogInterface.OnClickListener {

    SdCardDismissListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
