/*
 * Routes messages from the location service's notice handler into
 * SendingLocationService.refreshNotices. The message itself is passed only for what code 1, and
 * null is passed for any other code.
 */
package com.android.xks.service;

import android.os.Handler;
import android.os.Message;

final class LocationMessageHandler extends Handler {
    
    final SendingLocationService service;

    LocationMessageHandler(SendingLocationService service) {
        super();
        this.service = service;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // In both branches, exceptions from refreshNotices are printed and swallowed, so a bad
        // notice payload never escapes handleMessage.
        switch (msg.what) {
            case 1:
                try {
                    service.refreshNotices(msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                try {
                    service.refreshNotices(null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }// switch end
    }
}
