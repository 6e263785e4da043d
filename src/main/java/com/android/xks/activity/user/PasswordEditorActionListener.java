/*
 * Any editor action on the password field, whatever its actionId, runs the full login validation
 * and request and is consumed by returning true.
 */
package com.android.xks.activity.user;

import android.view.KeyEvent;
import android.widget.TextView;

final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final LogonActivity logonActivity;

    PasswordEditorActionListener(LogonActivity activity) {
        logonActivity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        logonActivity.attemptLogin();
        return true;
    }
}
