/*
 * Routes login results to LogonActivity.handleLoginResult. What 1 passes the message so its data
 * is parsed, and any other what passes null, so the order screen opens without notices. Exceptions
 * are printed and swallowed, and one thrown before navigation leaves the login screen open.
 */
package com.android.xks.activity.user;

import android.os.Handler;
import android.os.Message;

final class LogonResultHandler extends Handler {
    final LogonActivity logonActivity;

    LogonResultHandler(LogonActivity activity) {
        logonActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    LogonActivity.handleLoginResult(logonActivity, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    LogonActivity.handleLoginResult(logonActivity, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
