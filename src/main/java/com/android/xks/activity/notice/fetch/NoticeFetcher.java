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

/**
 * Starts asynchronous notice requests. Results reach the caller's Handler through the callbacks
 * and are never returned.
 */
public final class NoticeFetcher
{
    public static void fetchNewNotices(Context paramContext, Handler paramHandler)
    {
        fetchNoticeList(paramContext, paramHandler, "newNotice");
    }

    public static void fetchNoticeDetail(Context paramContext, String paramString, Handler paramHandler)
    {
        // When offline, it shows a toast and sends what=2 at once without making a request. The
        // Handler gets the same code as for a failed request.
        if (!ManagerUtil.isNetworkAvailable(paramContext))
        {
            DialogUtils.showToast(paramContext, R.string.alert_no_net);
            paramHandler.sendEmptyMessage(2);
            return;
        }
        ((EKSApplication)paramContext.getApplicationContext()).getServerConfig();
        String str = ServerConfig.getApplicationUrl();
        StringBuilder localStringBuilder = new StringBuilder(str);
        // The trailing slash comes before the id. The list request uses the same path without it.
        localStringBuilder.append("/m/notice/info/");
        localStringBuilder.append(paramString);
        RequestHeaders localRequestHeaders = new RequestHeaders(paramContext);
        localRequestHeaders.setRequest(localStringBuilder.toString(), HttpMethod.GET);
        localRequestHeaders.setCachePolicy(CachePolicy.NOCACHE);
        localRequestHeaders.setAsync(true);
        localRequestHeaders.setCallback(new NoticeDetailCallback(paramHandler));
        localRequestHeaders.execute();
    }

    /**
     * A null or empty type fetches every notice. Any other type becomes a query, e.g. "newNotice"
     * gives "/m/notice/info?noticeType=newNotice".
     */
    private static void fetchNoticeList(Context paramContext, Handler paramHandler, String paramString)
    {
        if (!ManagerUtil.isNetworkAvailable(paramContext))
        {
            DialogUtils.showToast(paramContext, R.string.alert_no_net);
            paramHandler.sendEmptyMessage(2);
            return;
        }
        ((EKSApplication)paramContext.getApplicationContext()).getServerConfig();
        String str = ServerConfig.getApplicationUrl();
        StringBuilder localStringBuilder = new StringBuilder(str);
        localStringBuilder.append("/m/notice/info");
        if (!StringUtils.isEmptyValue(paramString))
        {
            localStringBuilder.append("?noticeType=");
            localStringBuilder.append(paramString);
        }
        RequestHeaders localRequestHeaders = new RequestHeaders(paramContext);
        localRequestHeaders.setRequest(localStringBuilder.toString(), HttpMethod.GET);
        localRequestHeaders.setCachePolicy(CachePolicy.NOCACHE);
        localRequestHeaders.setAsync(true);
        localRequestHeaders.setCallback(new NoticeListCallback(paramHandler));
        localRequestHeaders.execute();
    }

    public static void fetchAllNotices(Context paramContext, Handler paramHandler)
    {
        fetchNoticeList(paramContext, paramHandler, null);
    }

    /**
     * Maps "noticeInfos" to Notice objects and never returns null. If the array is missing, the
     * list is empty. If an element fails to parse, the elements before it are kept and the rest
     * are dropped.
     */
    public static List<Notice> parseNoticeList(JSONObject paramJSONObject, Gson paramGson)
    {
        ArrayList localArrayList = new ArrayList();
        try
        {
            JSONArray localJSONArray = paramJSONObject.getJSONArray("noticeInfos");
            for (int i = 0; i < localJSONArray.length(); ++i)
                localArrayList.add(paramGson.fromJson(localJSONArray.getJSONObject(i).toString(), Notice.class));
        }
        catch (JsonParseException localParseException)
        {
        }
        catch (JSONException localJSONException)
        {
        }
        return localArrayList;
    }
}
