/*
 * OK handler for the missing-storage prompt that finishes OrderMainActivity; it casts appContext,
 * so createDialog attaches it only when that context is an OrderMainActivity.
 */
package com.android.xks.util.update;

import android.content.DialogInterface;

import com.android.xks.activity.order.OrderMainActivity;

/**
 * 结束OrderMainActivity以关闭程序
 */
final class ExitAppClickListener implements DialogInterface.OnClickListener {

    ExitAppClickListener(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    public final void onClick(DialogInterface dialog, int which) {
        ((OrderMainActivity) UpdateManager.appContext).finish();
    }
}
