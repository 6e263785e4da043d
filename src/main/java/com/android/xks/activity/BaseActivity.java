/*
 * Root activity for the app's screens. onCreate caches the EKSApplication and wires the network
 * tip bar, which the subclass layout must already provide, since those views are looked up right
 * after super.onCreate. The broadcast receiver is registered only through registerNetworkReceiver,
 * and onDestroy unregisters it only if it was created. onPause and onResume tell AppNotifier when
 * the screen leaves or returns.
 */
package com.android.xks.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.util.AppNotifier;

public class BaseActivity extends Activity {

	// 应用管理
	public EKSApplication app;

	private ProgressDialog progressDialog;

	private AppNotifier tracker = new AppNotifier(this);

	/**
	 * 获取当前等待(通用)状态对话框
	 * 
	 * @return progressDialog
	 */
	public final ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * 设置当前等待(通用)状态对话框
	 * 
	 * @param progressDialog
	 */
	public final void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	private CallStateReceiver networkReceiver;
	private IntentFilter filter = null;
	/**
	 * 网络提示
	 */
	View netTipLayout;
	/**
	 * 网络提示(内容)
	 */
	TextView netTipView;
	boolean networkWasDown = false;// 网络是否曾经不可用

	/**
	 * 根据网络是否可用显示网络提示
	 * 
	 * @param available
	 */
	void updateNetworkTip(boolean available) {
		// There are three cases. When the network is unavailable, a yellow warning is shown and
		// the outage is remembered. When it is available right after an outage, a green notice is
		// shown once and NetTipHideTask is posted 3000 ms later. When it is available with no
		// earlier outage, nothing changes.
		if (!available) {
			netTipLayout.setVisibility(View.VISIBLE);
			netTipView.setText("当前网络不可用，请检查网络设置");
			netTipView.setTextColor(Color.YELLOW);
			networkWasDown = true;
		} else if (networkWasDown) {
			netTipLayout.setVisibility(View.VISIBLE);
			netTipView.setText("网络已经正常连接");
			netTipView.setTextColor(Color.GREEN);
			networkWasDown = false;
			new Handler().postDelayed(new NetTipHideTask(this), 3000L);
		}
	}
	
	/**
	 * The receiver and the filter are built once and then reused; the filter matches five custom
	 * action strings in the default category.
	 */
	protected final void registerNetworkReceiver() {
		if (networkReceiver == null) {
			networkReceiver = new CallStateReceiver(this);
		}
		if (filter == null) {
			filter = new IntentFilter();
			filter.addAction("ACTION_CALL_INLINE");
			filter.addAction("ACTION_CALL_NETWORKINLIN");
			filter.addAction("ACTION_CALL_NETWORKUNLINE");
			filter.addAction("ACTION_CALL_LOSTLOCATION");
			filter.addAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
		}
		registerReceiver(networkReceiver, filter);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is set here and again in onResume, so subclasses can read it in their own onCreate
		// after calling super.
		if (app == null) {
			app = (EKSApplication) getApplication();
		}
		netTipLayout = this.findViewById(R.id.ll_net_tip);
		netTipView = (TextView) this.findViewById(R.id.tv_net_tip);
		View netTip = this.findViewById(R.id.btn_net_close);
		netTip.setOnClickListener(new NetTipCloseListener(this));// 默认绑定网络提示事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		tracker.notifyRunningIfNotForeground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app == null) {
			app = (EKSApplication) getApplication();
		}
		tracker.dismissRunningNotice();
	}


}
