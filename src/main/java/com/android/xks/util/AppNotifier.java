/*
 * Posts and cancels status-bar notifications for order events, new notices, order-grab alerts and
 * an ongoing "app running" notice, each under its own fixed integer id. The public notify methods
 * scan up to ten running tasks, take the first whose top activity class starts with the app's
 * package name, and pass that component to postNotification. postNotification chooses title, text,
 * icon and target activity by task id, then adds sound, vibration and LED settings.
 * isAppInForeground looks only at the topmost task and decides whether the running notice is
 * posted. postNotification sets the application's logged-in flag, and dismissRunningNotice cancels
 * the running notice only while that flag is set.
 */
package com.android.xks.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.notice.NoticeMainActivity;
import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.activity.order.OrderGrabActivity;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.order.OrderReceiveActivity_new;
import com.android.xks.activity.order.OrderStartingActivity;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.model.OrderTask;

import java.util.List;

/**
 * 应用程序通知器。
 * 负责前台或后台时的各类提醒
 */
public class AppNotifier {
	/**
	 * Used for every system service lookup and resource read; getInstance keeps the context passed
	 * on its first call.
	 */
	private Context context;
	/** 运行通知图标是否启用 */
	private boolean runningIconEnabled = true;
	/** 运行通知是否启用 */
	private boolean runningNotifyEnabled = true;
	/** Application */
	private EKSApplication app;
	
	/**
	 * Created lazily by getInstance; the constructor is public too, so other instances with their
	 * own icon and notify flags can exist beside it.
	 */
	private static AppNotifier instance;

	/**
	 * Creates a new application notifier.
	 * @param context 上下文
	 */
	public AppNotifier(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取通知器实例
	 * @param context 上下文
	 * @return 通知器实例
	 */
	public static AppNotifier getInstance(Context context) {
		// Only the first call builds the instance, so a context passed on any later call is
		// ignored.
		if (instance == null) {
			instance = new AppNotifier(context);
		}
		return instance;
	}

	/**
	 * 取消所有通知
	 */
	public final void cancelAllNotifications() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
		// Covers the running notice and each event id that postNotification can post, but not
		// 60000, the sound-only alert from showRunningNotice.
		notificationManager.cancel(66666);
		notificationManager.cancel(61000);
		notificationManager.cancel(62000);
		notificationManager.cancel(63000);
		notificationManager.cancel(64000);
		notificationManager.cancel(64330);
		notificationManager.cancel(63011);
		notificationManager.cancel(65222);
	}

	/**
	 * 重置运行通知
	 */
	public final void resetNotifications() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
		// Clears both the foreground sound-only alert and the running notice before deciding
		// whether to re-post.
		notificationManager.cancel(60000);
		notificationManager.cancel(66666);
	
