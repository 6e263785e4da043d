/*
 * Updates AccountActivity once its income data arrives: what 1 fills the name and balance, binds
 * an OrderAdapter when income records exist, then swaps the loading layout for the order body.
 * What 3 keeps the loading layout but hides its spinner and shows the server-busy text; other
 * codes are ignored.
 */
package com.android.xks.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;

final class AccountHandler extends Handler {
    final AccountActivity accountActivity;

    AccountHandler(AccountActivity activity) {
        accountActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                accountActivity.userNameView.setText(accountActivity.userName);
                accountActivity.balanceView.setText(accountActivity.balance);
                // A null or empty list hides the income list, but the body layout below is still
                // made visible.
                if (accountActivity.incomeRecords != null && accountActivity.incomeRecords.size() > 0) {
                    // 有记录
                    accountActivity.incomeListView.setAdapter(new OrderAdapter(accountActivity, accountActivity));
                    accountActivity.noRecordView.setVisibility(View.GONE);
                    accountActivity.incomeListView.setVisibility(View.VISIBLE);
                } else {
                    // 无记录
                    accountActivity.incomeListView.setVisibility(View.GONE);
                }
                accountActivity.orderBodyLayout.setVisibility(View.VISIBLE);
                accountActivity.loadingLayout.setVisibility(View.GONE);
                break;
            case 3:
                accountActivity.loadingProgress.setVisibility(View.GONE);
                accountActivity.loadingText.setText(R.string.alert_server_busy);
                break;
            default:
                break;
        }
    }
}
