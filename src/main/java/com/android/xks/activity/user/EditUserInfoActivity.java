/*
 * Lets the user change the password. Three fields hold the old password, the new one and its
 * repeat, and the confirm button passes their current text with updateHandler to
 * ManagerUtil.changePassword. Any checks and reply handling happen in that call and in the
 * handler, not here.
 */
package com.android.xks.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.util.ManagerUtil;

/**************************
 * 功能：修改密码画面
 **************************/
public class EditUserInfoActivity extends AbstractBaseFrameActivity implements View.OnClickListener {
	SharedPreferences prefs;
	private EditText oldPwdInput;				// 旧密码
	private EditText newPwdInput;				// 新密码
	private EditText repeatPwdInput;			// 确认新密码
	private Button confirmButton;				// 确定按钮
	private Handler updateHandler = new EditPasswordHandler(this);
	
	/**
	 * 画面点击事件定义
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_Ok:
			// Text is read at click time and passed as it is; this class does no checks of its
			// own, so empty fields arrive as empty strings.
			ManagerUtil.changePassword(this, 
					oldPwdInput.getText().toString(), 
					newPwdInput.getText().toString(), 
					repeatPwdInput.getText().toString(), 
					updateHandler);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 画面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldPwdInput = (EditText) findViewById(R.id.et_oldpwd);
		newPwdInput = (EditText) findViewById(R.id.et_newpwd);
		repeatPwdInput = (EditText) findViewById(R.id.et_new_repwd);
		confirmButton = (Button) findViewById(R.id.btn_to_Ok);
		// Only the confirm button is wired; the fields are read only when it is clicked.
		confirmButton.setOnClickListener(this);
	}
	
	/*=============================================== 父类抽象方法实现 start ============================================*/
	@Override
	protected final int getLayoutId() {
		return R.layout.edit_userinfo;
	}
	
	@Override
	protected final int getTitleId() {
		return R.string.btn_title_updatepwd;
	}
	
	@Override
	protected final void bindSettingButton(ImageView settingButton) {
		// Marks the settings button as the current section, as AccountActivity does for the
		// account button.
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}
	/*=============================================== 父类抽象方法实现 end ============================================*/
}
