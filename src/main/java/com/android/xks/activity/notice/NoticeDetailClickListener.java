/*
 * Handles the previous and next links of NoticeDetailActivity by moving the shared static
 * currentIndex and redrawing; past the last notice, next opens the order screen and closes the
 * detail screen.
 */
package com.android.xks.activity.notice;

import android.content.Intent;
import android.view.View;

import com.android.xks.R;
import com.android.xks.activity.order.OrderMainActivity;

final class NoticeDetailClickListener implements View.OnClickListener {

	final NoticeDetailActivity activity;
	
	NoticeDetailClickListener(NoticeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_last: {
			// The pre-decrement updates the static index before the read, so the index and
			// currentNotice stay matched.
			activity.currentNotice = NoticeMainActivity.noticeList.get(--NoticeDetailActivity.currentIndex);
			activity.showNotice();
		}

			break;
		case R.id.tv_next:
			if (NoticeDetailActivity.currentIndex + 1 == NoticeMainActivity.noticeList.size()) {
				//去订单界面
				Intent intent = new Intent(activity, OrderMainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				activity.currentNotice = NoticeMainActivity.noticeList.get(++NoticeDetailActivity.currentIndex);
				activity.showNotice();
			}
			break;
		}
	}
}
