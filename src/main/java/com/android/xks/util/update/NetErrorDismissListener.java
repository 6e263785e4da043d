/*
 * OK handler of the network-error dialog; it does nothing, and the AlertDialog closes itself after
 * the click.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

final class NetErrorDismissListener implements DialogInterface.OnClickListener {

    NetErrorDismissListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
