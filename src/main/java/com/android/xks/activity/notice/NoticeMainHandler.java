/*
 * Handles the result of the full notice fetch for the main screen. A message with what 1 carries a
 * JSONObject: its parsed notices replace the static list, the application's notice list is
 * cleared, and paging is enabled from the "more" flag. Then either an empty message or a new
 * adapter is shown. A message with what 2 shows msg.obj as error text, or a default network
 * message when it is empty.
 */
package com.android.xks.activity.notice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

/**
 * 通知列表加载结果的处理器
 */
final class NoticeMainHandler extends Handler {

	final NoticeMainActivity activity;

	NoticeMainHandler(NoticeMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				JSONObject jsonObject = (JSONObject) msg.obj;
				NoticeMainActivity.noticeList.clear();
				NoticeMainActivity.noticeList.addAll(NoticeFetcher.parseNoticeList(jsonObject, activity.gson));
				activity.application.getNotices().clear();
				activity.listView.getListView().setPullLoadEnable(jsonObject.optBoolean("more"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Also reached after a caught exception; a failed parse leaves the list cleared, so
			// the empty message shows.
			if (NoticeMainActivity.noticeList == null || NoticeMainActivity.noticeList.size() <= 0) {
				activity.listView.showMessage("没有通知信息");
			} else {
				activity.adapter = new NoticeAdapter(activity, activity);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setVisibility(View.VISIBLE);
			}
           
			break;
		case 2: {
			String message = StringUtils.isEmptyValue(msg.obj) ? "网络连接失败,请稍后重试!" : msg.obj.toString();
			activity.listView.showMessage(message);
		}
		}

	}
}
