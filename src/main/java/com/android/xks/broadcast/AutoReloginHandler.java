/*
 * Handles login results for the session-timeout re-login and decides between reporting online,
 * retrying after a delay, or giving up. It reads and increments the receiver's retryCount and
 * reuses the receiver's context and app fields. Each retry passes this same handler to the next
 * login, so every result comes back here.
 */
package com.android.xks.broadcast;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.xks.util.AppNotifier;
import com.android.xks.util.ManagerUtil;

final class AutoReloginHandler extends Handler {
	final AutoReloginForSessionTimeoutUserReceiver receiver;

	AutoReloginHandler(AutoReloginForSessionTimeoutUserReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// A what of 1 broadcasts ACTION_CALL_INLINE. Any other value is dropped silently once
		// retryCount reaches maxRetries (3).
		if ((msg.what == 1) || (this.receiver.retryCount >= this.receiver.maxRetries))
		{
			if (msg.what == 1)
			{
				Intent inlineIntent = new Intent();
				inlineIntent.setAction("ACTION_CALL_INLINE");
				inlineIntent.addCategory("android.intent.category.DEFAULT");
				this.receiver.context.sendBroadcast(inlineIntent);
			}
		}
		else
		{
			// Worked trace: a failure at count 0 and a failure at count 1 each schedule a retry,
			// raising the count to 1 and then 2. The next failure, at count 2, gives up. That
			// makes one first attempt plus two retries.
			if (this.receiver.retryCount < 2)
			{
				// The retry waits three seconds on this handler's queue, not by holding the main thread.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// The application is used as the context, so the retry does not depend on
						// the receiver's broadcast context.
						ManagerUtil.login(receiver.app, receiver.app.getUserInfo().getLoginName(), receiver.app.getUserInfo().getPassword(), AutoReloginHandler.this, false);
					}
				}, 3000L);
				this.receiver.retryCount += 1;
			} else {
				Log.d("AutoReloginForSessionTimeoutUserReceiver", "达到重试次数，不再重试自动登录。");
				// The give-up path leaves retryCount at 2, so a later failing result with that
				// count gives up again.
				AppNotifier.getInstance(this.receiver.context).notifyRunningIfNotForeground();

				Intent timeoutIntent = new Intent();
				timeoutIntent.setAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
				timeoutIntent.addCategory("android.intent.category.DEFAULT");
				this.receiver.context.sendBroadcast(timeoutIntent);
			}
		}
	}
}
