package com.android.xks.activity.user;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AssetViewHolder {
   final AssetDetailAdapter adapter;
   TextView titleText;
   TextView subtitleText;
   TextView moneyText;
   TextView reasonText;
   ImageView moreIcon;
   RelativeLayout clickArea;

   private AssetViewHolder(AssetDetailAdapter adapter) {
      super();
      this.adapter = adapter;
   }

   AssetViewHolder(AssetDetailAdapter adapter, byte b) {
      this(adapter);
   }
}
