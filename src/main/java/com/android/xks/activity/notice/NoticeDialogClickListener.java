package com.android.xks.activity.notice;

import android.content.Intent;
import android.view.View;

import com.android.xks.R;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.util.DialogUtils;

final class NoticeDialogClickListener implements View.OnClickListener {

	final NoticeDetailActivityDialog dialog;
	
	NoticeDialogClickListener(NoticeDetailActivityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_last:
			// The previous link is hidden at position 0, so the decremented position stays in
			// range.
			dialog.currentNotice = dialog.noticeList.get(--dialog.currentPosition);
			dialog.showNotice();
			break;
		case R.id.tv_next:
			// On the last notice the close link closes the screen; one opened from login leaves for
			// the order screen instead, and only when no notice is unread.
			if (dialog.currentPosition + 1 == dialog.noticeList.size()) {
				if (dialog.fromLogin) {
					System.out.println("=====isFromLogin======" + dialog.fromLogin);
					if (dialog.application.isInitialized()) {
						DialogUtils.showToast(dialog, "next您还有未阅读的通知，请全部阅读后重新操作");
					} else {
						//去订单界面
						Intent intent = new Intent(dialog, OrderMainActivity.class);
						dialog.startActivity(intent);
						dialog.finish();
					}
				} else {
					dialog.finish();
				}
			} else {
				dialog.currentNotice = dialog.noticeList.get(++dialog.currentPosition);
				dialog.showNotice();
			}
			break;
		}
	}

}
