/*
 * Checks and binds this device's IMEI to a user account on the server. onCreate fills the server,
 * username and password fields from ServerConfig and shared preferences, reads the IMEI and sends
 * an asynchronous GET to /m/binddevice/info with that IMEI. The OK button leads to bindDevice,
 * which validates the inputs and POSTs the credentials and the IMEI to the same path.
 * onDeviceChecked and onBindResult turn JSON replies into UI state, and both read the boolean
 * "result".
 */
package com.android.xks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDevicesActivity extends AbstractBaseFrameActivity {

	@Override
	protected final int getLayoutId() {
		return R.layout.bind_devices_layout;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_bind;
	}
	
	
	String imei;

	private EKSApplication application;

	// 服务器登录地址
	EditText serverInput;
	// 用户名
	EditText usernameInput;
	// 密码
	EditText passwordInput;
	// 登录后提秒
	TextView statusView, loadingText;
	// 立即登陆
	View okButton, loadingBar, loadingLayout;
	// 请求对象
	HttpTask request;
	ProgressDialog progressDialog;

	SharedPreferences preferences;
	
	/*
	 * Handler
	 */
	Handler handler = new BindDevicesHandler(this);

	/**
	 * 处理设备校验结果
	 * 
	 * @param msg
	 * @throws JSONException
	 */
	void onDeviceChecked(Message msg) throws JSONException {
		// optBoolean yields false when "result" is missing, so such a reply counts as not bound
		// and the OK button stays available.
		if (new JSONObject(msg.obj.toString()).optBoolean("result")) {
			statusView.setText("提示：设备已绑定");
			okButton.setVisibility(View.GONE);
		} else {
			statusView.setText(R.string.alert_failed_to_login_not_match_imei);
			okButton.setVisibility(View.VISIBLE);
		}
		// The loading area is hidden whichever branch ran.
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 处理设备绑定结果
	 * 
	 * @param msg
	 * @throws JSONException
	 */
	void onBindResult(Message msg) throws JSONException {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		JSONObject json = new JSONObject(msg.obj.toString());
		if (json.optBoolean("result")) {
			statusView.setText("提示：设备已绑定");
			statusView.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);
			// This runs only when the caller asked for it. The saved-password flag is removed, the
			// typed username and password go back with result code 1, and the screen closes.
			if (getIntent().getBooleanExtra("BUNDLE_JUMP_LOGIN", false)) {
				preferences.edit().remove("key_is_sava_pwd").commit();
				Intent data = new Intent();
				data.putExtra("key_sava_uname", usernameInput.getText().toString());
				data.putExtra("key_sava_upwd", passwordInput.getText().toString());
				setResult(1, data);
				finish();
			}
		} else {
			// On failure the OK button reappears so the user can retry, and the server's "msg"
			// text is shown.
			okButton.setVisibility(View.VISIBLE);
			DialogUtils.showToast(this, json.optString("msg"));
		}
	}

	/**
	 * 校验输入并提交设备绑定请求
	 */
	void bindDevice() {
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String server = serverInput.getText().toString();
		// Fields are checked in the order server, username, password. Only the first empty one is
		// reported, and no request is sent.
		if (StringUtils.isEmptyValue(server)) {
			DialogUtils.showToast(this, "请输入服务器");
		} else if (StringUtils.isEmptyValue(username)) {
			DialogUtils.showToast(this, "请输入用户名");
		} else if (StringUtils.isEmptyValue(password)) {
			DialogUtils.showToast(this, "请输入密码");
		} else {
			// The dialog is created on the first attempt and reused afterwards.
			if (progressDialog == null) {
				progressDialog = DialogUtils.showProgressDialog(this,
						getString(R.string.progress_title_wait_please),
						"正在请求服务器。");
			} else {
				progressDialog.show();
			}
			// The URL is built from whatever is typed in the server field, not from ServerConfig,
			// so editing that field changes where the bind request goes.
			StringBuffer url = new StringBuffer(server).append("/m/binddevice/info");
			request = new RequestHeaders(this);
			request.setRequest(url.toString(), HttpMethod.POST);
			request.setCachePolicy(CachePolicy.NOCACHE);
			request.setAsync(true);
			// The credentials are sent as POST parameters n and p, alongside the IMEI read in
			// onCreate.
			request.addParam("n", username);
			request.addParam("p", password);
			request.addParam("imei", imei);
			request.setCallback(new BindDevicesResultCallback(this));
			request.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (EKSApplication) getApplicationContext();
		String host = application.getServerConfig().getApplicationUrl();
		serverInput = (EditText) findViewById(R.id.et_server);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		statusView = (TextView) findViewById(R.id.tv_devices_status);
		
		

		loadingText = (TextView) findViewById(R.id.tv_loading);
		findViewById(R.id.btn_phone).setVisibility(View.GONE);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		loadingBar = findViewById(R.id.pb_loading);
		okButton = findViewById(R.id.btn_to_Ok);
		loadingLayout = findViewById(R.id.ll_pb);

		okButton.setOnClickListener(new BindDevicesClickListener(this));// 登陆事件

		// 共享偏好：用户名、密码
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Reads the preference keys key_sava_uname and key_sava_upwd, the same names onBindResult
		// uses for its result extras. Empty stored values leave the fields as they are.
		String reUservame = preferences.getString("key_sava_uname", "");
		String rePassword = preferences.getString("key_sava_upwd", "");
		if (!StringUtils.isEmptyValue(reUservame)) {
			usernameInput.setText(reUservame);
		}
		if (!StringUtils.isEmptyValue(rePassword)) {
			passwordInput.setText(rePassword);
		}
		serverInput.setText(host);
		
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// imei must be set before the check request below and before any bindDevice call, which
		// sends it as a parameter.
		imei=phoneMgr.getDeviceId();
		
		/*
		 *  初始化请求,设备校验
		 */
		host=application.getServerConfig().getApplicationUrl();
		StringBuffer urlCondition = new StringBuffer(host);
		urlCondition.append("/m/binddevice/info");
		// The check is a GET with the IMEI in the query string, host + "/m/binddevice/info?imei="
		// + IMEI, with caching turned off through NOCACHE.
		urlCondition.append("?imei=").append(imei);
		request = new RequestHeaders(this);
		request.setRequest(urlCondition.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(new BindDevicesLoadCallback(this));
		request.execute();
	}

	
}
