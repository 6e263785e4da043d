/*
 * Binds deduction rows built by DedutDataCallback to dedut_detail_item views, reusing views
 * through a DedutViewHolder stored in the view tag. Each row shows its order number and its amount
 * after a fixed label. Its click area gets a listener that does nothing.
 */
package com.android.xks.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xks.R;

import java.util.List;

final class DedutDetailAdapter extends BaseAdapter {
   private List<String[]> items;
   private Context context;
   private LayoutInflater inflater;
   final DedutDetailActivity activity;
   private String[] currentRow;

   public DedutDetailAdapter(DedutDetailActivity activity, Context context, List items) {
      super();
      this.activity = activity;
      this.items = items;
      this.inflater = LayoutInflater.from(context);
      this.context = context;
   }

   public final int getCount() {
      // A null list reports zero rows, so getView, which indexes items directly, is not reached.
      return this.items != null?this.items.size():0;
   }

   public final Object getItem(int position) {
      return this.items != null?this.items.get(position):null;
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      DedutViewHolder viewHolder;
      if (convertView != null && convertView.getTag() instanceof DedutViewHolder) {
         viewHolder = (DedutViewHolder)convertView.getTag();
      } else {
         viewHolder = new DedutViewHolder(this);
         convertView = this.inflater.inflate(R.layout.dedut_detail_item, null);
         viewHolder.dateText = (TextView)convertView.findViewById(R.id.text1);
         viewHolder.amountText = (TextView)convertView.findViewById(R.id.text2);
         viewHolder.clickArea = (RelativeLayout)convertView.findViewById(R.id.rl_item_click);
         convertView.setTag(viewHolder);
      }

      this.currentRow = this.items.get(position);
      // In the rows DedutDataCallback builds, index 3 is orderNo and index 1 is money. So the view
      // held as dateText shows the order number.
      viewHolder.dateText.setText(this.currentRow[3]);
      viewHolder.amountText.setText("订单金额：" + this.currentRow[1]);

      // The listener is set on every bind, so a recycled view never keeps an older one.
      viewHolder.clickArea.setOnClickListener(new DedutEmptyClickListener(this));
      return convertView;
   }
}
