/*
 * When run, starts NewGradOrderService with an explicit intent, using the service's app object as
 * context.
 */
package com.android.xks.service;

import android.content.Intent;

final class StartNewGradOrderRunnable implements Runnable {
    final SendingLocationService service;

    StartNewGradOrderRunnable(SendingLocationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.app.startService(new Intent(service.app, NewGradOrderService.class));
    }
}
