/*
 * Dialog-style reader that walks a private copy of the application's notices. onCreate copies
 * application.getNotices() into noticeList and registers NoticeDialogDataListener as the
 * application's Refreshable; onDestroy unregisters it. A refresh rebuilds noticeList and posts
 * DialogRefreshTask on handler to redraw. showNotice marks the current notice read in the
 * application's list by id, recomputes the unread flag and fills the views. While any notice is
 * unread, the back key only shows a toast.
 */
package com.android.xks.activity.notice;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.Refreshable;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.model.Notice;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailActivityDialog extends AbstractBaseFrameActivity {
	/**
	 * 是否从登录界面过来
	 */
	boolean fromLogin = false;
	
	/**
	 * 当前在{@link #noticeList}中的位置
	 */
	int currentPosition = 0;
	/**
	 * Copy of application.getNotices() made in onCreate; NoticeDialogDataListener rebuilds
	 * it on refresh.
	 */
	List<Notice> noticeList = new ArrayList<Notice>();
	
	EKSApplication application;
	Notice currentNotice;
	/**
	 * Created with the activity, so posted redraws run on the looper of the thread that built it.
	 */
	Handler handler = new Handler();
	private TextView noticeTitleView;
	private TextView fromView;
	private TextView timeView;
	private TextView contentView;
	private TextView lastView;
	private TextView numView;
	private TextView nextView;
	private TextView titleBarView;

	private Button titleBackButton;
	private Button titlePhoneButton;
	
	/**
	 * Registered with the application in onCreate and removed in onDestroy.
	 */
	private Refreshable listener = new NoticeDialogDataListener(this);
	
	private View.OnClickListener clickListener = new NoticeDialogClickListener(this);

    /**
     * 显示通告
     */
    final void showNotice() {

    	// Guards calls made when no notice was set, for example when onCreate finished early on an
    	// empty list.
    	if(currentNotice == null) {
    		return;
    	}
  
        if (currentNotice.getStatus() == 0) {
            //点击一个后保存它的“读”状态
        	currentNotice.markRead();
	        // The application's list is searched by id and every match is replaced in place, so
	        // its size and order stay the same.
	        for (int i = 0 ; i < application.getNotices().size(); i++) {
	        	if (application.getNotices().get(i).getId().equals(currentNotice.getId())) {
	        		 application.getNotices().remove(i);
	        		 application.getNotices().add(i, currentNotice);
	        	}	
	        }
        }

        //判断是否将所有的 通知信息都已读取
        //有一个未读就表示没有读完
        application.setInitialized(false);

        // Same rule as the detail screen: the flag is true only while at least one application
        // notice has status 0.
        for (Notice notice : application.getNotices()) {
            if (notice.getStatus() == 0) {
                application.setInitialized(true);
                break;
            }
        }

        noticeTitleView.setText(currentNotice.getTitle());
        fromView.setText("来源：" + currentNotice.getSource());
        timeView.setText("时间：" + currentNotice.getTime());
        contentView.setText(Html.fromHtml(currentNotice.getContent()));

        if (!StringUtils.isEmptyValue(currentNotice.getPageTitle())) {
            titleBarView.setText(currentNotice.getPageTitle());
        }

        // The counter and bounds use the local copy, which can differ from the application's list
        // after a refresh.
        numView.setText((currentPosition + 1) + "/" + noticeList.size());
        lastView.setText(Html.fromHtml("<u>上一条</u>"));
        lastView.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);

        // On the last notice the next link reads "关闭" (close); its visibility is left as it was.
        if (currentPosition + 1 == noticeList.size()) {
            nextView.setText(Html.fromHtml("<u>关闭</u>"));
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
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, since Android rejects window features requested once
		// content has been added.
		super.onCreate(savedInstanceState);
		application = (EKSApplication) this.getApplication();
		// Copied so that a refresh can edit this list without touching the application's own list.
		noticeList.addAll(application.getNotices());
		// An empty copy finishes the screen before any view lookup, so no listener or network
		// receiver is registered.
		if (noticeList.size() <= 0) {
			DialogUtils.showToast(this, "没有新的通知。");
			application.setInitialized(false);
			finish();
		} else {
			currentNotice = noticeList.get(currentPosition);
			noticeTitleView = (TextView) findViewById(R.id.tv_notice_title);
			fromView = (TextView) findViewById(R.id.tv_notice_from);
			timeView = (TextView) findViewById(R.id.tv_notice_time);
			contentView = (TextView) findViewById(R.id.tv_notice_content);
			lastView = (TextView) findViewById(R.id.tv_last);
			numView = (TextView) findViewById(R.id.tv_num);
			nextView = (TextView) findViewById(R.id.tv_next);
			titleBarView = (TextView) findViewById(R.id.tv_title);
			// True when the launching intent set this extra; NoticeDialogClickListener then sends
			// the last close to the order screen.
			this.fromLogin = getIntent().getBooleanExtra("BUNDLE_FORMLOGIN", false);
			titleBackButton= (Button) findViewById(R.id.btn_back);//隐藏返回
			titlePhoneButton= (Button) findViewById(R.id.btn_phone);//隐藏电话
			titleBackButton.setVisibility(View.GONE);
			titlePhoneButton.setVisibility(View.GONE);
			
			// Registered before the first showNotice, so later refreshes redraw this screen.
			application.setRefreshable(listener);
			showNotice();
			lastView.setOnClickListener(clickListener);
			nextView.setOnClickListener(clickListener);
			//清除通知
	    	AppNotifier.getInstance(this).cancelNotice();
			super.registerNetworkReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the application's reference to this screen's listener.
		application.setRefreshable(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back with an unread notice shows a toast and returns true, consuming the key. Otherwise
		// finish runs and control falls into default, so super also gets the key.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (application.isInitialized()) {
				DialogUtils.showToast(this, "back您还有未阅读的通知，请全部阅读后重新操作");
				break;
			} else {
				finish();
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
