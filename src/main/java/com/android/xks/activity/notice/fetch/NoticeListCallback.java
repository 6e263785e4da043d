/*
 * Reports the reply to a notice-list request through the Handler. A 200 status whose JSON "result"
 * is true sends what=1 with the whole JSONObject, which can be passed to
 * NoticeFetcher.parseNoticeList. Any other reply sends what=2.
 */
package com.android.xks.activity.notice.fetch;

import android.os.Handler;
import android.os.Message;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

final class NoticeListCallback implements ResponseCallback
{
    private final Handler handler;

    NoticeListCallback(Handler handler)
    {
        this.handler = handler;
    }

    // Sends what=1 with the JSON body on success, what=2 (optionally with the server message) otherwise
    @Override
    public final void onResponse(int statusCode, byte[] data)
    {
        if (statusCode == 200)
            try
            {
                String json = StringUtils.decodeUtf8Json(data);
                JSONObject jsonObject = new JSONObject(json);
                Message message = new Message();
                // A missing "result" counts as false, and obj is then the server's "msg" value, or
                // null if there is none.
                if (jsonObject.optBoolean("result"))
                {
                    message.what = 1;
                    message.obj = jsonObject;
                }
                else
                {
                    message.what = 2;
                    message.obj = jsonObject.opt("msg");
                }
                this.handler.sendMessage(message);
                return;
            }
            catch (Exception e)
            {
                // Decode or parse errors turn into a bare what=2, so the handler still gets a
                // reply.
                e.printStackTrace();
                this.handler.sendEmptyMessage(2);
                return;
            }
        // Any non-200 status gives the same bare what=2.
        this.handler.sendEmptyMessage(2);
    }
}
