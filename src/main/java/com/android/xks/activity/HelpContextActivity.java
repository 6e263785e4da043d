/*
 * Shows either one help text or the about page, chosen by the dds_do_help_which extra: 0 or absent
 * gives the about layout, while 1 to 3 fill the help_else layout with a matching title and body.
 */
package com.android.xks.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.xks.R;

/**
 * 系统帮助界面
 * 
 */
public class HelpContextActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	
	private TextView contentText;
	
	private Button backButton;
	
	private Button phoneButton;
	
	/**
	 * 返回到帮助界面
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back :
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		int which = 0;
		if (getIntent() != null) {
			
			// Defaults to 0 when the extra is missing, which selects the about page; MoreActivity
			// opens this screen that way.
			which = getIntent().getIntExtra("dds_do_help_which", 0);
		}
		if (which ==0) {
			setContentView(R.layout.about);
			titleText = (TextView)findViewById(R.id.tv_title);
			titleText.setText(R.string.btn_title_about);			
		}else{
			setContentView(R.layout.help_else);
			titleText = (TextView)findViewById(R.id.tv_title);
			contentText =(TextView)findViewById(R.id.tv_contxet);
			// A value other than 1, 2 or 3 leaves the help_else title and body as the layout
			// defines them.
			switch (which) {
			case 1:
				titleText.setText(R.string.title_postion);
				contentText.setText(R.string.help_txt_postion);
				break;
			case 2:
				titleText.setText(R.string.btn_title_updatepwd);
				contentText.setText(R.string.help_txt_update);
				break;
			case 3:
				titleText.setText(R.string.btn_title_flownet);
				contentText.setText(R.string.help_txt_netflow);
				break;
			}
		}
		super.onCreate(savedInstanceState);
		
		// Both the about and help_else layouts must contain btn_back and btn_phone, since these
		// lookups run for either one.
		backButton =(Button)findViewById(R.id.btn_back);
		phoneButton =(Button)findViewById(R.id.btn_phone);		
		
		backButton.setOnClickListener(this);
		phoneButton.setVisibility(View.GONE);
	}
	
	/**
	 * 返回到帮助界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		// Back finishes this screen and returns to the one that opened it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
