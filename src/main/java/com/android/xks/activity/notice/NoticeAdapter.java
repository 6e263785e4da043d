/*
 * Feeds the shared static NoticeMainActivity.noticeList into a list view, one row per notice.
 * getCount and getItem read that list directly, so changes to it show only after the owning screen
 * calls notifyDataSetChanged. Rows are recycled through a NoticeViewHolder stored as the row tag.
 * Each bound row gets a NoticeItemClickListener that carries its position into
 * NoticeDetailActivity.
 */
package com.android.xks.activity.notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.model.Notice;

final class NoticeAdapter extends BaseAdapter {

	final NoticeMainActivity activity;
	private LayoutInflater inflater;
	/**
	 * Scratch fields overwritten on every getView call; they hold only the row currently being
	 * bound.
	 */
	private NoticeViewHolder holder;
	private Notice currentNotice;

	public NoticeAdapter(NoticeMainActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return NoticeMainActivity.noticeList != null ? NoticeMainActivity.noticeList.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return NoticeMainActivity.noticeList != null ? NoticeMainActivity.noticeList.get(position) : null;	// 返回指定位置的通知
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if its tag is a NoticeViewHolder; otherwise a fresh row is
		// inflated and its four views are looked up once.
		if ((convertView != null) && (convertView.getTag() instanceof NoticeViewHolder)) {
			holder = (NoticeViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.notice_item_layout, null);
			holder = new NoticeViewHolder(this);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_notice_content);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_notice_time);
			holder.containerView = convertView.findViewById(R.id.ll_notice);

			convertView.setTag(holder);
		}

		currentNotice = NoticeMainActivity.noticeList.get(position);
		holder.titleView.setText(currentNotice.getTitle());
		holder.timeView.setText(currentNotice.getTime());
		holder.contentView.setText(Html.fromHtml(currentNotice.getContent()));

		// Status 0 marks an unread notice, which gets a bold black title; any other status gets a
		// plain gainsboro2 title.
		if (currentNotice.getStatus() == 0) {
			holder.titleView.getPaint().setFakeBoldText(true);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.black));
		} else {
			holder.titleView.getPaint().setFakeBoldText(false);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.gainsboro2));
		}

		// A new listener is made on every bind, so a recycled row always opens the position it
		// shows now.
		holder.containerView.setOnClickListener(new NoticeItemClickListener(this, position));
		return convertView;
	}
}
