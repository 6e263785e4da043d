/*
 * Receives the result of a login attempt on the handler's thread. A message with what 1 sends the
 * ACTION_CALL_INLINE broadcast and shows a re-login success toast. Any other what value only shows
 * a failure toast that asks the user to open the app and log in again.
 */
package com.android.xks.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.xks.util.DialogUtils;

final class LoginResultHandler extends Handler {
    final SessiongTimeOutService service;

    LoginResultHandler(SessiongTimeOutService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 上线通知
                Intent inIntent = new Intent();
                inIntent.setAction("ACTION_CALL_INLINE");
                inIntent.addCategory(Intent.CATEGORY_DEFAULT);
                service.sendBroadcast(inIntent);
                DialogUtils.showToast(service,
                        "重新登录成功");
                break;
            default:
                DialogUtils
                        .showToast(
                                service,
                                "登录失败，请打开程序重新登录");
                break;
        }
    }
}
