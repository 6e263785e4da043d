/*
 * Opens OrderHistoryDetailActivityNew for one asset row, passing that row's order number and this
 * screen's class name as intent extras.
 */
package com.android.xks.activity.user;

import android.content.Intent;
import android.view.View;

import com.android.xks.activity.order.OrderHistoryDetailActivityNew;

final class AssetOrderClickListener implements View.OnClickListener {
   private final int position;
   final AssetDetailAdapter adapter;



   AssetOrderClickListener(AssetDetailAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   public final void onClick(View v) {
      // The row is looked up when it is clicked, not when it is bound, so this reads whatever
      // entry sits at that position now.
      String number = adapter.items.get(this.position)[4];
      Intent intent = new Intent(adapter.activity, OrderHistoryDetailActivityNew.class);
      intent.putExtra("bundle_key_orderinfo_OrderId", number);
      intent.putExtra("bundle_key_from_where", AssetDetailActivity.class.getName());
      adapter.activity.startActivity(intent);
   }
}
