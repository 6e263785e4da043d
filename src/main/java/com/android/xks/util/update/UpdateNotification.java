/*
 * Shows a download's progress as an ongoing status-bar notification with a custom RemoteViews
 * layout, serving as the DownloadController a download thread reports to. A single instance lives
 * in a static field, so all downloads share the same notification state and the first Context
 * given to getInstance. onDownloadStart must run first, because it creates the notification and
 * views that onDownloadProgress updates. cancel removes the notification and resets
 * UpdateManager's updating state.
 */
package com.android.xks.util.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.android.xks.R;
import com.android.xks.util.update.callback.DownloadController;
import com.android.xks.util.update.model.DownloadInfo;
import com.android.xks.util.update.service.DownloadDialogService;

public final class UpdateNotification implements DownloadController {

	private static UpdateNotification instance;

	private int notificationId = 1026;

	private Notification notification = null;

	private RemoteViews remoteViews;

	private NotificationManager notificationManager = null;

	private Context context;

	private PendingIntent pendingIntent;

	private UpdateNotification(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Created on first call; later calls ignore their context argument and return the existing
	 * instance.
	 */
	public static UpdateNotification getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateNotification(context);
		}
		return instance;
	}

	@Override
	public void cancel() {
		// Cancels by the id chosen in onDownloadStart, then tells UpdateManager the update is no
		// longer running.
		notificationManager.cancel(notificationId);
        UpdateManager.getInstance(context).resetUpdating();
	}

	@Override
	public void onDownloadStart(DownloadInfo download) {
		long now = System.currentTimeMillis();
		// Notification Information
		notification = new Notification(R.drawable.stat_sys_download_anim0, "", now);
		remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.layer_rsf_list_item);
		// Adding the current time gives each start a different id, truncated to int. Because it
		// adds to the previous value, the id keeps changing across starts.
		notificationId = (int) (notificationId + now);

		remoteViews.setTextViewText(R.id.text1, download.getName());
		remoteViews.setProgressBar(R.id.progress_horizontal, 100, 0, false);
		remoteViews.setTextViewText(R.id.text2, "获取数据...");
		remoteViews.setViewVisibility(R.id.btn_action,View.GONE);

		notification.contentView = remoteViews;
		// The ongoing and no-clear flags stop the user from dismissing the notification while the
		// download runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		Intent notificationIntent = new Intent(context, DownloadDialogService.class);  
		notificationIntent.putExtra("BUNDLE_KEY_DIALOGACTION", "DIALOGACTION_CONFIRM");
		// Tapping the notification starts DownloadDialogService with the confirm action extra.
		pendingIntent = PendingIntent.getService(context, 0, notificationIntent, 0);
		notification.contentIntent = pendingIntent;  
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationTitle = context.getString(R.string.app_name);
        String notificationText = context.getString(R.string.app_running);
        // setLatestEventInfo installs the standard layout, so contentView is assigned again
        // afterwards to restore the custom progress layout.
        notification.setLatestEventInfo(context, notificationTitle, notificationText, pendingIntent); 
		notification.contentView = remoteViews;
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onDownloadProgress(DownloadInfo download) {

		String totalS = "MB";
		// Converts bytes to megabytes truncated to one decimal: 5,767,168 bytes divided by
		// 104,857.6 gives 55, shown as 5.5 MB. Values under 0.1 MB switch to kilobytes the same
		// way, so 51,200 bytes shows as 50.0 KB.
		float totalM = (int) (download.getTotalSize() / (1024 * 1024d / 10)) / 10f;
		if(totalM < 0.1){
			totalS = "KB";
			totalM = (int) (download.getTotalSize() / (1024 / 10d)) / 10f;
		}
		
		String loadS = "MB";
		float loadM = (int) (download.getDownloadedSize() / (1024 * 1024d / 10)) / 10f;
		if(loadM < 0.1){
			loadS = "KB";
			loadM = (int) (download.getDownloadedSize() / (1024 / 10d)) / 10f;
		}
		

		long complete = download.getDownloadedSize();
		long totals = download.getTotalSize();
		String progressText = loadM + loadS + " / " + totalM + totalS;
		// Multiplies before dividing to keep integer precision; 3,000 of 10,096 bytes gives 29
		// percent.
		int percent = (int) ((100 * complete) / totals);
		remoteViews.setProgressBar(R.id.progress_horizontal, 100, percent, false);
		remoteViews.setTextViewText(R.id.text2, progressText);

		notification.contentView = remoteViews;
		notificationManager.notify(notificationId, notification);
	}

}
