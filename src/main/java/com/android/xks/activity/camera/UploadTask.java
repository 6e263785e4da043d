/*
 * Sends the captured photo on a background thread as a multipart POST to the server's
 * /m/order/receive path. The form parts are "fileName" and "imageFile", and the request carries a
 * mobile marker, the device IMEI and the session id as headers. The response string is handed to
 * the activity's handler as an UploadResultRunnable, so all result handling runs on the UI thread.
 * doInBackground itself returns null.
 */
package com.android.xks.activity.camera;

import android.os.AsyncTask;

import com.android.xks.model.ServerConfig;
import com.android.xks.net.HttpPostClient;
import com.android.xks.util.ManagerUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

final class UploadTask extends AsyncTask {
	final CameraActivity activity;
	
	UploadTask(CameraActivity activity) {
		this.activity = activity;
	}
	
	private String upload() {
		activity.app.getServerConfig();
		String path=ServerConfig.getApplicationUrl()+ "/m/order/receive";
		StringBuffer param=new StringBuffer(path);
		MultipartEntity entity=new MultipartEntity();
		try {
			entity.addPart("fileName", new StringBody(activity.imageName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reads the file at imagePath, which by now holds the compressed JPEG written by
		// ImageCompressor rather than the camera's original.
		FileBody fileBody=new FileBody(new File(activity.imagePath));
		entity.addPart("imageFile", fileBody);
		List<String[]> headers=new ArrayList<String[]>();
		headers.add(new String[]{"BRCY-Mobile","TRUE"});
		headers.add(new String[]{"IMEI",ManagerUtil.getImei(activity)});
		// The session id is sent as the whole Cookie header value.
		headers.add(new String[]{"Cookie",activity.app.getUserInfo().getSessionId()});
		
		String responseResult = HttpPostClient.post(param.toString(), entity,headers);
		// Whatever post returns is passed on; UploadResultRunnable turns a response it cannot
		// parse into the failure toast.
		activity.handler.post(new UploadResultRunnable(this,responseResult));
		return null;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return upload();
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		// The value is always null here, because upload returns null.
		String result = (String) o;
		super.onPostExecute(result);
	}
}
