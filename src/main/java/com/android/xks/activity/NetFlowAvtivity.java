/*
 * Shows network usage in two lists. One holds this session's figures, taken from the static deltas
 * in TrafficMonitor; the other holds running totals read from default SharedPreferences. onCreate
 * posts refreshTask after 10 ms and onDestroy removes it from handler. refreshFlowData builds rows
 * of label and formatted value and sets a fresh NetFlowAdapter on each list.
 */
package com.android.xks.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.util.TrafficMonitor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 流量统计
 * 
 */
public class NetFlowAvtivity extends AbstractBaseFrameActivity {

	ListView sessionListView;

	ListView totalListView;

	List<String[]> sessionFlowList;

	List<String[]> totalFlowList;

	/**
	 * Sum of receivedData and sendData, recomputed on each refresh.
	 */
	Long totalData;

	Long sendData;

	Long receivedData;

	SharedPreferences preferences;

	Handler handler = new Handler();

	Runnable refreshTask = new NetFlowRefreshTask(this);

	/**
	 * Picks the largest unit the value strictly exceeds, dividing by 1024 per step and printing
	 * two decimals: 1536 gives 1.50 K and 3145728 gives 3.00 M. Exactly 1024 is not above the K
	 * threshold, so it prints as 1024 b, and values in bytes stay whole with no decimals.
	 */
	private static String formatBytes(Long bytes) {
		DecimalFormat df = new DecimalFormat("##0.00");
		String result = "";

		if (bytes > 1024 * 1024 * 1024) {
			result = df.format(bytes / 1024f / 1024f / 1024f) + " G";
		} else if (bytes > 1024 * 1024) {
			result = df.format(bytes / 1024f / 1024f) + " M";
		} else if (bytes > 1024) {
			result = df.format(bytes / 1024f) + " K";
		} else {
			result = bytes + " b";
		}

		return result;

	}

	/**
	 * 读取本次及累计流量并刷新两个列表
	 */
	static void refreshFlowData(NetFlowAvtivity activity) {
		// Missing keys read as 0, so before any totals are saved the total list shows 0 b.
		activity.receivedData = activity.preferences.getLong("savedTotalReceivedData", 0L);
		activity.sendData = activity.preferences.getLong("savedTotalSendData", 0L);
		activity.totalData = activity.receivedData + activity.sendData;
		activity.sessionFlowList = new ArrayList<String[]>();
		// Session figures come from TrafficMonitor's static fields, not from preferences.
		activity.sessionFlowList.add(new String[] { activity.getString(R.string.title_benci_uesed), formatBytes(TrafficMonitor.totalDelta) });
		activity.sessionFlowList.add(new String[] { activity.getString(R.string.title_benci_recive), formatBytes(TrafficMonitor.recvDelta) });
		activity.sessionFlowList.add(new String[] { activity.getString(R.string.title_benci_send), formatBytes(TrafficMonitor.sendDelta) });
		activity.totalFlowList = new ArrayList<String[]>();
		activity.totalFlowList.add(new String[] { activity.getString(R.string.title_zong_uesed), formatBytes(activity.totalData) });
		activity.totalFlowList.add(new String[] { activity.getString(R.string.title_zong_recive), formatBytes(activity.receivedData) });
		activity.totalFlowList.add(new String[] { activity.getString(R.string.title_zong_send), formatBytes(activity.sendData) });
		// New adapters are set on every call, replacing what the lists showed before rather than
		// updating it.
		activity.sessionListView.setAdapter(new NetFlowAdapter(activity, activity, activity.sessionFlowList));
		activity.totalListView.setAdapter(new NetFlowAdapter(activity, activity, activity.totalFlowList));
	}

	@Override
	final protected int getLayoutId() {
		return R.layout.netflow;
	}

	@Override
	final protected int getTitleId() {
		return R.string.btn_title_flownet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sessionListView = (ListView) findViewById(R.id.lv_setting);
		totalListView = (ListView) findViewById(R.id.lv_neting);
		// The first refresh is posted 10 ms later rather than run inline, after both list views
		// have been found.
		handler.postDelayed(refreshTask, 10);
	}

	@Override
	protected void onDestroy() {
		// refreshTask reschedules itself, so it runs until it is removed here.
		handler.removeCallbacks(refreshTask);
		super.onDestroy();
	}

	@Override
	final protected void bindPhoneButton(Button phoneButton) {
		phoneButton.setVisibility(View.GONE);
	}

	@Override
	final protected void bindSettingButton(ImageView settingButton) {
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back closes the screen and consumes the key; onDestroy then stops the refresh.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
