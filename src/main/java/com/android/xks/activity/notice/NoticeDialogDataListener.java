/*
 * Refreshable that NoticeDetailActivityDialog registers with the application. refresh drops the
 * unread notices from the dialog's copy and appends the application's current list. It then posts
 * a redraw to the dialog's handler.
 */
package com.android.xks.activity.notice;

import com.android.xks.Refreshable;
import com.android.xks.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新数据时的监听器
 */
final class NoticeDialogDataListener implements Refreshable {

	final NoticeDetailActivityDialog dialog;
	
	NoticeDialogDataListener(NoticeDetailActivityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void refresh() {
		//移除所有未读信息
		List<Notice> list = new ArrayList<Notice>();

		for (Notice notice : dialog.noticeList) {
			if (notice.getStatus() == 0) {
				list.add(notice);
			}
		}

		dialog.noticeList.removeAll(list);
		dialog.noticeList.addAll(dialog.application.getNotices());
		// The redraw is posted rather than called directly, so views change only on the handler's
		// thread.
		dialog.handler.post(new DialogRefreshTask(this));
	}

}
