/*
 * Feeds a sticky-header list of history records. Each row shows an amount and a time, and rows are
 * grouped under headers by their exchange time. getHeaderId turns the time string into a group id,
 * and getHeaderView draws the header text for a position. Both header and row views keep a holder
 * in the view's tag so that recycled layouts are reused.
 */
package com.android.xks.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.history.HistoryBean;
import com.android.xks.widget.headList.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 * 
 */
public final class GroupedHistoryAdapter extends BaseAdapter implements
		StickyHeaderAdapter {
  // 数据
	private List<HistoryBean> items;
	private Context context;
	private LayoutInflater inflater;
	private List<String> titles = new ArrayList<String>();

	public GroupedHistoryAdapter() {
		items = new ArrayList<HistoryBean>();
	}

	/**
	 * 
	 * @param context
	 * @param items
	 */
	public GroupedHistoryAdapter(Context context, List<HistoryBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final long getHeaderId(int position) {
		// headers are grouped by exchange time
		HistoryBean history = items.get(position);
		// Rows whose exchange time strings are equal get the same id, so consecutive equal times
		// share one header.
		return history.getExchangeTime().hashCode();
	}

	@Override
	public final View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		final HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder(this);
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// Guards against an empty list; with items present, the header shows the exchange time of
		// the row at this position.
		if (items.size() > 0) {
			HistoryBean history = items.get(position);
			holder.title.setText(history.getExchangeTime());
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		// Evaluates to items.size() in every case.
		return items.size() == 0 && items.isEmpty() ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id does not stay with its record when the data changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.e("=====data.size()======", items.size() + "");
		ItemHolder holder;
		// On first use this inflates history_item and caches its two text views in an ItemHolder
		// tag; recycled views skip those lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_item, parent, false);
			holder = new ItemHolder(this);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_history_money);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_history_time);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		HistoryBean history = items.get(position);

		holder.moneyView.setText(history.getExchangeMoney());
		holder.timeView.setText(history.getExchangeTime());

		return convertView;
	}

}
