/*
 * On click, hides the outlay footer message, shows its loading indicator and calls loadOutlay to
 * request the next outlay page again.
 */
package com.android.xks.activity.user;

import android.view.View;

final class AssetRetryClickListener implements View.OnClickListener {
   final AssetDetailActivity activity;

   AssetRetryClickListener(AssetDetailActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      this.activity.outlayFooterMsg.setVisibility(View.GONE);
      this.activity.outlayFooterLoading.setVisibility(View.VISIBLE);
      this.activity.loadOutlay();
   }
}
