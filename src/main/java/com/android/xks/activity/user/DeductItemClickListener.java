/*
 * Opens DedutDetailActivity for the clicked deduct record, passing its year-month, income and
 * order count as the detail_time, BUNDLER_KEY_MONEY and BUNDLER_KEY_NUM extras.
 */
package com.android.xks.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class DeductItemClickListener implements AdapterView.OnItemClickListener {
    final AccountActivity accountActivity;
    
    DeductItemClickListener(AccountActivity activity) {
        accountActivity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into deductRecords, so the list view must show
        // exactly those records in the same order.
        String yearMonth = accountActivity.deductRecords.get(position)[0];
        Intent detailIntent = new Intent(accountActivity, DedutDetailActivity.class);
        detailIntent.putExtra("detail_time", yearMonth);
        detailIntent.putExtra("BUNDLER_KEY_MONEY",
            accountActivity.deductRecords.get(position)[1]);
        detailIntent.putExtra("BUNDLER_KEY_NUM",
            accountActivity.deductRecords.get(position)[2]);
        accountActivity.startActivity(detailIntent);
    }

}
