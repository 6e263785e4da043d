/*
 * Dialog callback for the login screen's clear-data prompt: button value -5 wipes the app's cache
 * through CacheUtils and toasts a success message, and any other value does nothing. The activity
 * is used only for its app object.
 */
package com.android.xks.activity.user;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.common.CacheUtils;

final class ClearDataCallback implements DialogCallback {
    final LogonActivity logonActivity;
    
    ClearDataCallback(LogonActivity activity) {
        logonActivity = activity;
    }
    
    @Override public final void onButtonClick(DialogInterface dialog, int which, int btnValue) {
        switch (btnValue) {
            case -5:
                // 清除程序数据：所有缓存，设置，账户等信息
                CacheUtils.clearAppCache(logonActivity.app);
                DialogUtils.showToast(logonActivity.app, "成功清除程序的数据");
                break;
            default:
                break;
        }
    }
}
