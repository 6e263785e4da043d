/*
 * Turns the numeric codes sent by VersionCheckCallback into toasts and dialogs on the thread that
 * owns this handler. Codes 26, 28 and 1 are shown only for checks started with showProgress set,
 * so background checks stay silent on them; 22, 23, 24 and 29 are always shown. Each case swallows
 * its own exceptions, so a failure to show one prompt, for example after the context has gone
 * away, never reaches the looper.
 */
package com.android.xks.util.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.xks.R;

import java.net.HttpURLConnection;

/**
 * 软件更新控制类
 */
final class UpdateHandler extends Handler {

    UpdateHandler(UpdateManager updateManager) {
        super();
        owner = updateManager;
    }

    private final UpdateManager owner;

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 26:
                try {
                    // 已是最新版本
                    if (owner.showProgress) {
                        owner.createDialog(26).show();
                    }
                } catch (Exception e) {
                }
                break;
            case 28:
                try {
                    // 网络异常
                    if (owner.showProgress) {
                        owner.createDialog(28).show();
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    if (owner.showProgress) {
                        String msg = UpdateManager.appContext.getString(R.string.connect_service_fail);
                        // A 200 code with no usable body means the server was reached, so the
                        // data-failure text replaces the connection-failure text; any other code,
                        // such as 0 or 404, keeps the connection text.
                        if (owner.responseCode == HttpURLConnection.HTTP_OK) {
                            msg = UpdateManager.appContext.getString(R.string.get_data_fail);
                        }
                        Toast.makeText(UpdateManager.appContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                break;
            case 23:
                try {
                    // 通知本地安装更新
                    owner.createDialog(23).show();
                } catch (Exception e) {

                }
                break;
            case 22:
                try {
                    // 通知提示下载最新版本
                    owner.createDialog(22).show();
                } catch (Exception e) {

                }
                break;
            case 24:
                try {
                    // 下载完成进行安装提示
                    owner.createDialog(24).show();
                } catch (Exception e) {

                }
                break;
            case 29:
                try {
                    // A dialog stored in runningDialog is cancelled before the fallback message is
                    // shown, so the two are not on screen together.
                    if (owner.runningDialog != null) {
                        owner.runningDialog.cancel();
                    }
                    owner.createDialog(29).show();
                } catch (Exception e) {

                }
                break;
        }
    }
}
