/*
 * Shows one notice at a time from the shared static NoticeMainActivity.noticeList, with previous
 * and next links, a position counter and the HTML body. The list screen sets the static
 * currentIndex before launching, and NoticeDetailClickListener moves it and calls showNotice
 * again. Each display marks the notice read, recomputes the application's initialized flag as
 * "some notice is still unread", and passes the notice id to NoticeFetcher.fetchNoticeDetail.
 */
package com.android.xks.activity.notice;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.model.Notice;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

/**
 * 通知详情
 */
public class NoticeDetailActivity extends AbstractBaseFrameActivity {

	/**
	 * 通知的位置
	 */
    public static int currentIndex = 0;
    /**
     * Notice on screen; the click listener sets it to noticeList.get(currentIndex) before each
     * showNotice call.
     */
    Notice currentNotice;
	private TextView noticeTitleView;
	private TextView fromView;
	private TextView timeView;
	private TextView contentView;
	private TextView lastView;

	private TextView numView;
	private TextView nextView;
	private TextView titleBarView;
	private View.OnClickListener clickListener = new NoticeDetailClickListener(this);
	private EKSApplication application;

    /**
     * 显示信息
     */
    final void showNotice() {
        //点击一个后保存它的“读”状态
        if (currentNotice.getStatus() == 0) {
            // The notice is removed and reinserted at the same index, so the list keeps its size
            // and order and that slot holds this object.
            currentNotice.markRead();
            NoticeMainActivity.noticeList.remove(currentIndex);

            NoticeMainActivity.noticeList.add(currentIndex, currentNotice);
        }

        //判断是否将所有的 通知信息都已读取
        //有一个未读就表示没有读完
        application.setInitialized(false);

        // The flag is cleared first and set at the first notice still at status 0; statuses [1, 0,
        // 1] set it true, while [1, 1] leave it false.
        for (Notice notice : NoticeMainActivity.noticeList) {
            if (notice.getStatus() == 0) {
                application.setInitialized(true);
                break;
            }
        }

        // The counter is 1-based: index 2 in a list of 5 shows 3/5.
        numView.setText((currentIndex + 1) + "/" + NoticeMainActivity.noticeList.size());
        noticeTitleView.setText(currentNotice.getTitle());
        fromView.setText("来源：" + currentNotice.getSource());
        timeView.setText("时间：" + currentNotice.getTime());
        contentView.setText(Html.fromHtml(currentNotice.getContent()));

        // The title bar changes only when the notice has a non-empty page title; otherwise it
        // keeps its current text.
        if (!StringUtils.isEmptyValue(currentNotice.getPageTitle())) {
            titleBarView.setText(currentNotice.getPageTitle());
        }

        lastView.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);

        // On the last notice the next link is hidden.
        if (currentIndex + 1 == NoticeMainActivity.noticeList.size()) {
            nextView.setVisibility(View.GONE);
        } else {
            nextView.setVisibility(View.VISIBLE);
            nextView.setText(Html.fromHtml("<u>下一条</u>"));
        }

        NoticeFetcher.fetchNoticeDetail(this, currentNotice.getId(), new Handler());
    }

	@Override
	protected final int getLayoutId() {
		return R.layout.notice_detail_layout;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_notice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        application = (EKSApplication) this.getApplication();

		// With an empty list, the screen shows a toast, clears the flag and finishes; the return
		// stops onCreate before any view lookup or index read.
		if (NoticeMainActivity.noticeList.size() <= 0) {
			DialogUtils.showToast(this, "没有新的通知。");

			application.setInitialized(false);

			finish();
			return;
		}

		//当前的通知信息：
		currentNotice = NoticeMainActivity.noticeList.get(currentIndex);
		noticeTitleView = (TextView) findViewById(R.id.tv_notice_title);
		fromView = (TextView) findViewById(R.id.tv_notice_from);
		timeView = (TextView) findViewById(R.id.tv_notice_time);
		contentView = (TextView) findViewById(R.id.tv_notice_content);

		lastView = (TextView) findViewById(R.id.tv_last);
		numView = (TextView) findViewById(R.id.tv_num);
		nextView = (TextView) findViewById(R.id.tv_next);
		titleBarView = (TextView) findViewById(R.id.tv_title);
		lastView.setText(Html.fromHtml("<u>上一条</u>"));
		// Starts hidden; showNotice then sets its real visibility from currentIndex.
		lastView.setVisibility(View.GONE);
		lastView.setOnClickListener(clickListener);
		nextView.setOnClickListener(clickListener);
		showNotice();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed to super.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();

			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
