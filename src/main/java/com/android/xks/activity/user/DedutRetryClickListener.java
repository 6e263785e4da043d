/*
 * On click, hides the footer message, shows the footer loading indicator and calls
 * loadDeductDetail to request the deduction page again.
 */
package com.android.xks.activity.user;

import android.view.View;

final class DedutRetryClickListener implements View.OnClickListener {
   final DedutDetailActivity activity;

   DedutRetryClickListener(DedutDetailActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      this.activity.footerMsg.setVisibility(View.GONE);
      this.activity.footerLoading.setVisibility(View.VISIBLE);
      this.activity.loadDeductDetail();
   }
}
