/*
 * Binds a list of string-array rows to asset_detail_item views, reusing each row's views through
 * an AssetViewHolder kept in the view tag. A row holds title, subtitle and amount at indexes 0 to
 * 2, a type code at 3, an order number at 4 and an optional reason at 5. Rows whose type code is
 * "2" get a green amount, a visible more icon and a click that opens order detail through
 * AssetOrderClickListener. All other rows get a red amount and a listener that does nothing.
 */
package com.android.xks.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.util.StringUtils;

import java.util.List;

final class AssetDetailAdapter extends BaseAdapter {
   final AssetDetailActivity activity;
   /**
    * Holds the same list object the activity passed in. AssetOrderClickListener reads it when a
    * row is clicked.
    */
   List<String[]> items;
   private Context context;
   private LayoutInflater inflater;
   private String[] currentRow;

   public AssetDetailAdapter(AssetDetailActivity activity, Context context, List items) {
      super();
      this.activity = activity;
      this.items = items;
      this.inflater = LayoutInflater.from(context);
      this.context = context;
   }

   public final int getCount() {
      // A null list reports zero rows, so getView, which indexes items without a null check, is
      // not reached.
      return this.items != null ? this.items.size() : 0;
   }

   public final Object getItem(int position) {
      return this.items != null ? this.items.get(position) : null;
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      AssetViewHolder viewHolder;
      if (convertView != null && convertView.getTag() instanceof AssetViewHolder) {
         viewHolder = (AssetViewHolder)convertView.getTag();
      } else {
         viewHolder = new AssetViewHolder(this);
         convertView = this.inflater.inflate(R.layout.asset_detail_item, null);
         viewHolder.titleText = (TextView)convertView.findViewById(R.id.text1);
         viewHolder.subtitleText = (TextView)convertView.findViewById(R.id.text2);
         viewHolder.moneyText = (TextView)convertView.findViewById(R.id.text3);
         viewHolder.reasonText = (TextView)convertView.findViewById(R.id.text4);
         viewHolder.moreIcon = (ImageView)convertView.findViewById(R.id.img_more);
         viewHolder.clickArea = (RelativeLayout)convertView.findViewById(R.id.rl_item_click);
         convertView.setTag(viewHolder);
      }

      // Each row needs at least four entries, because index 3 is read below.
      this.currentRow = this.items.get(position);
      viewHolder.titleText.setText(this.currentRow[0]);
      viewHolder.subtitleText.setText(this.currentRow[1]);
      viewHolder.moneyText.setText("￥" + this.currentRow[2]);
      if(this.currentRow.length == 6 && !StringUtils.isEmptyValue(currentRow[5])){
         viewHolder.reasonText.setText(currentRow[5]);
         viewHolder.reasonText.setVisibility(View.VISIBLE);
      }else{
         viewHolder.reasonText.setText("");
      }
      // Both branches set a listener, so a recycled view never keeps the previous row's click
      // target. For example, a type "4" row from AssetRecordCallback is red and does nothing when
      // tapped.
      if (this.currentRow[3].equals("2")) {
         viewHolder.moneyText
               .setTextColor(this.context.getResources().getColor(R.color.green));
         viewHolder.moreIcon.setVisibility(View.VISIBLE);
         viewHolder.clickArea.setOnClickListener(new AssetOrderClickListener(this, position));
      } else {
         viewHolder.moneyText.setTextColor(this.context.getResources().getColor(R.color.red));
         viewHolder.moreIcon.setVisibility(View.INVISIBLE);
         viewHolder.clickArea.setOnClickListener(new AssetEmptyClickListener(this));
      }

      return convertView;
   }
}
