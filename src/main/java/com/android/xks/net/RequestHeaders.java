/*
 * Configures an HttpTask with fixed client-identifying headers and supplies the session id from
 * the application's UserInfo. The headers are added once, in the constructor.
 */
package com.android.xks.net;

import android.content.Context;

import com.android.xks.EKSApplication;
import com.app.http.HttpTask;

public final class RequestHeaders extends HttpTask {

    public RequestHeaders(final Context context) {
        super("HttpHandlerImpl", context);

        // add extra header
        super.addHeader("IMEI", getImei());
        super.addHeader("EKS-Mobile", "TRUE");
        super.addHeader("EKS-Device-Type", "android");
        super.addHeader("EKS-Client-Type", "driver");
        super.addHeader("EKS-DDS-Version", getVersionCode(context));
    }

    @Override
    protected final String getSessionId(final Context context) {
        // Requires the application context to be an EKSApplication; any other type throws
        // ClassCastException.
        return ((EKSApplication) context.getApplicationContext()).getUserInfo().getSessionId();
    }

    /**
     * Returns the package versionCode as text, or an empty string when the lookup throws, which
     * then becomes the version header value.
     */
    private static String getVersionCode(final Context context) {
        String versionCode = "";
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (final Exception e) {
            // swallow
        }
        return versionCode;
    }

}
