/*
 * Parses one page of income records into AssetDetailActivity and then signals its incomeHandler:
 * what 1 on success, what 2 on a non-200 status or a body that cannot be decoded into a JSON
 * object. Each "infos" element is appended to incomeRecords as six strings, and the page counter
 * is advanced so the handler can compare it with totalPage.
 */
package com.android.xks.activity.user;

import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssetDetailResponseCallback implements ResponseCallback {
    final AssetDetailActivity assetDetailActivity;
    
    AssetDetailResponseCallback(AssetDetailActivity activity) {
        assetDetailActivity = activity;
    }
    
    @Override public final void onResponse(int statusCode, byte[] content) {
        if (statusCode == 200) {
            try {
                String contentString = StringUtils.decodeUtf8Json(content);
                JSONObject jsonObject = new JSONObject(contentString);
                // Item errors are caught here, so a bad element ends the loop but keeps the
                // earlier items, and the page still reports success.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("infos");
                    int length = jsonArray.length();
                    for (int index = 0; index < length; index++) {
                        JSONObject obj = jsonArray.getJSONObject(index);
                        // type, date, money and orderId are required because getInt and getString
                        // throw when a key is absent; exchangeReason falls back to "" through
                        // optString.
                        int type = obj.getInt("type");
                        String date = obj.getString("date");
                        String money = obj.getString("money");
                        String orderId = obj.getString("orderId");
                        String exchangeReason = obj.optString("exchangeReason");
                        String fromValue;
                        // Type 1 is labelled as a recharge ("充值"); every other value, such as 2,
                        // is labelled as order commission ("订单提成").
                        if (type == 1) {
                            fromValue = "充值";
                        } else {
                            fromValue = "订单提成";
                        }
                        // Record layout: label, date, money, type as text, orderId, exchange
                        // reason.
                        assetDetailActivity.incomeRecords.add(new String[] {
                                fromValue, date, money, String.valueOf(type),
                                orderId, exchangeReason });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    assetDetailActivity.incomeTotalPages = jsonObject
                        .getInt("totalPage");
                } catch (Exception e) {
                    assetDetailActivity.incomeTotalPages = 0;
                }
                assetDetailActivity.incomePage++;
                assetDetailActivity.incomeHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                assetDetailActivity.incomeHandler.sendEmptyMessage(2);
            }
        } else {
            assetDetailActivity.incomeHandler.sendEmptyMessage(2);
        }
    }
}
