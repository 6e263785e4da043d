/*
 * Turns an HTTP response with driver info into a message on the activity's uiHandler. On success
 * it sends what 0 with the driverInfos string as obj. It sends an empty what 1 message for a
 * non-200 status, an empty driverInfos value, or any decoding or JSON failure.
 */
package com.android.xks.activity.map;

import android.os.Message;

import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import org.json.JSONObject;

final class DriverInfoCallback implements ResponseCallback {

    final DriverMapActivity activity;

    DriverInfoCallback(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(int code, byte[] content) {
        if (code == 200) {
            String jsonInfos = null;
            JSONObject jsonObject = null;
            String infos = null;
            try {
                jsonInfos = StringUtils.decodeUtf8Json(content);
                jsonObject = new JSONObject(jsonInfos);
                infos = jsonObject.optString("driverInfos");
                // optString returns an empty string when the key is absent, so a missing field
                // reaches the same emptiness check as an empty one and ends in what 1.
                if (StringUtils.isEmptyValue(infos)) {
                    this.activity.uiHandler.sendEmptyMessage(1);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = infos;
                    this.activity.uiHandler.sendMessage(message);
                }
            } catch (Exception e) {
                this.activity.uiHandler.sendEmptyMessage(1);
                e.printStackTrace();
            }
        } else {
            this.activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
