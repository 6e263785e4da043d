/*
 * Runs the service's location upload on a background thread and returns no result.
 */
package com.android.xks.service;

import android.os.AsyncTask;

import com.android.xks.util.StringUtils;

final class LocationUploadTask extends AsyncTask {
    final SendingLocationService service;

    LocationUploadTask(SendingLocationService service) {
        super();
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The URL is read when the task runs, not when it is built, and an empty URL skips the
        // upload.
        if (!StringUtils.isEmptyValue(service.uploadUrl)) {
            service.uploadLocations(service.uploadUrl);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
    }
}
