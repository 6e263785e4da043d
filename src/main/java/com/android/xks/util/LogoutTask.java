/*
 * Ends the server session on a background thread. ManagerUtil.logout checks the network and starts
 * the task. requestLogout posts to the logout path with the stored session cookie and reports to
 * the caller's Handler with what 1 for HTTP 200, 0 for any other status, or 2 for an IOException,
 * which also shows a toast.
 */
package com.android.xks.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.model.UserInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class LogoutTask extends AsyncTask<Integer, Void, Object> {

	private Context context;

	private Handler handler;

	public LogoutTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return requestLogout();
	}

	private String requestLogout() {
		String url = ManagerUtil.getServerUrl(context)+"/m/logout";
		EKSApplication application = (EKSApplication) context
		.getApplicationContext();
		UserInfo userInfo = application.getUserInfo();
		String sessionId = userInfo.getSessionId();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("BRCY-Mobile", "TRUE");
		httpPost.setHeader("Cookie", sessionId);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			// Only the status code decides the message sent; a 200 reply gives what 1 whatever the
			// body holds.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity(),
				"UTF-8");
				StringUtils.extractJsonBody(strResult);

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				return null;
			} else {
				Log.e(ManagerUtil.logTag, "[doLogout] Failed to logout");
				handler.sendEmptyMessage(0);
				return null;
			}
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			// A toast needs the main thread's Looper; this runs on the task's worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showToast(context, R.string.alert_ocurred_exception_to_logout);
				}
			});
			e.printStackTrace();
			return null;
		} finally {
			// The finally block still runs after the returns in try and catch, so the client is
			// shut down on each path.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
