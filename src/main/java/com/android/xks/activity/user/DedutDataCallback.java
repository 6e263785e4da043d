/*
 * Parses one page of deduction records from an HTTP response into [date, money, orderId, orderNo]
 * rows and appends them to the activity's deductRecords. It then stores the total page count,
 * increments pageNo and posts message 1 to the activity handler. A non-200 status, or a body that
 * fails to decode or parse, posts message 3 instead.
 */
package com.android.xks.activity.user;

import org.json.JSONArray;
import org.json.JSONObject;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

final class DedutDataCallback implements ResponseCallback {
    final DedutDetailActivity activity;

    DedutDataCallback(DedutDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onResponse(int statusCode, byte[] data) {
        if (statusCode == 200) {
            try {
                String json = StringUtils.decodeUtf8Json(data);

                JSONObject jsonObj = new JSONObject(json);

                // A missing infos array, or a record lacking any of the four keys, ends the loop.
                // Rows already added stay, and the page still counts as loaded.
                try {
                    JSONArray infos = jsonObj.getJSONArray("infos");

                    for (int i = 0; i < infos.length(); ++i) {
                        JSONObject info = infos.getJSONObject(i);
                        String date = info.getString("date");
                        String money = info.getString("money");
                        String orderId = info.getString("orderId");
                        String orderNo = info.getString("orderNo");

                        String[] arr = new String[]{date, money, orderId, orderNo};
                        activity.deductRecords.add(arr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.deductTotalPages = jsonObj.getInt("totalPage");
                } catch (Exception e) {
                    activity.deductTotalPages = 0;
                }

                activity.pageNo++;
                activity.handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(3);
            }
        } else {
            activity.handler.sendEmptyMessage(3);
        }

    }
}
