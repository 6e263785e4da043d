/*
 * Sends a password change to the server off the main thread and reports the outcome to the
 * caller's Handler. ManagerUtil.changePassword validates the input and starts the task.
 * doInBackground runs requestPasswordChange, which posts the form with the stored session cookie,
 * parses the JSON reply and delivers one Message whose what carries the server's r code. The
 * Handler is the only channel back, because the task's own result is always null.
 */
package com.android.xks.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.xks.EKSApplication;
import com.android.xks.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class ChangePasswordTask extends AsyncTask<Integer, Void, Object> {

	private Context context;

	private String oldPassword;

	private String newPassword;

	private Handler handler;

	/**
	 * The third argument is stored as the new password; changePassword passes newRePassword only
	 * after checking that it equals newPassword.
	 */
	public ChangePasswordTask(Context context, String oldPassword,
			String newRePassword, Handler handler) {
		this.context = context;
		this.oldPassword = oldPassword;
		this.newPassword = newRePassword;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return requestPasswordChange();
	}

	/**
	 * Builds one Message up front and sends it in the finally block, so the Handler hears back for
	 * each outcome of the try. On HTTP 200 with parseable JSON, what is r and obj is the new
	 * password; on another status, an IOException or a JSONException, what stays 0 and obj stays
	 * null.
	 */
	private String requestPasswordChange() {
		StringBuilder builder = new StringBuilder();
		builder.append(ManagerUtil.getServerUrl(context)).append(
		"/m/setting/pwd");
		String url = builder.toString();
		UserInfo userInfo = ((EKSApplication) context
				.getApplicationContext()).getUserInfo();
		String sessionId = userInfo.getSessionId();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("BRCY-Mobile", "TRUE");
		// The session id that LoginTask saved in UserInfo is sent as the raw Cookie header value.
		httpPost.setHeader("Cookie", sessionId);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Message message = new Message();
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(3);
			pairs.add(new BasicNameValuePair("imei", ManagerUtil.getImei(context)));
			pairs.add(new BasicNameValuePair("oldp", oldPassword));
			pairs.add(new BasicNameValuePair("newp", newPassword));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			int stateCode = response.getStatusLine().getStatusCode();
			if (stateCode == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				// The reply may arrive as a quoted JSON string with escaped inner quotes;
				// stripping one quote from each end and unescaping turns a body of "{\"r\":1}"
				// into {"r":1}.
				if (strResult.startsWith("\"")) {
					strResult = strResult.substring(1);
				}
				if (strResult.endsWith("\"")) {
					strResult = strResult.substring(0, strResult.length() - 1);
				}
				strResult = strResult.replace("\\\"", "\"");
				Log.d(ManagerUtil.logTag, "[doRequestServer] strResult: "
						+ strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				int r = jsonObject.getInt("r");
				message.what = r;
				message.obj = newPassword;
			} else {
				Log.e(ManagerUtil.logTag,
						"[doRequestServer] Failed, statusCode: "
						+ stateCode);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(message);
			// Releases the connections of this request's client after the message has been sent.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

}
