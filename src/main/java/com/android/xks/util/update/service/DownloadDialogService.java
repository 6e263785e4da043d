/*
 * Background service that shows the stop-update confirmation as a system-alert dialog. It does so
 * only when the start intent's "BUNDLE_KEY_DIALOGACTION" extra equals "DIALOGACTION_CONFIRM". OK
 * goes to ConfirmClickListener, which cancels the notification and clears temp files. Cancel goes
 * to CancelClickListener. The service cannot be bound.
 */
package com.android.xks.util.update.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.android.xks.R;

/**
 * Description <code>DownloadDialogService</code>类,用于在下载过程中弹出是否终止更新的提示对话框
 */
public class DownloadDialogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// With a null intent nothing is shown, and super.onStart is not called either.
		if (intent != null) {
			String action = intent
					.getStringExtra("BUNDLE_KEY_DIALOGACTION");
			if ("DIALOGACTION_CONFIRM".equals(action)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否终止更新程序？");
				builder.setTitle(getString(R.string.prompt_title));
				builder.setPositiveButton(android.R.string.ok,
						new ConfirmClickListener(this));
				builder.setNeutralButton(android.R.string.cancel,
						new CancelClickListener(this));
				AlertDialog dialog = builder.create();
				// A Service has no activity window to attach a dialog to, so the window is given
				// the system-alert type to let it appear over other apps.
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
			super.onStart(intent, startId);
		}
	}
}
