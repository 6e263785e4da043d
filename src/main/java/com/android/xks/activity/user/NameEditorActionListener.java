/*
 * Handles an editor action on the name field: it stores the trimmed name, keeps focus there with a
 * toast when the name is empty, and otherwise moves focus to the password field. It ignores
 * actionId and returns true, consuming every action.
 */
package com.android.xks.activity.user;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

final class NameEditorActionListener implements TextView.OnEditorActionListener {
    final LogonActivity logonActivity;

    NameEditorActionListener(LogonActivity activity) {
        logonActivity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        logonActivity.userName = StringUtils.trimSpaces(logonActivity.nameInput.getText().toString());
        if (logonActivity.userName == null || logonActivity.userName.length() == 0) {
            logonActivity.nameInput.requestFocus();
            DialogUtils.showToast(logonActivity, R.string.alert_login_no_value_login_name);
        } else {
            logonActivity.pwdInput.requestFocus();
        }
        return true;
    }
}
