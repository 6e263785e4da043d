/*
 * Presents MyAccountMoneyActivity's records list, read fresh on each call, as rows showing an
 * amount and a time. getView reuses a recycled row only when its tag is a HistoryViewHolder.
 * Otherwise it inflates a new row and stores its views in a new holder set as the tag.
 */
package com.android.xks.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;

final class MyAccountHistoryAdapter extends BaseAdapter {
	
	final MyAccountMoneyActivity activity;
	public MyAccountHistoryAdapter(MyAccountMoneyActivity activity,
			Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	private LayoutInflater inflater;


	@Override
	public final int getCount() {
		// A null records list counts as an empty list rather than throwing.
		return activity.records != null ? activity.records.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return activity.records != null ? activity.records.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		HistoryViewHolder holder;
		View v;
		// The instanceof test also fails for a null tag, so a view without a holder is replaced by
		// a fresh inflation instead of being cast.
		if(convertView != null && convertView.getTag() instanceof HistoryViewHolder){
			holder= (HistoryViewHolder)convertView.getTag();
			v = convertView;
		}else{
			v = inflater.inflate(R.layout.history_tixian_itm, null);
			//创建viewHolder
			holder= new HistoryViewHolder(this);
			holder.incomeView=(TextView)v.findViewById(R.id.tv_history_income);
			holder.dateView= (TextView)v.findViewById(R.id.tv_history_date);
			v.setTag(holder);
		}
		// Index 0 is the amount and index 1 the time, in the order onResponse builds them.
		String[] history = activity.records.get(position);  
		holder.incomeView.setText(history[0]);
		holder.dateView.setText(history[1]);
		return v;
	}
}
