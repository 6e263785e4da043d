/*
 * Settings screen that shows five text entries in a ListView; tapping an entry starts the activity
 * at the same index of TARGETS. onCreate builds the labels from string resources and binds them
 * through StringListAdapter, with this activity as the item click listener.
 */
package com.android.xks.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.attendance.AttendanceActivity;
import com.android.xks.activity.user.EditUserInfoActivity;
import com.android.xks.util.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置 (设置栏目：修改密码、帮助、流量统计、在线时长、考勤)
 */
public class SettingActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener {

	// 条目依次打开的页面 (与onCreate中条目的顺序一致)
	private static final Class[] TARGETS = { EditUserInfoActivity.class, HelpActivity.class,
			NetFlowAvtivity.class, OnlineTimeActivity.class, AttendanceActivity.class };

	@Override
	protected final int getLayoutId() {
		return R.layout.settings;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_setting;
	}

	@Override
	protected final void bindSettingButton(ImageView settingButton) {
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of these adds must match TARGETS: position 0 opens EditUserInfoActivity and
		// position 4 opens AttendanceActivity.
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.btn_title_updatepwd));
		list.add(getString(R.string.title_help));
		list.add(getString(R.string.btn_title_flownet));
		list.add(getString(R.string.title_online_time));
		list.add(getString(R.string.title_attend));
		ListView listView = (ListView) findViewById(R.id.lv_setting);
		listView.setAdapter(new StringListAdapter(list, this));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes TARGETS directly, so a label added without a matching class would throw
		// ArrayIndexOutOfBoundsException when tapped.
		startActivity(new Intent(this, TARGETS[position]));
	}
}
