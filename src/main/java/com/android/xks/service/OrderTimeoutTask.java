/*
 * Counts down NewOrderService.timeoutSeconds once per second by reposting itself on the service
 * handler. At zero or below, it cancels the new-order notice, closes a showing dialog, releases a
 * held wake lock, drops pending timeoutTask posts and calls showFianlCountdownDialog.
 */
package com.android.xks.service;

final class OrderTimeoutTask implements Runnable {

    final NewOrderService service;
    
    OrderTimeoutTask(NewOrderService newOrderService) {
        this.service = newOrderService;
    }
    
    @Override
    public final void run() {
        service.timeoutSeconds = (service.timeoutSeconds - 1);
        if (service.timeoutSeconds <= 0) {
            // 倒计时结束
            if (service.notifier != null) {
                service.notifier.cancelNewOrder();
            }

            if (service.alertDialog != null && service.alertDialog.isShowing()) {
                service.alertDialog.cancel();
            }
            if (service.wakeLock != null && service.wakeLock.isHeld()) {
                service.wakeLock.release();
            }
            
            service.handler.removeCallbacks(service.timeoutTask);
            // Unlike the grab-order countdown, timeoutSeconds is not reset here, so it stays at
            // zero or below after the countdown ends.
            service.showFianlCountdownDialog();
            
        } else {
            service.handler.postDelayed(this, 1000);
        }
    }

}
