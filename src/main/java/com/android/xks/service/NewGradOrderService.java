/*
 * A started service that alerts the user to orders open for grabbing. Each start either opens the
 * order-receive screen for a given order id or shows a system-level dialog, fires a notification,
 * and begins or extends a countdown. onCreate must run before onStart, because it builds the
 * dialog, the notifier and the partial wake lock that onStart uses. The first start of a cycle
 * holds the lock and posts timeoutTask, and timerRunning guards this. showFianlCountdownDialog
 * clears that flag so a later start can begin a new cycle, and onDestroy releases the lock,
 * removes pending callbacks and dismisses the dialog.
 */
package com.android.xks.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.order.OrderGrabActivity;
import com.android.xks.activity.order.OrderReceiveActivity_new;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

public class NewGradOrderService extends Service implements OnClickListener {
    private EKSApplication application;
    private View dialogView;
    AlertDialog alertDialog;
    WakeLock wakeLock;
    /**
     * True from the start that posts timeoutTask until showFianlCountdownDialog resets it, so
     * repeated starts neither acquire the lock again nor post a second task.
     */
    boolean timerRunning = false;
    Handler handler = new Handler();
    /**
     * Seconds left in the countdown; a repeat start while the timer runs puts it back to 60.
     */
    int timeoutSeconds = 60;
    Runnable timeoutTask = new OrderCountdownTask(this);
    AppNotifier notifier;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                break;
            case R.id.btn_to_new:
                Intent intent = new Intent(this, OrderGrabActivity.class);
                intent.putExtra("xin", true);
                // A Service has no activity task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                break;
        }
    }

    @Override
    public void onCreate() {
        application = (EKSApplication) getApplication();
        notifier = new AppNotifier(application);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_grad_order, null);
        alertDialog = DialogUtils.showViewDialog(this, "", dialogView, "", "", "");
        // TYPE_SYSTEM_ALERT lets the dialog appear over other apps even though the service has no
        // window of its own.
        alertDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_to_new).setOnClickListener(this);
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = mPowerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "NewGradOrderService");
        // Not reference-counted, so a single release() frees the lock however many times acquire()
        // was called.
        wakeLock.setReferenceCounted(false);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            try {
                // The lock is released only if held, and any exception from release is printed so
                // that the rest of teardown still runs.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            wakeLock = null;
        }
        // Drops any pending countdown tick so it cannot run after the service is gone.
        handler.removeCallbacks(timeoutTask);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no order data, so the service stops itself instead of showing
        // anything.
        if (intent == null) {
            this.stopSelf();
            return;
        }
        String orderId = intent.getStringExtra("BUNDLE_ORDER_ID");
        // With an order id the order screen opens directly; otherwise the dialog shows only when
        // no order grab refresh callback is set and it is not already showing.
        if (!StringUtils.isEmptyValue(orderId)) {
            // 弹出订单处理页面
            Intent orderIntent = new Intent(this, OrderReceiveActivity_new.class);
            orderIntent.putExtra("BUNDLE_ORDER_ID", orderId);
            orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(orderIntent);
        } else if (application.getOrderGrabRefreshCallback() == null && alertDialog != null
                && !alertDialog.isShowing()) {
            alertDialog.show();
        }
        // The notification fires on every start with an intent, whether the screen opened, the
        // dialog showed or neither.
        notifier.notifyOrderGrab();
        // The first start holds the wake lock and posts the first tick after 1000 ms. A later
        // start only resets the countdown; for example, starting again with 20 seconds left sets
        // it back to 60.
        if (!timerRunning) {
            wakeLock.acquire();
            handler.postDelayed(timeoutTask, 1000);
            timerRunning = true;
        } else {
            timeoutSeconds = 60;
        }
    }

    /**
     * 倒计时结束：本次倒计时结束（下次启动可重新开始），提示抢单时间已结束。
     */
    final void showFianlCountdownDialog() {
        // Cleared first, so the next onStart treats the timer as stopped and starts a fresh cycle.
        timerRunning = false;
        // A new dialog is built each time, and the OK button has no listener, so pressing it only
        // closes the dialog.
        AlertDialog finalDialog = new AlertDialog.Builder(this).setMessage("抢单时间已结束。")
                .setPositiveButton(R.string.alert_ok, null).create();
        finalDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        finalDialog.show();
    }
}
