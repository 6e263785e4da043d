/*
 * List adapter for the order history screen. It keeps its own copy of the orders, filled by the
 * constructor and replaced by updateOrders. Each row's price, start place, target address and
 * status text are bound through a ViewHolder cached in the row's tag. The upload hint is styled by
 * whether the order already has a picture, then hidden.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.model.OrderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单适配器
 */
final class OrderHistoryAdapter extends BaseAdapter {
  private List<OrderTask> orders = new ArrayList<OrderTask>();
  private LayoutInflater inflater;
  final OrderHistoryActivity activity;

  public OrderHistoryAdapter(final OrderHistoryActivity activity, Context context, List<OrderTask> orderList) {
    this.activity = activity;
    this.inflater = LayoutInflater.from(context);
    // The elements are copied, so later changes to orderList do not reach the adapter until
    // updateOrders is called.
    this.orders.addAll(orderList);
  }

  public final void updateOrders(List<OrderTask> orderList) {
    this.orders.clear();
    this.orders.addAll(orderList);
  }

  public final int getCount() {
    return orders.size();
  }

  public final Object getItem(int position) {
    // Returns the boxed position, not the OrderTask at that position.
    return Integer.valueOf(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    OrderTask orderTask = orders.get(position);
    final String orderId = orderTask.getOrderId();
    // A recycled row is reused only when its tag is a ViewHolder. Otherwise the row is inflated,
    // and its views are looked up once and stored in the tag.
    if (convertView != null && convertView.getTag() instanceof ViewHolder) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = inflater.inflate(R.layout.order_history_item, null);
      holder = new ViewHolder(OrderHistoryAdapter.this);
      holder.startName = ((TextView) convertView.findViewById(R.id.tv_start_name));
      holder.endName = ((TextView) convertView.findViewById(R.id.tv_end_name));
      holder.realMoney = ((TextView) convertView.findViewById(R.id.tv_order_real_money));
      holder.taskStatus = ((TextView) convertView.findViewById(R.id.tv_orderTaskStatus));
      holder.pictureHint = ((TextView) convertView.findViewById(R.id.tv_hasOrderPicture));
      holder.pictureHint.setOnClickListener(new CopyOnClickListener(this, orderId));
      convertView.setTag(holder);
    }
    // Every field is set on each call, reused rows included, so no text from an earlier order
    // remains.
    holder.realMoney.setText("￥" + orderTask.getRealMoney());
    holder.startName.setText(orderTask.getReservedPlace());
    holder.endName.setText(orderTask.getTargetAddress());
    String statusText = "";
    if (orderTask.hasOrderPicture()) {//已有服务单则不让上传
    	holder.pictureHint.setText("签名/服务单已上传");
		holder.pictureHint.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		holder.pictureHint.setTextColor(activity.getResources().getColor(R.color.red));
		// Turned off here and back on in the else branch, because a recycled row carries the
		// previous order's clickable state and colours.
		holder.pictureHint.setClickable(false);
    }else{
    	holder.pictureHint.setText("上传签名/服务单");
    	holder.pictureHint.setBackgroundColor(activity.getResources().getColor(R.color.top_item));
    	holder.pictureHint.setTextColor(Color.WHITE);
    	holder.pictureHint.setClickable(true);
	}
    holder.pictureHint.setVisibility(View.GONE);//服务单隐藏
    // Status codes 0 to 5 map to texts. Any other code leaves the status blank, since statusText
    // starts empty.
    switch (orderTask.getOrderTaskStatus()) {
	    case 0:
	    	statusText = "未接收"; break;
	    case 1:
	    	statusText = "正在执行"; break;
	    case 2:
	    	statusText = "到达指定地点"; break;
	    case 3:
	    	statusText = "服务开始"; break;
	    case 4:
	    	statusText = "已经完成"; break;
	    case 5:
	    	statusText = "取消任务"; break;
    }
    holder.taskStatus.setText(statusText);
    return convertView;
  }
}
