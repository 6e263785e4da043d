package com.android.xks.activity.map;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

/**
 * Forwards every dialog button except the neutral one, by its which value. resultConstant is not used.
 */
final class DriverDialogListener implements DialogCallback {

    final DriverMapActivity activity;

    DriverDialogListener(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which, int resultConstant) {
        switch (which) {
        case DialogInterface.BUTTON_NEUTRAL:
            break;
        default:
            this.activity.switchSearchType(which);
            break;
        }
    }
}
