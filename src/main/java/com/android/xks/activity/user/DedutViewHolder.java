package com.android.xks.activity.user;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class DedutViewHolder {
   final DedutDetailAdapter adapter;
   TextView dateText;
   TextView amountText;
   RelativeLayout clickArea;

   private DedutViewHolder(DedutDetailAdapter adapter) {
      super();
      this.adapter = adapter;
   }

   DedutViewHolder(DedutDetailAdapter adapter, byte b) {
      this(adapter);
   }
}
