/*
 * Handles the reply to the version check: it clears the in-progress flag, closes the waiting
 * dialog, and turns the JSON reply into either a message code for UpdateHandler or a direct call
 * to startDownload. It sends 1 when there is no body, 22 to prompt a download, 23 to install the
 * downloaded apk, 26 when already current, and 28 on any parse or lookup error.
 */
package com.android.xks.util.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.xks.util.StringUtils;
import com.android.xks.util.ManagerUtil;
import com.app.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 定义回调对象
 */
final class VersionCheckCallback implements ResponseCallback {

    VersionCheckCallback(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    @Override
    public final void onResponse(int originResponseCode, byte[] responseBytes) {
        // Cleared first so a new check can start and so startDownload below is not rejected as
        // already running.
        owner.updating = false;
        try {
            // A separate try keeps a failed dismiss from stopping the result handling.
            try {
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
            } catch (Exception ignore) {
            }
            if (responseBytes != null) {
                try {
                    String json = StringUtils.decodeUtf8Json(responseBytes);
                    JSONObject obj = new JSONObject(json);
                    // url and versionCode are required; getString or getInt throws when either is
                    // absent, which lands in the catch and sends 28.
                    owner.downloadUrl = obj.getString("url");
                    owner.latestVersionCode = obj.getInt("versionCode");
                    owner.forceUpgrade = obj.optInt("forceUpgrade", 0);
                    String packageName = UpdateManager.appContext.getPackageName();
                    PackageManager pm = UpdateManager.appContext.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    int currentVersion = packageInfo.versionCode;
                    // Example: installed 12, server 15 and downloaded apk 15 sends 23; downloaded
                    // 0 or 14 deletes leftovers and follows forceUpgrade; server 12 or lower sends
                    // 26.
                    if (owner.latestVersionCode > currentVersion) {
                        if (UpdateManager.getDownloadedVersionCode() == owner.latestVersionCode) {
                            // 提示本地安装
                            owner.handler.sendEmptyMessage(23);
                        } else {
                            // 下载失败或者重新下载(删除残留文件)
                            UpdateManager.deleteDownloadFiles();
                            // 0: 提示下载, 1: WiFi下直接下载, 2: 直接下载
                            switch (owner.forceUpgrade) {
                                case 0:
                                    owner.handler.sendEmptyMessage(22);
                                    break;
                                // Without WiFi this mode falls back to asking the user; values
                                // other than 0, 1 and 2 match no case, so nothing is shown or
                                // downloaded.
                                case 1:
                                    if(ManagerUtil.isWifiConnected(UpdateManager.appContext)) {
                                        owner.startDownload(false);
                                    } else {
                                        owner.handler.sendEmptyMessage(22);
                                    }
                                    break;
                                case 2:
                                    owner.startDownload(false);
                                    break;
                            }
                        }
                    } else {
                        // 已是最新版本
                        owner.handler.sendEmptyMessage(26);
                    }
                } catch (Exception e) {
                    owner.handler.sendEmptyMessage(28);
                    e.printStackTrace();
                }
            } else {
                // Saved for UpdateHandler, which picks the toast text from it: 200 means the
                // server answered but sent no data.
                owner.responseCode = originResponseCode;
                owner.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(28);
        }
    }
}
