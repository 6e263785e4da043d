/*
 * Applies a notice-list response to the shared static list on the main screen's handler, then
 * tells the adapter to redraw. Mode 101 appends the parsed page. Any other mode prepends only the
 * notices whose id is not yet in the list.
 */
package com.android.xks.activity.notice;

import java.util.List;

import org.json.JSONObject;

import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.model.Notice;

/**
 * 处理通知列表请求结果的任务
 */
final class NoticeLoadTask implements Runnable {

	final NoticeMainActivity activity;
	private final int status;
	private final int mode;
	private final JSONObject response;

	NoticeLoadTask(NoticeMainActivity activity, int status, int mode, JSONObject response) {
		this.activity = activity;
		this.status = status;
		this.mode = mode;
		this.response = response;
	}

	@Override
	public final void run() {
		// A non-200 status skips parsing but still notifies the adapter.
		if (status == 200) {
			try {
				if (mode == 101) {
					NoticeMainActivity.noticeList.addAll(NoticeFetcher.parseNoticeList(response, activity.gson));
				} else {
					//增加新的通知信息：1、如果有重复的通知丢弃。2、增加新的通知到开头
					List<Notice> list = NoticeFetcher.parseNoticeList(response, activity.gson);

					for (int i = 0; i < list.size(); i++) {
						Notice notice = list.get(i);
						boolean contains = false;
						for (int j = 0; j < NoticeMainActivity.noticeList.size(); j++) {
							if (NoticeMainActivity.noticeList.get(j).getId().equals(notice.getId())) {
								contains = true;
							}
						}
						if (!contains) {
							// Each new notice goes to index 0, so a parsed batch [A, B] ends up as
							// [B, A, old...].
							NoticeMainActivity.noticeList.add(0, notice);
						}
					}
				}
			} catch (Exception e) {
				// Parse failures are only logged, and notices added before the failure stay in the
				// list.
				e.printStackTrace();
			}
		}

		//更新界面
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