		// In the foreground the running notice stays removed; in the background it is re-posted
		// without sound.
		if (!isAppInForeground())
			notifyForTopTask(66666, false, null);
	}

	/**
	 * 取消新订单的通知
	 */
	public final void cancelNewOrder() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(61000);
	}
	
	/**
	 * 发出订单通知
	 * @param taskId 通知类型
	 * @param orderTask 相关的订单
	 */
	public final void notifyOrder(int taskId, OrderTask orderTask){
		// soundAlert is always true here, so postNotification replaces any per-id sound with its
		// generic sound, long vibration and green LED, except for 63011, which turns soundAlert
		// off.
		this.notifyForTopTask(taskId, true, orderTask);
	}
	
	/**
	 * 执行订单提醒
	 * @param taskId 通知类型
	 * @param soundAlert 指定是否提示声音
	 * @param orderTask 相关的订单
	 */
    private void notifyForTopTask(int taskId, boolean soundAlert, OrderTask orderTask){
		List<RunningTaskInfo> taskInfo = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first ten tasks returned are searched; if none has a top activity in the app's
		// package, nothing is posted.
		taskInfo = am.getRunningTasks(10);
		if (taskInfo != null && taskInfo.size() > 0) {
			for (int i = 0; i < taskInfo.size(); i++) {
				RunningTaskInfo task = taskInfo.get(i);
				String className = task.topActivity.getClassName();
				// A prefix match, so activities in any subpackage of the app also count.
				if (className.startsWith(context.getPackageName())) {
					this.postNotification(task.topActivity, taskId, soundAlert, orderTask, false);
					return;
				}
			}
		}
    }

    /**
     * Builds one notification for taskId and posts it under notifyId; isReset is true only from
     * showRunningNotice, which makes a sound alert use the short vibration pattern instead of the
     * long one.
     */
    private void postNotification(ComponentName componentName, int taskId, boolean soundAlert,
    							 OrderTask order, boolean isReset) {
        String message;
        String title;
        int iconId;
        int notifyId;
        
		app = (EKSApplication) context.getApplicationContext();
		// Set on every post, so a later dismissRunningNotice knows there may be a running notice
		// to cancel.
		app.setLoggedIn(true);
		
		// 创建intent和flag
		Intent intent;
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead of
		// stacking a new one; NEW_TASK is required when starting an activity from a context that
		// is not an activity.
		int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK;
		
		// Each known id posts under that same id; any unknown id falls to default and becomes the
		// running notice under 66666.
		switch (taskId) {
			case 61000:
				notifyId = 61000;
				// The count is read when the notice is posted, so with three orders waiting the
				// text reads "您有 3 个待接收的新订单…".
				int newOrderCount = UnreceivedOrderCache.getInstance().getCount();
				title = "新订单 - " + context.getString(R.string.app_name);
				message = "您有 " + newOrderCount + " 个待接收的新订单，请及时接收。";
				iconId = R.drawable.title_icon_on;
				// Order events also show a toast, so the message is seen even while the app is
				// open.
				DialogUtils.showToast(context, message);
				intent = new Intent(context, OrderReceiveActivity_new.class);
				break;
			case 62000:
				notifyId = 62000;
				title = "更新订单信息 - " + context.getString(R.string.app_name);
				// Ids 62000, 63000, 64000 and 63011 read the order, so they need a non-null
				// orderTask.
				String neworderNo = order.getOrderNo();
				message = "请注意，订单管理人员已更新订单。\n订单编号：" + neworderNo;
				iconId = R.drawable.title_icon_on;
				DialogUtils.showToast(context, message);
				intent = new Intent(context, OrderMainActivity.class);
				break;
			case 63000:
				notifyId = 63000;
				title = "核准取消订单 - " + context.getString(R.string.app_name);
				String cancelOrdNo = order.getOrderNo();
				message = "订单管理人员已核准取消订单。\n订单编号：" + cancelOrdNo;
				DialogUtils.showToast(context, message);
				iconId = R.drawable.title_icon_on;
				intent = new Intent(context, OrderMainActivity.class);
				break;
			case 64000:
				notifyId = 64000;
				title = "驳回取消订单 - " + context.getString(R.string.app_name);
				String rejectedOrderNo = order.getOrderNo();
				message = "订单管理人员已驳回取消订单，请继续执行该订单。\n订单编号：" + rejectedOrderNo;
				DialogUtils.showToast(context, message);
				iconId = R.drawable.title_icon_on;
				intent = new Intent(context, OrderStartingActivity.class);
				// The target screen gets the order's position in ExecutingOrderCache and its id,
				// plus this class's name as the origin.
				intent.putExtra("bundle_key_orderinfo_index", ExecutingOrderCache.getInstance().indexOfOrder(order));
				intent.putExtra("bundle_key_orderinfo_OrderId", order.getOrderId());
				intent.putExtra("bundle_key_from_where", AppNotifier.class.getName());
				break;
			case 63011:
				notifyId = 63011;
				title = "后台取消订单 - " + context.getString(R.string.app_name);
				String bgCancelOrdNo = order.getOrderNo();
				message = "订单管理人员已取消订单。\n订单编号：" + bgCancelOrdNo;
				DialogUtils.showToast(context, message);
				iconId = R.drawable.title_icon_on;
				intent = new Intent();
				break;
			case 66666:
				context.getString(R.string.app_name);
				message = context.getString(R.string.app_running);
				// The on icon appears only when both flags are true; turning either one off shows
				// the off icon.
				iconId = runningIconEnabled && runningNotifyEnabled
					? R.drawable.title_icon_on : R.drawable.title_icon_off;
				intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.action.VIEW");
				// Pointing the intent at the app's current top activity brings the user back to
				// the screen they left.
				intent.setComponent(componentName);
				notifyId = 66666;
				// Title and body both carry the app_running text, so ticker and content show the
				// same words.
				title = message;
				break;
			case 65222:
				notifyId = 65222;
				title = "新订单通知 - " + context.getString(R.string.app_name);
				message = "请注意，您有新订单。请查收！";
				iconId = R.drawable.title_icon_on;
				intent = new Intent(context, OrderGrabActivity.class);
				break;
			case 64330:
				title = "新公告通知 - " + context.getString(R.string.app_name);
				message = "请注意，您有新的系统通知公告。请查收！";
				iconId = R.drawable.title_icon_on;
				notifyId = 64330;
				intent = new Intent(context, NoticeMainActivity.class);
				break;
			// Same as the 66666 branch, so unknown ids still produce a valid running notice.
			default:
				context.getString(R.string.app_name);
				message = context.getString(R.string.app_running);
				iconId = runningIconEnabled && runningNotifyEnabled
					? R.drawable.title_icon_on : R.drawable.title_icon_off;
				intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.action.VIEW");
				intent.setComponent(componentName);
				notifyId = 66666;
				title = message;
				break;
		}
		
		// 设置flag
		intent.setFlags(flag);

		PendingIntent pendingIntent = null;
		// Legacy constructor: the ticker starts as the app name and the timestamp is the moment of
		// posting.
		Notification notification = new Notification(iconId, context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		// A non-blank title replaces the ticker text; the running notice passes its app_running
		// text here.
		if (title != null && title.trim().length() > 0) {
			notification.tickerText = title;
		}
		// The custom layout shows only the app icon and the message, so the title appears only as
		// ticker text.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.tv_notification_text, message);
		// Request code 0: an intent equal to an earlier one (extras are not compared) gets the
		// earlier PendingIntent, and FLAG_UPDATE_CURRENT gives it this intent's extras.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		// Ongoing and no-clear keep the notice from being swiped or cleared; auto-cancel removes
		// it when it is tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// Sound and vibration set in this switch stay only if soundAlert is false; otherwise the
		// block below overwrites them.
		switch (taskId) {
			case 65222:
				// The sound comes from a raw resource id inside the app's package.
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034115");
				// Vibration arrays start with a delay and then alternate on and off times in ms:
				// here five 800 ms pulses with 200 ms pauses between them.
				notification.vibrate = new long[] { 0, 800, 200, 800, 200, 800, 200, 800, 200, 800 };
				//更新订单
		    	if(app.getOrderGrabRefreshCallback()!=null){
		    		// Runs on every grab notice so that a registered order grab screen reloads its
		    		// orders.
		    		app.getOrderGrabRefreshCallback().onRefresh();
		    	}
				break;
			case 64330:
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034113");
				// Two 800 ms pulses with a 500 ms pause between them.
				notification.vibrate = new long[] { 0, 800, 500, 800 };
				break;
			case 63011:
				// Forced off so that only this vibration and the green LED apply, even though
				// notifyOrder passes true.
				soundAlert = false;
				notification.vibrate = new long[] { 0, 800, 500, 800 };
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				break;
			default:
				break;
		}
		// For the running notice isReset picks the short two-pulse pattern; for order events the
		// long one is used.
		if (soundAlert) {
			if (isReset) {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034114");
				notification.vibrate = new long[] { 0, 800, 500, 800 };
			} else {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034115");
                // After a 1000 ms buzz the pattern repeats a 1.5 s group: 500 ms off, 200 on, 100
                // off, 200 on, 100 off, 400 on.
                notification.vibrate = new long[]{0, 1000,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400,
                        500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400, 500, 200, 100, 200, 100, 400};
            }
            // Any sound alert also blinks the green LED, 300 ms on and 1000 ms off.
            notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
        // Saved before the notify call, so a failure while posting does not skip it.
        AppPreferences.save(app);
        // Failures while posting are printed and swallowed, so callers never see them.
        try {
        	NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
        	notificationManager.notify(notifyId, notification);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}

	/**
	 * Together with runningNotifyEnabled this chooses the on or off icon the next time a running
	 * notice is posted; a notice already shown is not redrawn.
	 */
	public final void setRunningIconEnabled(boolean flag) {
		runningIconEnabled = flag;
	}

	public final boolean getRunningIconEnabled() {
		return runningIconEnabled;
	}

	/**
	 * Takes effect only on the next running notice, through the same icon choice.
	 */
	public final void setRunningNotifyEnabled(boolean flag) {
		runningNotifyEnabled = flag;
	}

	/**
	 * 若已显示运行通知图标，则取消显示
	 */
	public final void dismissRunningNotice() {
		app = (EKSApplication) context.getApplicationContext();
		// Cancels only if a post set the flag, and clears it so that repeat calls do nothing.
		if (app.isLoggedIn()) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(
	            Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(66666);
	        app.setLoggedIn(false);
		}		
	}
	
	/**
	 * 刷新通知预留图标
	 */
	public final void refreshRunningNotice() {
		// Without sound, so in the foreground this posts nothing at all.
		this.showRunningNotice(false);
	}

	/**
	 * 显示通知图标
	 * @param soundAlert 是否提示声音
	 */
    public final void showRunningNotice(boolean soundAlert) {
        // In the background the running notice goes through postNotification with isReset true; in
        // the foreground only a sound alert is posted, as a separate notice under 60000.
        if(!isAppInForeground()){
            List<RunningTaskInfo> taskInfo;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            taskInfo = am.getRunningTasks(10);
            if (taskInfo != null && taskInfo.size() > 0){
                for (int i = 0; i < taskInfo.size(); i++){
                    RunningTaskInfo task = taskInfo.get(i);
                    String className = task.topActivity.getClassName();
                    if (className.startsWith(context.getPackageName())) {
                        this.postNotification(task.topActivity, 66666, soundAlert, null, true);
                        return;
                    }
                }
            }
        }else{
            if (soundAlert){
                // No icon and no ticker, so this notice exists only for its sound, vibration and
                // LED; resetNotifications cancels it.
                Notification notification = new Notification(0, null, System.currentTimeMillis());
                if (soundAlert) {
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034114");
                    notification.vibrate = new long[] { 0, 800, 500, 800 };
                    notification.ledARGB = Color.GREEN;
                    notification.ledOnMS = 300;
                    notification.ledOffMS = 1000;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
                notificationManager.notify(60000, notification);
            }
        }
    }

	/**
	 * 是否运行在前台
	 * @return 是否运行在前台
	 */
	private boolean isAppInForeground() {
		// Stays false if anything throws, for example when no task is returned, so callers then
		// treat the app as being in the background.
		boolean ret = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the topmost task counts, unlike the ten-task scan used when posting.
			RunningTaskInfo task = am.getRunningTasks(1).get(0);
			String cName = task.topActivity.getClassName();
			String pkgName = context.getPackageName();
			if (cName != null && cName.equals(pkgName + ".SysErrDialogActivity")) {//系统错误框不能认为是前台运行
				ret = false;
			} else {
				app = (EKSApplication) context.getApplicationContext();
				// Foreground means the top activity's class name starts with the package name.
				ret = cName != null && cName.startsWith(app.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * If running in background, show running notify icon
	 */
	public final void notifyRunningIfNotForeground() {
		// Posts without sound and, unlike resetNotifications, does not cancel anything first.
		if (!isAppInForeground()) {
			this.notifyForTopTask(66666, false, null);
		}
	}

	/**
	 * 显示新公告通知
	 */
	public final void notifyNotice() {
		List<RunningTaskInfo> taskInfo = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		taskInfo = am.getRunningTasks(10);
		if (taskInfo != null && taskInfo.size() > 0) {
			for (int i = 0; i < taskInfo.size(); i++) {
				RunningTaskInfo task = taskInfo.get(i);
				String className = task.topActivity.getClassName();
				if (className.startsWith(context.getPackageName())) {
					// soundAlert is false, so the notice keeps the sound and two-pulse vibration
					// set for 64330 in postNotification.
					this.postNotification(task.topActivity, 64330, false, null, false);
					return;
				}
			}
		}
	}
	
	/**
	 * 取消新公告通知
	 */
	public final void cancelNotice() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
		// Removes only the notice post; cancelling it does not change any other notice.
		notificationManager.cancel(64330);
	}
	
	/**
	 * 65222 sets its own sound and vibration and calls the order grab refresh callback when one is set.
	 */
	public final void notifyOrderGrab() {
		// soundAlert is false so that the generic sound block does not overwrite the 65222 sound
		// and vibration.
		this.notifyForTopTask(65222, false, null);
	}
	
	public final void cancelOrderGrab() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(65222);
	}
}
