/*
 * On click, hides the activity's income footer message, shows its loading indicator and starts the
 * next income load through loadIncome.
 */
package com.android.xks.activity.user;

import android.view.View;

final class AssetLoadMoreClickListener implements View.OnClickListener {
   final AssetDetailActivity activity;

   AssetLoadMoreClickListener(AssetDetailActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      this.activity.incomeFooterMsg.setVisibility(View.GONE);
      this.activity.incomeFooterLoading.setVisibility(View.VISIBLE);
      this.activity.loadIncome();
   }
}
