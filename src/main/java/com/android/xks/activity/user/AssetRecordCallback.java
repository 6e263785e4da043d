/*
 * Parses one page of outlay records from an HTTP response and appends them to the activity's
 * outlayRecords as adapter rows. It then stores the total page count, advances outlayPage and
 * sends message 1 to outlayHandler. A non-200 status, or a body that fails to decode or parse,
 * sends message 2 instead.
 */
package com.android.xks.activity.user;

import org.json.JSONArray;
import org.json.JSONObject;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

final class AssetRecordCallback implements ResponseCallback {
   final AssetDetailActivity activity;

   AssetRecordCallback(AssetDetailActivity activity) {
      super();
      this.activity = activity;
   }

   public final void onResponse(int statusCode, byte[] data) {
      if (statusCode == 200) {
         try {
            String json = StringUtils.decodeUtf8Json(data);
            JSONObject jsonObj = new JSONObject(json);

            // A bad or missing infos array is swallowed here. Rows added before the failing entry
            // stay, and the page still counts as loaded.
            try {
               JSONArray infos = jsonObj.getJSONArray("infos");

               for (int i = 0; i < infos.length(); ++i) {
                  JSONObject info = infos.getJSONObject(i);
                  int type = info.getInt("type");
                  String date = info.getString("date");
                  String money = info.getString("money");
                  String reason = info.optString("exchangeReason");
                  String outlayKind;
                  if (type == 4) {
                     outlayKind = "订单扣款";
                  } else {
                     outlayKind = "提款";
                  }

                  // This follows AssetDetailAdapter's row layout. For example, type 4 with money
                  // "10" gives [label, date, "10", "4", "", reason], a red row that does nothing
                  // when tapped. An absent exchangeReason comes back from optString as an empty
                  // string.
                  String[] arr = new String[] { outlayKind, date, money, type + "", "", reason };
                  this.activity.outlayRecords.add(arr);
               }
            } catch (Exception ignored) {

            }

            try {
               this.activity.outlayTotalPages = jsonObj.getInt("totalPage");
            } catch (Exception ignored) {
               this.activity.outlayTotalPages = 0;
            }

            this.activity.outlayPage++;
            this.activity.outlayHandler.sendEmptyMessage(1);
         } catch (Exception e) {
            e.printStackTrace();
            this.activity.outlayHandler.sendEmptyMessage(2);
         }
      } else {
         this.activity.outlayHandler.sendEmptyMessage(2);
      }

   }
}
