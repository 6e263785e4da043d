/*
 * Settings screen that lists notices, an update check and the about page, and has a quit button.
 * logout signs out through ManagerUtil when the network is up, passing a MoreRefreshHandler;
 * otherwise it calls clearAppDataAndExit directly. clearAppDataAndExit stops background services,
 * cancels notifications, blanks the saved session data and then ends the process.
 */
package com.android.xks.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.notice.NoticeMainActivity;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.client.xmpp.XmppServiceManager;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringListAdapter;
import com.android.xks.util.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 * 
 */
public class MoreActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener {

	private ListView settingListView;

	/**
	 * Static reference, set elsewhere, to the order screen, so that clearAppDataAndExit can close
	 * it; null when none is registered.
	 */
	public static OrderMainActivity orderActivity = null;

	@Override
	final protected int getLayoutId() {
		return R.layout.setting;
	}

	@Override
	final protected int getTitleId() {
		return R.string.title_more;
	}

	@Override
	final protected void bindMoreButton(ImageView moreButton) {
		moreButton.setBackgroundResource(R.drawable.more_bg_2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = findViewById(R.id.btn_quit);
		view.setOnClickListener(new QuitClickListener(this));

		settingListView = (ListView) findViewById(R.id.lv_setting);
		List<String> list = new ArrayList<String>();
		list.add("通知通告");
		list.add(getString(R.string.btn_title_do_update));
		list.add(getString(R.string.btn_title_about));
		StringListAdapter adapter = new StringListAdapter(list, this);
		settingListView.setAdapter(adapter);
		settingListView.setOnItemClickListener(this);

	}

	/**
	 * 退出登录点击事件
	 */
	public final void logout() {

		// 如果网络可用，注销成功后执行清空数据操作
		if (ManagerUtil.isNetworkAvailable(this)) {
			// 到服务器端注销登录
			ManagerUtil.logout(this, new MoreRefreshHandler(this));
		} else {
			clearAppDataAndExit();
		}
	}

	/**
	 * 注销成功后执行清空数据操作
	 */
	final void clearAppDataAndExit() {

		// 关闭订单Activity
		if (orderActivity != null) {
			orderActivity.finish();
		}

		// 关闭xmpp连接
		Context context = this;

		// The XMPP service, session keep-alive and location alarm are stopped explicitly before
		// the process exits.
		XmppServiceManager.getInstance(context).stop(context);
		ManagerUtil.stopSessionKeepAlive(context);
		ManagerUtil.stopLocationAlarm(context);

		// 关闭系统通知
		AppNotifier.getInstance(this.getApplication()).cancelAllNotifications();

		// 清空缓存数据
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Saved user, config, notice and order entries are overwritten with empty strings and the
		// two flags with false, rather than removed.
		editor.putString("app_save_user", "");
		editor.putString("app_save_appConfigInfo", "");
		editor.putBoolean("app_save_isnotify", false);
		editor.putBoolean("app_save_phoneNetState", false);
		editor.putString("app_save_notifiInfoList", "");
		editor.putString("app_save_startingOrderInfoList", "");
		editor.putString("app_save_pushOrderInfoList", "");
		// commit is synchronous, so these writes reach storage before System.exit below ends the
		// process; apply would not guarantee that.
		editor.commit();
		// 退出系统
		System.exit(0);
	}

	/**
	 * 设置条目单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(MoreActivity.this, NoticeMainActivity.class);
			this.startActivity(intent);
			break;
		case 1:
			// Runs the update check from here; no screen is opened by this branch.
			UpdateManager.getInstance(this).checkUpdate(true);
			break;
		case 2:
			// No dds_do_help_which extra is added, so HelpContextActivity reads 0 and shows the
			// about page.
			intent = new Intent(MoreActivity.this, HelpContextActivity.class);
			this.startActivity(intent);
			break;
		}
	}

}
