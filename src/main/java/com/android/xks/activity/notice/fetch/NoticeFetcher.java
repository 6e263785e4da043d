/*
 * Builds asynchronous GET requests to the notice endpoints under the application URL. List replies
 * go to NoticeListCallback and detail replies to NoticeDetailCallback, and both report through the
 * caller's Handler. When no network is available, the caller gets a toast and an immediate what=2,
 * and no request is sent. After a what=1 list reply, parseNoticeList turns the body into Notice
 * objects with Gson.
 */
package com.android.xks.activity.notice.fetch;

import android.content.Context;
import android.os.Handler;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.model.Notice;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeFetcher
{
    /**
     * Passes the noticeType "newNotice", so the URL ends with
     * "/m/notice/info?noticeType=newNotice".
     */
    public static void fetchNewNotices(Context context, Handler handler)
    {
        fetchNoticeList(context, handler, "newNotice");
    }

    public static void fetchNoticeDetail(Context context, String noticeId, Handler handler)
    {
        if (!ManagerUtil.isNetworkAvailable(context))
        {
            DialogUtils.showToast(context, R.string.alert_no_net);
            handler.sendEmptyMessage(2);
            return;
        }
        ((EKSApplication)context.getApplicationContext()).getServerConfig();
        String applicationUrl = ServerConfig.getApplicationUrl();
        StringBuilder sb = new StringBuilder(applicationUrl);
        // noticeId is appended unencoded as a path segment, so "42" gives
        // "<applicationUrl>/m/notice/info/42".
        sb.append("/m/notice/info/");
        sb.append(noticeId);
        RequestHeaders request = new RequestHeaders(context);
        request.setRequest(sb.toString(), HttpMethod.GET);
        // With caching off, every call goes to the server, and the async callback reports later on
        // the handler.
        request.setCachePolicy(CachePolicy.NOCACHE);
        request.setAsync(true);
        request.setCallback(new NoticeDetailCallback(handler));
        request.execute();
    }

    private static void fetchNoticeList(Context context, Handler handler, String noticeType)
    {
        if (!ManagerUtil.isNetworkAvailable(context))
        {
            DialogUtils.showToast(context, R.string.alert_no_net);
            handler.sendEmptyMessage(2);
            return;
        }
        ((EKSApplication)context.getApplicationContext()).getServerConfig();
        String applicationUrl = ServerConfig.getApplicationUrl();
        StringBuilder sb = new StringBuilder(applicationUrl);
        sb.append("/m/notice/info");
        // A null or empty type leaves out the query string, so the request is plain
        // "/m/notice/info"; fetchAllNotices relies on this by passing null.
        if (!StringUtils.isEmptyValue(noticeType))
        {
            sb.append("?noticeType=");
            sb.append(noticeType);
        }
        RequestHeaders request = new RequestHeaders(context);
        request.setRequest(sb.toString(), HttpMethod.GET);
        request.setCachePolicy(CachePolicy.NOCACHE);
        request.setAsync(true);
        request.setCallback(new NoticeListCallback(handler));
        request.execute();
    }

    public static void fetchAllNotices(Context context, Handler handler)
    {
        fetchNoticeList(context, handler, null);
    }

    /**
     * Expects a "noticeInfos" array and maps each element through Gson into a Notice, in array
     * order.
     */
    public static List<Notice> parseNoticeList(JSONObject json, Gson gson)
    {
        ArrayList<Notice> notices = new ArrayList<Notice>();
        try
        {
            JSONArray noticeInfos = json.getJSONArray("noticeInfos");
            for (int i = 0; i < noticeInfos.length(); ++i)
                notices.add(gson.fromJson(noticeInfos.getJSONObject(i).toString(), Notice.class));
        }
        catch (JsonParseException e)
        {
        }
        catch (JSONException e)
        {
        }
        // If the array is missing or an element fails to parse, the catch ends the loop early. The
        // method then returns the notices gathered so far, which may be none but is never null.
        return notices;
    }
}
