/*
 * Click listener whose onClick does nothing, so tapping a deduction row has no effect.
 */
package com.android.xks.activity.user;

import android.view.View;

final class DedutEmptyClickListener implements View.OnClickListener {
   final DedutDetailAdapter adapter;

   DedutEmptyClickListener(DedutDetailAdapter adapter) {
      this.adapter = adapter;
   }

   public final void onClick(View v) {
   }
}
