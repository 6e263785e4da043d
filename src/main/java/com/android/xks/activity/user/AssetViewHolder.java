/*
 * Caches the views of one asset_detail_item row. AssetDetailAdapter.getView fills it and keeps it
 * in the row view's tag, so recycled rows skip findViewById.
 */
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

   AssetViewHolder(AssetDetailAdapter adapter) {
      super();
      this.adapter = adapter;
   }
}
