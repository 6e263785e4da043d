/*
 * Notice list screen. noticeList is a static list shared with the adapter, the detail screen and
 * the load tasks. NoticeMainHandler fills it from the full fetch, and NoticeLoadTask extends it
 * when the list view reports paging or refresh results through onResult. onCreate starts a refresh
 * and fetches all notices, and onNewIntent fetches them again. The adapter is created only when
 * the first non-empty result arrives, so until then it is null.
 */
package com.android.xks.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.model.Notice;
import com.android.xks.model.ServerConfig;
import com.android.xks.widget.BaseListView;
import com.android.xks.widget.ListListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeMainActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener, ListListener {

	BaseListView listView;
	/**
	 * Created in onCreate and passed to NoticeFetcher.parseNoticeList by the handler and the load
	 * tasks.
	 */
	Gson gson;

    //所有通知信息
    public static List<Notice> noticeList = new ArrayList<Notice>();

	NoticeAdapter adapter;
	EKSApplication application;
	
	/**
	 * Receives the full-fetch messages and runs the posted NoticeLoadTask objects, so the list is
	 * only changed on this handler's thread.
	 */
	private Handler handler = new NoticeMainHandler(this);

	@Override
	protected final int getLayoutId() {
		return R.layout.notice_main_layout;
	}

	@Override
	public final void onResult(int status, int mode, JSONObject response) {
		// Results are posted instead of applied here, which keeps list changes on the handler's
		// thread.
		handler.post(new NoticeLoadTask(this, status, mode, response));
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_notice;
	}

	@Override
	public final void onNextPage() {
		// The return value is ignored; the call comes before the static ServerConfig URL is read.
		application.getServerConfig();
		String url = ServerConfig.getApplicationUrl() + "/m/notice/info";
		listView.loadPageWithParam(url, "pageNo", "more");
	}

	@Override
	public final void onRefresh() {
		application.getServerConfig();
		String url = ServerConfig.getApplicationUrl() + "/m/notice/info";
		listView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        application = (EKSApplication) this.getApplication();
		listView = (BaseListView) findViewById(R.id.lv_notice_list);
		listView.setListener(this);
		listView.setOnItemClickListener(this);
		listView.getListView().startRefresh();
		gson = new Gson();
		NoticeFetcher.fetchAllNotices(this, handler);
		super.registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		// The application's notice list is emptied when this screen is destroyed.
		application.getNotices().clear();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position <= noticeList.size()) {
			// The position is reduced by one before it is used as an index: position 1 opens
			// noticeList[0].
			NoticeDetailActivity.currentIndex = position - 1;
			startActivity(new Intent(this, NoticeDetailActivity.class));
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        NoticeFetcher.fetchAllNotices(this, handler);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        try {
            // The adapter stays null until the first non-empty result; redrawing on resume shows
            // read states changed in the detail screen.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }
}
