/*
 * Logs the user in on a background thread and stores what the server returns. ManagerUtil.login
 * checks the network and starts the task. requestLogin posts the credentials, device id, version
 * code and os, reuses and then replaces the shared ManagerUtil.cookieStore, and picks up the
 * session id from the response headers. On r == 1 it writes the returned settings into UserInfo
 * and ServerConfig and persists them through AppPreferences. Each path ends by sending the
 * caller's Handler the server's r code with the parsed JSON, the HTTP status code, or 2 on any
 * exception.
 */
package com.android.xks.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.xks.EKSApplication;
import com.android.xks.model.ServerConfig;
import com.android.xks.model.UserInfo;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class LoginTask extends AsyncTask<Integer, Void, Object> {

	private Context context;

	private String username;

	private String password;

	private Handler handler;

	public LoginTask(Context context, String username, String password,
			Handler handler) {
		this.context = context;
		this.username = username;
		this.password = password;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return requestLogin();
	}

	private String requestLogin() {
		String url = null;
		HttpPost httpPost = null;
		Header cookie;
		EKSApplication application = (EKSApplication) context
		.getApplicationContext();
		UserInfo userInfo = application.getUserInfo();
		String sessionId = userInfo.getSessionId();
		Log.e("=========", "====sessionId====" + (sessionId != null ? "present" : "null"));
		url = ManagerUtil.getServerUrl(context)+"/user.login";
		httpPost = new HttpPost(url);
		httpPost.setHeader("BRCY-Mobile", "TRUE");
		// An existing session id from UserInfo is sent as both the Cookie and the Set-Cookie
		// request header, and only when one is stored.
		if (sessionId != null) {
			httpPost.setHeader("Cookie", sessionId);
			httpPost.setHeader("Set-Cookie", sessionId);
		}
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 10,000 ms, so an unreachable server ends in a
		// ConnectTimeoutException or another IOException, which the catches below report as
		// message 2.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClientParams.setRedirecting(httpParameters, true);
		// set user agent
		String userAgent = "Mozilla/5.0 (Android; zh-CN; rv:1.9.2) ExampleCo-DDS-DriverMobile/11.05";
		HttpProtocolParams.setUserAgent(httpParameters, userAgent);
		httpPost.setParams(httpParameters);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			String strResult;
			String imei;
			imei = ManagerUtil.getImei(context);
			//封装协议
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(6);
			pairs.add(new BasicNameValuePair("lt", "driverMobile"));
			pairs.add(new BasicNameValuePair("imei", imei));
			pairs.add(new BasicNameValuePair("n", this.username));
			pairs.add(new BasicNameValuePair("p", this.password));
			pairs.add(new BasicNameValuePair("version", String.valueOf(ManagerUtil.getVersionCode(context))));
			pairs.add(new BasicNameValuePair("os", "android"));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			// The cookie store from the previous login is handed to this client; after execute,
			// the client's store, now holding any cookies the server set, replaces it for the next
			// login.
			if (ManagerUtil.cookieStore != null) {
				httpClient.setCookieStore(ManagerUtil.cookieStore);
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			ManagerUtil.cookieStore = httpClient.getCookieStore();
			// The session id is taken from the response's Cookie header, falling back to
			// Set-Cookie; when neither is present the previously stored id is kept, and only a
			// null id leaves UserInfo untouched.
			cookie = httpResponse.getFirstHeader("Cookie");
			if (cookie == null) {
				cookie = httpResponse.getFirstHeader("Set-Cookie");
			}
			if (cookie != null) {
				sessionId = cookie.getValue();
			}
			if (sessionId != null) {
				userInfo.setSessionId(sessionId);
			} else {
				Log.e(ManagerUtil.logTag, "XXXXXXXXXXXX, cookie: sessionId is null");
			}
			// The session id has already been updated at this point, so it changes even when the
			// status below is not 200.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			//设置回调传回的参数
			if (statusCode == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
				"UTF-8");
				strResult = StringUtils.extractJsonBody(strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				int r = jsonObject.getInt("r");
				//登陆成功，保存用户信息到全局变量上。
				if (r == 1) {
					ManagerUtil.loginCount++;
					Log.i(ManagerUtil.logTag, "[doLogon] Succeed to login by user: "+
							this.username + " , times: " + ManagerUtil.loginCount);
					// All five fields are read before anything is written, so a missing key throws
					// JSONException and leaves the settings below unchanged, ending in message 2.
					long sleepTime = jsonObject.getLong("m");
					String companyTelephone = jsonObject.getString("t");
					String onlineState = jsonObject.getString("s");
					String locationOffsetThreshold = jsonObject.getString("pot");
					long sessionTimeout = jsonObject.getLong("sessionTimeout");

					ServerConfig config = application.getServerConfig();
					config.setCompanyTelephone(companyTelephone);
					userInfo.setOnlineState(onlineState);
					userInfo.setSleepTime(sleepTime);
					userInfo.setLoginName(this.username);
					userInfo.setPassword(this.password);
					userInfo.setLocationOffsetThreshold(locationOffsetThreshold);
					userInfo.setSessionTimeout(sessionTimeout);

					// The new settings are persisted only after every field has been set.
					AppPreferences.save(application);
				}
				// The message is sent for any r, not just 1, so the handler decides how to treat a
				// rejected login from what and the JSON in obj.
				Message msg = new Message();
				msg.what = r;
				msg.obj = jsonObject;
				handler.sendMessage(msg);
			} else { //失败
				// On a non-200 reply the status code itself becomes what, for example 500 for a
				// server error, which keeps it apart from the r codes and from 2.
				handler.sendEmptyMessage(statusCode);
				Log.e(ManagerUtil.logTag, "Failed, statusCode: " + statusCode);
			}
		} catch (UnknownHostException e) {
			// UnknownHostException and ConnectTimeoutException are subclasses of IOException, so
			// their catches must come before it; all five catches send the same code 2 and differ
			// only in the log text.
			handler.sendEmptyMessage(2);
			Log.e(ManagerUtil.logTag, "Occurred UnknownHostException when to access url: "+ url, e);
		} catch (ConnectTimeoutException ex) {
			handler.sendEmptyMessage(2);
			Log.e(ManagerUtil.logTag, "Occurred ConnectTimeoutException when to access url: "+ url, ex);
		} catch (IOException ex1) {
			handler.sendEmptyMessage(2);
			Log.e(ManagerUtil.logTag, "Occurred IOException when to access url: "+ url, ex1);
		} catch (JSONException ex2) {
			handler.sendEmptyMessage(2);
			Log.e(ManagerUtil.logTag, "Occurred JSONException when to access url: "+ url, ex2);
		} catch (Exception ex3) {
			handler.sendEmptyMessage(2);
			Log.e(ManagerUtil.logTag, "Occurred Exception when to access url: "+ url, ex3);
		} finally {
			// Shuts down the connection manager on every path, including after a caught exception.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

}
