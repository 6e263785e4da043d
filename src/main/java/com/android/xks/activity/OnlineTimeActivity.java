/*
 * Screen that asks the server for today's online time and shows it. onCreate sends an asynchronous
 * GET with no caching. onResponse turns a status-200 reply into handler message 1 carrying the
 * body text; any other status, or an empty body, becomes message 4. handleOnlineTime parses that
 * JSON. On success it swaps the progress layout for the main layout and prints hours and minutes;
 * otherwise it forwards the server's msg as message 4.
 */
package com.android.xks.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线时长 (今日在线时间，由服务器按本次登录计算)
 */
public class OnlineTimeActivity extends AbstractBaseFrameActivity implements ResponseCallback {

	/** 加载进度 */
	View loadingBar;
	/** 加载提示 / 错误提示 */
	TextView loadingText;

	Handler handler = new OnlineTimeHandler(this);

	/**
	 * 显示在线时长；result为false时显示服务器的提示
	 */
	static void handleOnlineTime(OnlineTimeActivity activity, Message msg) throws JSONException {
		JSONObject json = new JSONObject(msg.obj.toString());
		if (json.optBoolean("result")) {
			// Example: onlineMinutes 135 prints 2小时15分钟, since 135/60 is 2 and 135%60 is 15; a
			// missing key reads as 0.
			long minutes = json.optLong("onlineMinutes");
			activity.findViewById(R.id.ll_pb).setVisibility(View.GONE);
			activity.findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.tv_online_time)).setText("今日在线：" + (minutes / 60) + "小时" + (minutes % 60) + "分钟");
		} else {
			// A false or missing result leaves the views as they are and sends message 4 with the
			// server's msg text as its obj.
			activity.handler.sendMessage(activity.handler.obtainMessage(4, json.optString("msg")));
		}
	}

	@Override
	public final void onResponse(int statusCode, byte[] response) {
		// A null body counts as failure even with status 200, so message 1 always carries text to
		// parse.
		if (statusCode == 200 && response != null) {
			handler.sendMessage(handler.obtainMessage(1, new String(response)));
		} else {
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingBar = findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		app.getServerConfig();
		RequestHeaders request = new RequestHeaders(this);
		request.setRequest(ServerConfig.getApplicationUrl() + "/m/onlinetime/info", HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(this);
		request.execute();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.online_time;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_online_time;
	}

	@Override
	protected final void bindSettingButton(ImageView settingButton) {
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}
}
