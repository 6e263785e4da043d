/*
 * Background task that uploads the signature image as a multipart POST to the server's
 * /m/order/receive path. It then posts a SignUploadResultRunnable with the raw response to the
 * activity's handler. The UI update happens in that runnable, because doInBackground always
 * returns null.
 */
package com.android.xks.activity.order;

import android.os.AsyncTask;

import com.android.xks.model.ServerConfig;
import com.android.xks.net.HttpPostClient;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.common.CacheUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

final class SignUploadTask extends AsyncTask {
	final SignActivity activity;
	SignUploadTask(SignActivity activity) {this.activity=activity;}

	@Override
	protected final Object doInBackground(Object... params) {
		return uploadSignature();
	}

	private String uploadSignature() {
		// getServerConfig() runs on the background thread, before the URL and request are built.
		activity.app.getServerConfig();
		
		String urlStr = ServerConfig.getApplicationUrl();
		// The path is appended to the base URL as is, with no slash check.
		StringBuffer url = new StringBuffer(urlStr).append("/m/order/receive");

		MultipartEntity mpe = new MultipartEntity();
		try {
			// The fileName part carries signImagePath alone; if encoding it fails, the request
			// goes on without this part.
			mpe.addPart("fileName", new StringBody(activity.signImagePath));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The file path is the picture-directory string and signImagePath joined with no separator
		// added.
		mpe.addPart("imageFile", new FileBody(new File(CacheUtils.getPictureDir(activity) + activity.signImagePath)));

		// Each header is a {name, value} pair; Cookie carries the session id from the user info.
		List headers = new ArrayList();
		headers.add(new String[] { "BRCY-Mobile", "TRUE" });
		headers.add(new String[] { "IMEI", ManagerUtil.getImei(activity) });
		headers.add(new String[] { "Cookie", activity.app.getUserInfo().getSessionId() });
		
		String json = HttpPostClient.post(url.toString(), mpe, headers);
		
		// Posting instead of returning the json moves result handling onto the handler's thread.
		activity.handler.post(new SignUploadResultRunnable(this,json));

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) { super.onPostExecute((String) result); }
}
