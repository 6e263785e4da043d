/*
 * Runs the launch screen. On creation it marks the app offline and goes full screen. If GPS is off
 * it stops with a dialog; otherwise it adds a launcher shortcut once and posts EntranceRefreshTask
 * after one second. refreshServerConfig and initMainViews bind the entrance controls and then
 * either queue messages to mainHandler or hand over straight to LogonActivity. onClick routes the
 * clear-data, login, device-binding and server-address controls, and saves the edited address in
 * default SharedPreferences under keyServerAddress. Back either exits the process at once or,
 * after disableQuitWithoutPrompt, asks first.
 */
package com.android.xks.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.activity.user.LogonActivity;
import com.android.xks.model.Notice;
import com.android.xks.model.ServerConfig;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 程序入口页面
 * 
 */
public class EntranceActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = EntranceActivity.class.getSimpleName();

	private final String keyServerAddress = "key_server_address";

	private final String keyServerLastVerifyTime = "key_server_last_verify_time";

	private final String keyCompanyName = "key_company_name";

	private final int msgCheckServer = 101;

	private final int msgVerifyServer = 102;

	/**
	 * Starts true, so Back ends the process with no prompt; disableQuitWithoutPrompt sets it false
	 * so Back shows a confirm dialog instead.
	 */
	boolean quitWithoutPrompt = true;

	TextView imeiText;

	/**
	 * 界面控件
	 */
	Button loginButton;

	/**
	 * 界面控件
	 */
	LinearLayout mainLayout;

	private Timer timer = new Timer();

	TextView clearText;

	/**
	 * Receives msgVerifyServer (102) from initMainViews and msgCheckServer (101) from
	 * refreshServerConfig.
	 */
	Handler mainHandler = new EntranceHandler(this);

	private Handler timerHandler = new EntranceMessageHandler(this);

	/**
	 * Set in onCreate only on the branch where GPS is enabled; the server address save in onClick
	 * writes through it.
	 */
	SharedPreferences preferences;

	Button setLoginButton;

	RelativeLayout splashLayout;

	private final int msgInit = 103;

	private EditText serverAddressEdit;

	/**
	 * The open server address dialog, or null; both of its buttons cancel it and then clear this
	 * field, so a later click does not cancel it a second time.
	 */
	private AlertDialog dialog;

	String savedUsername;

	String savedPassword;

	/**
	 * Null until handleNoticeMessage gets a message carrying data; each such message replaces the
	 * list rather than adding to the old one.
	 */
	List<Notice> noticeList;

	/**
	 * 关闭加载框，并从返回的数据中解析通知列表
	 */
	static void handleNoticeMessage(EntranceActivity activity, Message message) {
		// The loading dialog is closed first, so it goes away even when the message carries no
		// data.
		if (activity.getProgressDialog() != null) {
			activity.getProgressDialog().dismiss();
		}
		if (!StringUtils.isEmptyValue(message) && !StringUtils.isEmptyValue(message.obj)) {
			activity.noticeList = new ArrayList<Notice>();
			// message.obj must be a JSONObject here, or the cast throws ClassCastException.
			JSONObject obj = (JSONObject) message.obj;
			activity.noticeList.addAll(NoticeFetcher.parseNoticeList(obj, new Gson()));
		}
	}

	/**
	 * 初始化界面控件，然后校验服务器或跳转至登录页面
	 */
	static void initMainViews(EntranceActivity activity, boolean verifyServer) {
		activity.splashLayout = (RelativeLayout) activity.findViewById(R.id.rl_splash);
		activity.mainLayout = (LinearLayout) activity.findViewById(R.id.ll_main);
		activity.loginButton = (Button) activity.findViewById(R.id.btn_to_login);
		activity.setLoginButton = (Button) activity.findViewById(R.id.btn_to_set_login);
		activity.imeiText = (TextView) activity.findViewById(R.id.tv_to_imei);
		activity.clearText = (TextView) activity.findViewById(R.id.tv_to_clear);
		activity.imeiText.setText(Html.fromHtml("<u>" + activity.getString(R.string.title_bind) + " ></u>"));
		activity.clearText.setText(Html.fromHtml("<u>清除数据 ></u>"));
		// All four controls share the activity as click listener; onClick tells them apart by view
		// id.
		activity.imeiText.setOnClickListener(activity);
		activity.clearText.setOnClickListener(activity);
		activity.loginButton.setOnClickListener(activity);
		activity.setLoginButton.setOnClickListener(activity);
		// With verifyServer the entrance screen stays and mainHandler gets msgVerifyServer.
		// Without it the user goes straight to LogonActivity and this activity finishes, so it is
		// not left on the back stack.
		if (verifyServer) {
			activity.mainHandler.sendEmptyMessage(activity.msgVerifyServer);
		} else {
			activity.startActivity(new Intent(activity, LogonActivity.class));
			activity.finish();
		}
	}

	/**
	 * 刷新服务器配置：初始化界面控件并显示入口界面，然后交给mainHandler (101: 已保存密码时自动登录)。
	 * The server address is the stored one (ServerConfig), so nothing is fetched here and no
	 * config goes with 101, whatever forceRefresh says.
	 */
	static void refreshServerConfig(EntranceActivity activity, boolean forceRefresh) {
		initMainViews(activity, true);
		// msgCheckServer is queued after the msgVerifyServer sent inside initMainViews, and both
		// go to the same handler on one thread, so they are handled in that order: 102, then 101.
		activity.mainHandler.sendEmptyMessage(activity.msgCheckServer);
	}

	static void disableQuitWithoutPrompt(EntranceActivity activity) {
		activity.quitWithoutPrompt = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_clear:
			DialogUtils.showMessageDialog(EntranceActivity.this, "要清除程序的数据吗？", "清除内容包括：所有缓存，设置，账户等信息。\n注意：此操作会永久清除程序的所有数据。", "确定", "取消",
					"", new ClearDataDialogListener(this));

			break;
		case R.id.btn_to_login:
			((EKSApplication) getApplicationContext()).getServerConfig();
			// Login needs a non-blank application URL from ServerConfig; a blank or
			// whitespace-only value shows the alert_no_server toast and stays on this screen.
			String address = StringUtils.trimSpaces(ServerConfig.getApplicationUrl());
			if (!StringUtils.isEmptyValue(address)) {
				// 跳转至登录页面
				LogonActivity.setEntranceActivity(this);
				Intent intent = new Intent(EntranceActivity.this, LogonActivity.class);
				this.startActivity(intent);
			} else {
				DialogUtils.showToast(this, R.string.alert_no_server);
			}
			break;
		case R.id.tv_to_imei:
			Intent intentBind = new Intent(EntranceActivity.this, BindDevicesActivity.class);
			intentBind.putExtra("BUNDLE_JUMP_LOGIN", true);
			// Started for a result so that onActivityResult can pass the bound credentials on to
			// LogonActivity.
			this.startActivityForResult(intentBind, 0);
			LogonActivity.setEntranceActivity(this);
			break;
		case R.id.btn_to_set_login:
			// 设置服务器地址
			View view = getLayoutInflater().inflate(R.layout.server_address, null);
			serverAddressEdit = (EditText) view.findViewById(R.id.et_server_address);
			// The dialog opens with the current ServerConfig URL ready to edit; its OK and Cancel
			// buttons are routed back into this same onClick.
			serverAddressEdit.setText(ServerConfig.getApplicationUrl());
			view.findViewById(R.id.btn_ok).setOnClickListener(this);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.title_server_address).setView(view).create();
			dialog.show();
			break;
		case R.id.btn_cancel:
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			break;
		case R.id.btn_ok:
			String value = serverAddressEdit.getText().toString();
			value = StringUtils.trimSpaces(value);
			// Input that is empty after trimming shows alert_http_fail and leaves the dialog open
			// so the user can correct it.
			if (StringUtils.isEmptyValue(StringUtils.trimSpaces(value))) {
				DialogUtils.showToast(this, R.string.alert_http_fail);
			} else {

				value = value.trim();
				String tempValue = value.toLowerCase();
				if (!tempValue.startsWith("http://") && !tempValue.startsWith("https://")) {
					value = "http://" + value;
				}

				// commit writes synchronously. The value goes only to preferences under
				// keyServerAddress; ServerConfig is not updated here.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(keyServerAddress, value);
				editor.commit();

				// The dialog closes only after a successful save.
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
			}
			break;
		}
	}

	/**
	 * 绑定成功后，带着绑定的账号和密码跳转至登录页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of key_sava_uname is checked, not requestCode or resultCode; every
		// extra from the bind result is copied into the LogonActivity intent.
		if (data != null && data.hasExtra("key_sava_uname")) {
			LogonActivity.setEntranceActivity(this);
			this.startActivity(new Intent(EntranceActivity.this, LogonActivity.class).putExtras(data));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.entrance);
		super.onCreate(savedInstanceState);
		// 将app设置为离线状态
		app.setOnline(false);

		Window window = getWindow(); 
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 如果GPS功能未开启
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 如果没有打开GPS
			// With GPS off the user only gets a dialog that leads to location settings. The return
			// below skips preference setup, the shortcut step and the delayed refresh, so the
			// entrance flow does not start in this run.
			DialogUtils.showMessageDialog(EntranceActivity.this, getString(R.string.prompt_title), "系统需要开启GPS才可以继续使用，请您打开系统GPS后重新运行程序。",
					getString(R.string.title_setting), "", "", new LocationSettingsListener(this));
				return;
		} else {
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(this);
			}
			SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// dds_never_check_shortCut makes the shortcut step run once per install. It is false
			// on first launch and is set true right away, but the local check still holds the old
			// value, so the query below runs that one time.
			boolean check = defaultPreferences.getBoolean("dds_never_check_shortCut", false);
			if (!check) {
				SharedPreferences.Editor editor = defaultPreferences.edit();
				editor.putBoolean("dds_never_check_shortCut", true);
				editor.commit();
			}

			boolean shortCutExisted = false;
			if (!check) {
				// Looks in the launcher favorites for an entry titled with the app name; a null
				// cursor counts as no shortcut.
				Cursor cur = this.getContentResolver().query(
						Uri.parse("content://com.android.launcher.settings/favorites?notify=true"), 
						new String[] { "title", "iconResource" }, "title=?", 
						new String[]{this.getString(R.string.app_name).trim()}, null);
				if (cur != null && cur.getCount() > 0) {
					shortCutExisted = true;
				}
				if (cur != null) {
					cur.close();
				}
				// 如果快捷方式不存在
				if (!shortCutExisted) {
					Intent shortcut = new Intent("android.intent.action.MAIN");
					shortcut.setClassName(this, getClass().getName());
					shortcut.addCategory("android.intent.category.LAUNCHER");
					shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					// Broadcasts the launcher install-shortcut action with a MAIN/LAUNCHER intent
					// that points back to this activity; duplicate=false asks the launcher not to
					// add a second copy.
					Intent createShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					createShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name).trim());// 快捷的标题
					createShortcut.putExtra("duplicate", false);
					createShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
					Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
					createShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
					this.sendBroadcast(createShortcut);

					DialogUtils.showToast(this, R.string.alert_shortuct_add);
				}
			}
			
			EntranceRefreshTask refTask =new  EntranceRefreshTask(this);
			Handler delayHandler =new Handler();
			// EntranceRefreshTask is posted to this thread's looper and runs 1000 ms after
			// onCreate.
			delayHandler.postDelayed(refTask, 1000);
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// System.exit ends the whole process after finish, not just this activity.
			if (quitWithoutPrompt) {
				finish();
				System.exit(0);
			} else {
				// 判断用户是否退出，并设定相关操作
				DialogUtils.showMessageDialog(this, getString(R.string.prompt_title),
						getString(R.string.confirm_quit), getString(R.string.alert_ok),
						getString(R.string.alert_cancel), "", new ExitDialogListener(this));
			}
			// Back is consumed here whichever branch ran.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
