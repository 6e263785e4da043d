/*
 * Runs a one-second countdown for NewGradOrderService. Each run decrements the service's shared
 * timeoutSeconds and reposts itself on the service handler. When the count reaches zero, it
 * cancels the grab notice, closes the dialog, releases the wake lock, resets the count to 60 and
 * calls showFianlCountdownDialog.
 */
package com.android.xks.service;

final class OrderCountdownTask implements Runnable {
    
    final NewGradOrderService service;
    
    OrderCountdownTask(NewGradOrderService service) {
        this.service = service;
    }
    
    public final void run() {
        service.timeoutSeconds = (service.timeoutSeconds - 1);
        // Starting from 2, the first run leaves 1 and reposts; the second reaches 0 and runs the
        // teardown.
        if (service.timeoutSeconds <= 0) {
            if (service.notifier != null) {
                service.notifier.cancelOrderGrab();
            }

            if (service.alertDialog != null && service.alertDialog.isShowing()) {
                service.alertDialog.cancel();
            }
            if (service.wakeLock != null && service.wakeLock.isHeld()) {
                service.wakeLock.release();
            }
            
            service.handler.removeCallbacks(service.timeoutTask);
            
            service.timeoutSeconds = 60;
            service.showFianlCountdownDialog();
            
        } else {
            service.handler.postDelayed(this, 1000);
        }
    }
    
}
