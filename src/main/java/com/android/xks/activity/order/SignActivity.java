/*
 * Signature capture screen. A SignView fills ll_content; btn1 saves the drawing under the order id
 * from the intent and shows the upload dialog; btn2 swaps in a fresh SignView. SignView,
 * SignHandler and SignCancelListener each receive this activity or its handler, and the static
 * enableOperation lets such helpers set canOperate back.
 */
package com.android.xks.activity.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.widget.SignView;

public class SignActivity extends BaseActivity implements View.OnClickListener {
	private SignView signView;
	private LinearLayout contentLayout;
	String orderId;
	ProgressDialog uploadDialog;
	SignUploadTask uploadTask = new SignUploadTask(this);
	/** 签名图片文件名 */
	String signImagePath = null;
	Handler handler =  new SignHandler(this);
	/**
	 * Guards against repeated taps. Submitting clears it, and enableOperation sets it back when the
	 * upload has answered or its dialog is cancelled.
	 */
	boolean canOperate = true;

	static void enableOperation(SignActivity activity) {
		activity.canOperate = true;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn1:// 提交签名信息
			if (canOperate) {
				canOperate = false;

				// The dialog is shown only once onCreate has created it and it is not already
				// showing.
				if (uploadDialog != null && !uploadDialog.isShowing()) {
					uploadDialog.show();
				}
				try {
					// signImagePath is set to the order id plus ".jpg" before saveImage runs; a
					// null orderId yields "null.jpg".
					signImagePath = orderId + ".jpg";
					signView.saveImage(orderId);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case R.id.btn2:// 重签
			if (canOperate) {
				// The flag is cleared and restored within this one click on the main thread, so
				// rebuilding the pad never blocks later taps.
				canOperate = false;
				contentLayout.removeAllViews();
				// 全屏签名画板
				signView = new SignView(this, handler);
				signView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				signView.requestLayout();

				contentLayout.addView(signView);
				canOperate = true;
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sign_layout);
		super.onCreate(savedInstanceState);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);

		// 全屏签名画板
		signView = new SignView(this, handler);
		signView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		signView.requestLayout();
		contentLayout.addView(signView);
		orderId = getIntent().getStringExtra("BUNDLE_ORDER_ID");
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		uploadDialog.setTitle("\u8bf7\u7a0d\u7b49");
		uploadDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\u7b7e\u540d...");
		// Cancelling with back reaches SignCancelListener.
		uploadDialog.setCancelable(true);
		uploadDialog
				.setOnCancelListener(new SignCancelListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back always finishes the screen and consumes the key, whatever the upload state.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
