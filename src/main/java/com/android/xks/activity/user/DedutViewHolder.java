/*
 * Holds one dedut_detail_item row's views. DedutDetailAdapter stores it in the row view's tag for
 * reuse.
 */
package com.android.xks.activity.user;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class DedutViewHolder {
   final DedutDetailAdapter adapter;
   TextView dateText;
   TextView amountText;
   RelativeLayout clickArea;

   DedutViewHolder(DedutDetailAdapter adapter) {
      super();
      this.adapter = adapter;
   }
}
