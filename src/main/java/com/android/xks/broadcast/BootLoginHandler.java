/*
 * Turns the result code of the boot-time auto login into a log line or a toast, using the context
 * captured by BootCompletedReceiver.
 */
package com.android.xks.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class BootLoginHandler extends Handler {

	final BootCompletedReceiver receiver;
	private final Context context;

	BootLoginHandler(BootCompletedReceiver receiver,
			Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		// Code 1 only logs, and codes 3 and 4 show their own toasts. Every other code logs an
		// error and shows the generic login-failure toast.
		switch (msg.what) {
		case 1:
			Log.d("StartService", "Successed to autoLogin");
			break;		// 用户无效
		case 3:
			
			DialogUtils.showToast(context, R.string.alert_no_user);
			
			break;
			// 密码错误
		case 4:
			
			DialogUtils.showToast(context, R.string.alert_no_match);
			
			break;
		default:
			
			Log.e("StartService", "[handleMessage] 未处理的标识值。msg.what: "
							+ msg.what);
			// 提示：登录失败
			
			DialogUtils.showToast(context,
					R.string.alert_failed_to_login);
			
			break;
		}
	}

}
