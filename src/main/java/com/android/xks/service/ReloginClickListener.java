package com.android.xks.service;

import android.content.DialogInterface;

import com.android.xks.util.AppNotifier;
import com.android.xks.util.ManagerUtil;

/**
 * Dialog button that clears notifications and retries login with the service's account and password.
 * The result goes to expiryHandler.
 */
final class ReloginClickListener implements DialogInterface.OnClickListener {
    final SessiongTimeOutService service;

    ReloginClickListener(SessiongTimeOutService service) {
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        AppNotifier.getInstance(this.service).resetNotifications();
        ManagerUtil.login(this.service, this.service.loginAccount,
                this.service.loginPassword, this.service.expiryHandler, false);
    }
}
