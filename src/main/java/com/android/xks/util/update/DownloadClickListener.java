/*
 * OK handler of the new-version prompt; it starts the APK download through UpdateManager with the
 * running-update toast enabled.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

/**
 * 下载新版本Listener
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {

    DownloadClickListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    public final void onClick(DialogInterface dialog, int which) {
        owner.startDownload(true);
    }
}
