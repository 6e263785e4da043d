/*
 * Click listener whose onClick is empty, set on asset rows that should not react when tapped.
 */
package com.android.xks.activity.user;

import android.view.View;

final class AssetEmptyClickListener implements View.OnClickListener {
   final AssetDetailAdapter adapter;

   AssetEmptyClickListener(AssetDetailAdapter adapter) {
      this.adapter = adapter;
   }

   public final void onClick(View v) {
   }
}
