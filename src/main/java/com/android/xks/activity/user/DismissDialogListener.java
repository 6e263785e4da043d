/*
 * Button listener that only dismisses its dialog; the login-failure dialog uses it for its OK
 * button.
 */
package com.android.xks.activity.user;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LogonActivity logonActivity;

    DismissDialogListener(LogonActivity activity) {
        logonActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
