/*
 * OK handler of the download-finished prompt; it calls installApk, which checks the apk's package
 * and signers before launching the installer.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

/**
 * 下载完成进行安装提示
 */
final class FinishLoadInstallListener implements DialogInterface.OnClickListener {

    FinishLoadInstallListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    public final void onClick(DialogInterface dialog, int which) {
        UpdateManager.installApk();
    }
}
