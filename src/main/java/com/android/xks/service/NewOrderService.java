/*
 * A started service that announces a new order with a system-level dialog and runs a timeout
 * countdown while keeping the device awake. onCreate builds the dialog and notifier. Each onStart
 * reads the timeout from the intent and shows the dialog, and the first start of a cycle creates a
 * wake lock chosen by screen state, acquires it and posts timeoutTask one second later. Either
 * dialog button ends the cycle by releasing the lock and removing the pending task. The close
 * button also cancels the new-order notification, while the other opens the order-receive screen.
 * showFianlCountdownDialog clears timerRunning so a later start can arm the timer again.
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
import com.android.xks.activity.order.OrderReceiveActivity_new;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.DialogUtils;

public class NewOrderService extends Service implements OnClickListener {
    /**
     * 整个应用程序
     */
    private EKSApplication application;
    /**
     * 显示对话框的View
     */
    private View dialogView;

    /**
     * 弹出对话框
     */
    AlertDialog alertDialog;

    /** 唤醒锁 */
    WakeLock wakeLock;
    /**
     * 是否已经开启倒计时
     */
    boolean timerRunning = false;
    /**
     * 倒计时
     */
    Handler handler = new Handler();

    /**
     * 超时时间
     */
    int timeoutSeconds = 60;

    /**
     * 倒计时执行的方法
     */
    Runnable timeoutTask = new OrderTimeoutTask(this);

    /**
     * 通知
     */
    AppNotifier notifier;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog and stop the countdown. Because timerRunning is cleared,
        // the next onStart creates and acquires a new wake lock.
        switch (v.getId()) {
            case R.id.btn_close:
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                // 释放锁
                if (wakeLock != null) {
                    // The lock is null until the first armed start, so both checks are needed
                    // before release.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
                // Only the close path cancels the new-order notification; going to the order
                // screen leaves it in place.
                if (notifier != null) {
                    notifier.cancelNewOrder();
                    // 通知已经关闭
                }
                // 如果已经启动
                if (timerRunning) {
                    // 清除倒计时下单
                    handler.removeCallbacks(timeoutTask);
                    // Cleared together with the callback removal, so the flag always matches
                    // whether a tick is pending.
                    timerRunning = false;
                }
                break;
            case R.id.btn_to_new:
                Intent intent = new Intent(this, OrderReceiveActivity_new.class);
                // Here "xin" is a String extra, unlike the boolean used by the grab-order dialog.
                intent.putExtra("xin", "xin");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                // 释放锁
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
                // 如果已经启动
                if (timerRunning) {
                    // 清除倒计时下单
                    handler.removeCallbacks(timeoutTask);
                    timerRunning = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        application = (EKSApplication) getApplication();
        notifier = new AppNotifier(application);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_grad_order, null);
        alertDialog = DialogUtils.showViewDialog(this, "", dialogView, "", "", "");
        alertDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_to_new).setOnClickListener(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The lock is released and nulled only while held; a lock that is not held stays
        // referenced.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            wakeLock = null;
        }
        // Removes any pending tick so timeoutTask cannot run after teardown.
        handler.removeCallbacks(timeoutTask);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Without an intent there is no timeout to read, so the service stops itself.
        if (intent == null) {
            this.stopSelf();
            return;
        }
        // 超时时间
        timeoutSeconds = intent.getIntExtra("ORDER_TIMEOUT", 60);
        // timeoutSeconds has just been overwritten from ORDER_TIMEOUT, or set to 60 if that extra
        // is missing. This happens even while a countdown runs, so a repeat start carrying 30 sets
        // the remaining time to 30.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
        // 如果没有开启
        if (!timerRunning) {
            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // 屏幕开着
            if (mPowerManager.isScreenOn()) {
                wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NewGradOrderService");
                // 屏幕关着
            } else {
                wakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NewGradOrderService");
            }
            // Not reference-counted, so the single release in onClick or onDestroy frees it.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
            // The first countdown tick runs one second after the timer is armed.
            handler.postDelayed(timeoutTask, 1000);
            timerRunning = true;
        }
    }

    /**
     * 倒计时结束：本次倒计时结束（下次启动可重新开始），提示新订单已超时未接收。
     */
    final void showFianlCountdownDialog() {
        // Cleared so that the next onStart creates a new wake lock and arms the timer again.
        timerRunning = false;
        AlertDialog finalDialog = new AlertDialog.Builder(this).setMessage("新订单已超时未接收。")
                .setPositiveButton(R.string.alert_ok, null).create();
        // The same window type as the main dialog, so this message can also appear over other
        // apps.
        finalDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        finalDialog.show();
    }
}
