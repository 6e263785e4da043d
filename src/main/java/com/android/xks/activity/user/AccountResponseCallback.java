/*
 * Parses the account response body onto AccountActivity and then signals its refreshHandler: what
 * 1 after parsing, what 3 on a non-200 status or any parsing exception. The optional "account"
 * object fills the cached name and balance, and each "infos" element becomes a three-item deduct
 * record that DeductAdapter and DeductItemClickListener read by index.
 */
package com.android.xks.activity.user;

import android.util.Log;

import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountResponseCallback implements ResponseCallback{
    final AccountActivity accountActivity;

    AccountResponseCallback(AccountActivity activity) {
        accountActivity = activity;
    }

    @Override
    public final void onResponse(int statusCode, byte[] content) {
        if (statusCode == 200) {
            try {
                String contentString = StringUtils.decodeUtf8Json(content);
                int childCount = 0;
                JSONObject jsonObject = new JSONObject(contentString);
                // optJSONObject returns null when the key is absent, in which case the cached
                // values keep their earlier contents.
                JSONObject accountObject = jsonObject.optJSONObject("account");
                if (accountObject != null) {
                    // 设置缓存数据
                    accountActivity.cachedUserName = accountObject.optString("name");
                    accountActivity.cachedBalance = accountObject.optString("balance");
                }
                JSONArray childJsonArray = jsonObject
                    .optJSONArray("infos");
                if (childJsonArray != null) {
                    childCount = childJsonArray.length();
                }
                // The list is replaced, not appended to, so each response drops the earlier
                // records; without an "infos" array, childCount stays 0 and the list is empty.
                accountActivity.deductRecords = new ArrayList<String[]>();
                for (int j = 0; j < childCount; j++) {
                    JSONObject childObject = childJsonArray.getJSONObject(j);
                    String date = childObject.optString("yearMonth");
                    String income = childObject.optString("income");
                    
                    String orderNum = childObject.optString("orderNum");
                    // Index 0 is the year-month, 1 the income and 2 the order count, as the
                    // adapter and click listener expect.
                    accountActivity.deductRecords.add(new String[] { date, income, orderNum });
                }
                accountActivity.refreshHandler
                    .sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                accountActivity.refreshHandler.sendEmptyMessage(3);
            }
        } else {
            Log.e(accountActivity.simpleName, "[onResponse()] responseCode: " + statusCode);
            accountActivity.refreshHandler.sendEmptyMessage(3);
        }
    }
}
