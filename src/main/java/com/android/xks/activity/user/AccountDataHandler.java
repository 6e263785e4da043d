/*
 * Applies the result of an account load to AccountActivity's views, reading the cached name,
 * balance and deduct records that the activity already holds. Message what 1 is the success path:
 * it clears the first-load flag, fills the name and balance (showing "未知" when a value is empty)
 * and attaches a fresh DeductAdapter when records exist. Any other what is treated as failure: it
 * toasts the message text or a server-busy string and refreshes the same fields without a new
 * adapter. Both paths then cancel the progress dialog if it is showing.
 */
package com.android.xks.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

final class AccountDataHandler extends Handler {
    /**
     * The activity whose fields this handler reads and whose views it changes; no state is kept
     * here.
     */
    final AccountActivity accountActivity;
    
    AccountDataHandler(AccountActivity activity) {
        accountActivity = activity;
    }
    
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                accountActivity.firstLoad = false;
                accountActivity.userNameView.setText(StringUtils.isEmptyValue(accountActivity.cachedUserName) ? "未知"
                        : accountActivity.cachedUserName);
                accountActivity.balanceView.setText(StringUtils.isEmptyValue(accountActivity.cachedBalance) ? "未知"
                        : accountActivity.cachedBalance);
                accountActivity.balanceTipView.setText("销售累计：");
                // Null or empty records hide the list and show the no-record view instead, for
                // example after a response with no "infos" items.
                if (accountActivity.deductRecords != null && accountActivity.deductRecords.size() > 0) {
                    accountActivity.noRecordView.setVisibility(View.GONE);
                    accountActivity.deductListView
                            .setAdapter(new DeductAdapter(accountActivity, accountActivity));
                    accountActivity.deductListView.setVisibility(View.VISIBLE);
                } else {
                    accountActivity.deductListView.setVisibility(View.GONE);
                    accountActivity.noRecordView.setVisibility(View.VISIBLE);
                }
                accountActivity.incomeListView.setVisibility(View.GONE);
                break;
            default:
                // msg.obj may carry an error text; when it is empty, the server-busy resource
                // string is toasted instead.
                Object obj = msg.obj;
                DialogUtils.showToast(accountActivity,
                    StringUtils.isEmptyValue(obj) ? accountActivity
                        .getString(R.string.alert_server_busy) : obj.toString());
                accountActivity.userNameView.setText(StringUtils
                    .isEmptyValue(accountActivity.cachedUserName) ? "未知"
                        : accountActivity.cachedUserName);
                accountActivity.balanceView.setText(StringUtils.isEmptyValue(accountActivity.cachedBalance) ? "未知"
                        : accountActivity.cachedBalance);
                // Only visibility changes here; the list keeps whatever adapter an earlier success
                // gave it.
                if (accountActivity.deductRecords != null && accountActivity.deductRecords.size() > 0) {
                    accountActivity.noRecordView.setVisibility(View.GONE);
                    accountActivity.deductListView.setVisibility(View.VISIBLE);
                } else {
                    accountActivity.deductListView.setVisibility(View.GONE);
                    accountActivity.noRecordView.setVisibility(View.VISIBLE);
                }
                accountActivity.incomeListView.setVisibility(View.GONE);
                break;
        }
        // Runs after either branch; the null and isShowing checks make it a no-op when no dialog
        // is open.
        if (accountActivity.progressDialog != null && accountActivity.progressDialog.isShowing())
        {
            accountActivity.progressDialog.cancel();
        }
    }
}
