/*
 * Lists three help topics and opens HelpContextActivity for the one tapped, passing a topic number
 * under dds_do_help_which.
 */
package com.android.xks.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.util.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 * 
 */
public class HelpActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener {

	private ListView listView;

	@Override
	protected final void bindPhoneButton(Button phoneButton) {
		// The phone button from the base frame is hidden on this screen.
		phoneButton.setVisibility(View.GONE);

	}

	@Override
	protected final int getLayoutId() {
		return R.layout.help;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_help;
	}

	/**
	 * 将帮助中每一项从列表中列别出来
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listView =(ListView)findViewById(R.id.lv_help);
		List<String> list =new ArrayList<String>();
		list.add(getString(R.string.title_postion));
		list.add(getString(R.string.btn_title_updatepwd));
		list.add(getString(R.string.btn_title_flownet));
		StringListAdapter adapter =new StringListAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		

	}

	/**
	 * 条目单击事件，跳入该帮助详细内容
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent(HelpActivity.this,HelpContextActivity.class);
		// List positions 0, 1 and 2 map to dds_do_help_which 1, 2 and 3. Value 0 is the about
		// page, which HelpContextActivity also shows when the extra is absent, so any other
		// position opens the about page.
		switch (position) {
		case 0:
			intent.putExtra("dds_do_help_which", 1);
			break;
		case 1:
			intent.putExtra("dds_do_help_which", 2);
			break;
		case 2:
			intent.putExtra("dds_do_help_which", 3);
			break;
		}
		this.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back only closes this screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
