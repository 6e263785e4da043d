/*
 * Click listener bound to one adapter row. It stores the row's position in
 * NoticeDetailActivity.currentIndex and starts that screen, which reads the static index in
 * onCreate.
 */
package com.android.xks.activity.notice;

import android.content.Intent;
import android.view.View;

/**
 * 显示详细通知信息
 */
final class NoticeItemClickListener implements View.OnClickListener {

	final NoticeAdapter adapter;
	private final int position;
	
	NoticeItemClickListener(NoticeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
        if (position <= NoticeMainActivity.noticeList.size()) {
            NoticeDetailActivity.currentIndex = position;
            Intent intent = new Intent(adapter.activity, NoticeDetailActivity.class);
            adapter.activity.startActivity(intent);
        }
	}

}
