/*
 * Handles the server's answer to one leave or cancel request, turning it into a message for the
 * activity's handler and then closing the adapter's progress dialog. Success posts code 3 with the
 * day in arg1; every failure posts code 4 with a text.
 */
package com.android.xks.activity.attendance;

import android.os.Message;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

final class AttendanceCallback implements ResponseCallback {
    AttendanceCallback(CalendarAdapter adapter,boolean cancel,int position) {
        this.adapter = adapter;
        this.cancel = cancel;
        this.position = position;
    }

    @Override
    public final void onResponse(int statusCode, byte[] entity) {
        if (statusCode == 200) {
            try {
                String msg = StringUtils.decodeUtf8Json(entity);
                JSONObject jsonObj = new JSONObject(msg);

                Message message = new Message();
                // Starts as the success code 3 and becomes 4 when result is false.
                message.what = 3;

                if (jsonObj.getBoolean("result")) {
                    message.obj = cancel ? "消假成功" : "请假成功";
                    // ConfirmListener passes the day number here, and the handler flips the cell
                    // whose date text equals it.
                    message.arg1 = position;
                } else {
                    message.obj = jsonObj.getString("msg");
                    message.what = 4;
                }
                adapter.activity.handler.sendMessage(message);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 4;
                message.obj = cancel ? "消假失败，请稍后重试" : "请假失败，请稍后重试";
                adapter.activity.handler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 4;
            message.obj = cancel ? "消假失败，请稍后重试" : "请假失败，请稍后重试";
            adapter.activity.handler.sendMessage(message);
        }

        // Runs after every branch, so the dialog closes on success and failure alike.
        if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
            adapter.progressDialog.cancel();
        }
    }

    final CalendarAdapter adapter;
    private final boolean cancel;
    private final int position;
}
