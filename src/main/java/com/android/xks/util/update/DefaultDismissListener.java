/*
 * OK handler for the fallback dialog; its empty body leaves closing to the AlertDialog, which
 * dismisses itself after a button click.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

final class DefaultDismissListener implements DialogInterface.OnClickListener {

    DefaultDismissListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
