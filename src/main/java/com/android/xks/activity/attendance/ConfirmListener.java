/*
 * Reacts to the confirm dialog for a leave change and acts only on button value -5. It rebuilds
 * the full date from the selected year, selected month and day text, then POSTs it with type 1 to
 * request leave or 0 to cancel. The request is stored in the activity's shared httpRequest, its
 * answer goes to an AttendanceCallback, and the adapter keeps a progress dialog for that callback
 * to close.
 */
package com.android.xks.activity.attendance;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.android.xks.EKSApplication;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogCallback;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;

final class ConfirmListener implements DialogCallback {
    ConfirmListener(CalendarAdapter adapter, String date,
                           boolean cancel) {
        this.adapter = adapter;
        this.date = date;
        this.cancel = cancel;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int dialogButton,
                                    int button) {
        switch (button) {
            case -5: {
                int day = 0;
                try {
                    // A day text that isn't a number leaves day at 0, which is sent as 00.
                    day = Integer.parseInt(date);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AttendanceActivity activity = adapter.activity;
                // This local shadows the date field. It pads the month and day, so day 7 of month
                // 3 gives a date ending in -03-07.
                String date = activity.selectedYear
                        + "-"
                        + (activity.selectedMonth < 10 ? "0"
                        + activity.selectedMonth
                        : "" + activity.selectedMonth)
                        + "-"
                        + (day < 10 ? "0" + day : "" + day);

                EKSApplication application = (EKSApplication) activity
                        .getApplicationContext();
                application.getServerConfig();
                String serverPrefix = ServerConfig.getApplicationUrl();

                StringBuffer sb = new StringBuffer(serverPrefix);
                sb.append("/m/driverattendance/set");
                sb.append("?imei=").append(ManagerUtil.getImei(activity));
                sb.append("&attendanceDate=").append(date);
                sb.append("&attendanceType=").append(
                        cancel ? "0" : "1");

                activity.httpRequest = new RequestHeaders(activity);
                activity.httpRequest.setRequest(sb.toString(),HttpMethod.POST);
                activity.httpRequest.setCachePolicy(CachePolicy.NOCACHE);
                activity.httpRequest.setAsync(true);
                // The callback gets the day number as its position, and the handler matches that
                // number against cell text.
                activity.httpRequest.setCallback(new AttendanceCallback(adapter,cancel,day));
                activity.httpRequest.execute();

                // The dialog is shown unless the activity is an Activity that is already
                // finishing; in that case the field is null and the callback skips closing it.
                adapter.progressDialog = (!(activity instanceof Activity) || !activity
                        .isFinishing()) ? DialogUtils.showProgressDialog(
                        activity, null, "正在设置考勤，请稍等") : null;
                break;
            }
        }
    }

    private final String date;
    private final boolean cancel;

    final CalendarAdapter adapter;
}
