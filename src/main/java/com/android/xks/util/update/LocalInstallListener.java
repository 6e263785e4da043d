/*
 * OK handler of the prompt offering an apk already on storage; it runs the same signature-checked
 * installApk used after a download.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

/**
 * 本地版本安装
 */
final class LocalInstallListener implements DialogInterface.OnClickListener {

    LocalInstallListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateManager.installApk();
    }
}
