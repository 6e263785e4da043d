/*
 * Login screen that checks the account name and password and sends them through ManagerUtil.login
 * with a LogonHandler. Once a result reaches handleLoginResult, it caches the parsed notices in
 * the app and moves on to OrderMainActivity. On start it restores credentials: from default
 * SharedPreferences when the save-password flag is set, logging in at once, and otherwise from the
 * launching intent's extras. Links open device binding, whose result refills the fields, and a
 * clear-data confirmation.
 */
package com.android.xks.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.activity.BindDevicesActivity;
import com.android.xks.activity.EntranceActivity;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.model.Notice;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LogonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so it can be set before this activity exists; handleLoginResult finishes it once and
     * then clears it.
     */
    static EntranceActivity entranceActivity;
    private final String tag = "LogonActivity";
    /** 退出 */
    private Button backButton;
    /** 登录 */
    private Button logonButton;

    /** 帐号 */
    EditText nameInput;
    /** 密码 */
    EditText pwdInput;
    /** 保存密码 */
    CheckBox savePwdCheck;

    /** 用户名 */
    String userName;
    /** 密码 */
    String password;

    /** 工单数据 */
    List<Notice> notices;

    /** 绑定设备 */
    private TextView bindLink;
    /** 清除数据 */
    private TextView clearLink;

    /**
     * Given to ManagerUtil.login as the handler for the login request.
     */
    private Handler loginHandler = new LogonHandler(this);
    /**
     * LogonResultHandler forwards its messages to handleLoginResult.
     */
    Handler resultHandler = new LogonResultHandler(this);

    /**
     * An empty trimmed name stops first, with a toast and focus on the name field; then an empty
     * password does the same for the password field. The password is not trimmed, so one made only
     * of spaces passes. The login request is sent only when both are present.
     */
    final void attemptLogin() {
        userName = StringUtils.trimSpaces(nameInput.getText().toString());
        if (userName != null && userName.length() != 0) {
            password = pwdInput.getText().toString();
            if (password.length() == 0) {
                pwdInput.requestFocus();
                DialogUtils.showToast(LogonActivity.this, R.string.alert_login_no_value_login_password);
            } else {
                ManagerUtil.login(this, userName, password, loginHandler, true);
            }
        } else {
            nameInput.requestFocus();
            DialogUtils.showToast(LogonActivity.this, R.string.alert_login_no_value_login_name);
        }
    }

    public static void setEntranceActivity(EntranceActivity activity) {
        entranceActivity = activity;
    }

    /** 显示登录失败对话框 */
    static void showLoginFailedDialog(LogonActivity activity, int messageId) {
        // messageId is a string resource id, and the single OK button dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_failed_to_login);
        builder.setMessage(messageId);
        builder.setNegativeButton(R.string.alert_ok, new DismissDialogListener(activity));
        builder.create().show();
    }

    /** 登录完成：解析工单数据并进入工单主界面 */
    static void handleLoginResult(LogonActivity activity, Message msg) {
        // Dismissed before any parsing, so the dialog closes even if parsing below throws.
        if (activity.getProgressDialog() != null) {
            activity.getProgressDialog().dismiss();
        }
        if (entranceActivity != null) {
            entranceActivity.finish();
            entranceActivity = null;
        }
        // notices is replaced only when the message carries data; with a null message, notices
        // from an earlier call remain. msg.obj must be a JSONObject, or the cast throws.
        if (!StringUtils.isEmptyValue(msg) && !StringUtils.isEmptyValue(msg.obj)) {
            activity.notices = new ArrayList<Notice>();
            JSONObject data = (JSONObject) msg.obj;
            activity.notices.addAll(NoticeFetcher.parseNoticeList(data, new Gson()));
        }
        Intent intent = new Intent(activity, OrderMainActivity.class);
        // Only a non-empty notice list is copied into the app cache and flagged; an empty result
        // still opens OrderMainActivity, just without BUNDLE_FORMLOGIN.
        if (activity.notices != null && activity.notices.size() > 0) {
            // 将工单数据存入缓存
            intent.putExtra("BUNDLE_FORMLOGIN", true);
            activity.app.getNotices().clear();
            activity.app.getNotices().addAll(activity.notices);
            activity.app.setInitialized(true);
        }
        // Navigation happens on every call, including the null-message path from
        // LogonResultHandler.
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-empty returned name or password replaces its field, so an empty extra keeps
        // what is already typed.
        if (data != null) {
            String sava_uname = data.getStringExtra("key_sava_uname");
            String sava_upwd = data.getStringExtra("key_sava_upwd");
            if (!StringUtils.isEmptyValue(sava_uname)) {
                nameInput.setText(sava_uname);
            }
            if (!StringUtils.isEmptyValue(sava_upwd)) {
                pwdInput.setText(sava_upwd);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so it is already in place when the base class's onCreate runs.
        super.setContentView(R.layout.login);
        super.onCreate(savedInstanceState);

        backButton = (Button) findViewById(R.id.btn_back);
        logonButton = (Button) findViewById(R.id.btn_logon);
        nameInput = (EditText) findViewById(R.id.et_uname);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        savePwdCheck = (CheckBox) findViewById(R.id.ck_sava_userinfo);

        bindLink = (TextView) findViewById(R.id.tv_to_imei);
        clearLink = (TextView) findViewById(R.id.tv_to_clear);

        bindLink.setText(Html.fromHtml("<u>" + getString(R.string.title_bind) + " ></u>"));
        clearLink.setText(Html.fromHtml("<u>" + "清除数据" + " ></u>"));

        backButton.setOnClickListener(this);
        logonButton.setOnClickListener(this);
        bindLink.setOnClickListener(this);
        clearLink.setOnClickListener(this);
        findViewById(R.id.btn_do_login).setOnClickListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // With the flag on, the stored values (defaulting to "") are filled in and login starts
        // immediately; an empty stored name only produces the missing-name toast.
        boolean isSavePwd = preferences.getBoolean("key_is_sava_pwd", false);
        if (isSavePwd) {
            savePwdCheck.setChecked(isSavePwd);
            String sava_uname = preferences.getString("key_sava_uname", "");
            String sava_upwd = preferences.getString("key_sava_upwd", "");
            nameInput.setText(sava_uname);
            pwdInput.setText(sava_upwd);
            attemptLogin();
        } else {
            String sava_uname = getIntent().getStringExtra("key_sava_uname");
            String sava_upwd = getIntent().getStringExtra("key_sava_upwd");
            if (!StringUtils.isEmptyValue(sava_uname)) {
                nameInput.setText(sava_uname);
            }
            if (!StringUtils.isEmptyValue(sava_upwd)) {
                pwdInput.setText(sava_upwd);
            }
        }

        // An editor action on the name field moves focus to the password field, and one on the
        // password field submits.
        nameInput.setOnEditorActionListener(new NameEditorActionListener(this));
        pwdInput.setOnEditorActionListener(new PasswordEditorActionListener(this));

        // Keeps the keyboard hidden on entry and resizes the layout when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Both login buttons run the same validation and request.
            case R.id.btn_logon:
                attemptLogin();
                break;
            case R.id.btn_do_login:
                attemptLogin();
                break;
            case R.id.tv_to_imei:
                // Started for a result with request code 0; any returned credentials are applied
                // in onActivityResult.
                intent = new Intent(LogonActivity.this, BindDevicesActivity.class);
                intent.putExtra("BUNDLE_JUMP_LOGIN", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_to_clear:
                // Asks for confirmation first; ClearDataCallback acts only on its clearing button
                // value.
                DialogUtils.showMessageDialog(LogonActivity.this, "要清除程序的数据吗？", "清除内容包括：所有缓存，设置，账户等信息。\n注意：此操作会永久清除程序的所有数据。", "确定",
                        "取消", "", new ClearDataCallback(this));
                break;
            default:
                break;
        }
    }

}
