/*
 * OK handler of the up-to-date dialog; the empty body relies on AlertDialog dismissing itself
 * after the click.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

final class LatestVersionDismissListener implements DialogInterface.OnClickListener {

    LatestVersionDismissListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
