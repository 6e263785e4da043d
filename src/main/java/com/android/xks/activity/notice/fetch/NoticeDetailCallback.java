package com.android.xks.activity.notice.fetch;

import android.os.Handler;
import android.os.Message;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

final class NoticeDetailCallback implements ResponseCallback
{
    private final Handler handler;

    NoticeDetailCallback(Handler paramHandler)
    {
        this.handler = paramHandler;
    }

    // Sends what=1 with the JSON body on success, what=2 (optionally with the server message) otherwise
    @Override
    public final void onResponse2(int paramInt, byte[] paramArrayOfByte)
    {
        // Any status other than 200 gives an empty what=2 and the body is not read.
        if (paramInt == 200)
            try
            {
                String str = StringUtils.decodeUtf8Json(paramArrayOfByte);
                JSONObject localJSONObject = new JSONObject(str);
                Message localMessage = new Message();
                // A missing "result" counts as false, so it is reported as what=2.
                if (localJSONObject.optBoolean("result"))
                {
                    localMessage.what = 1;
                    localMessage.obj = localJSONObject;
                }
                else
                {
                    localMessage.what = 2;
                    localMessage.obj = localJSONObject.opt("msg");
                }
                this.handler.sendMessage(localMessage);
                return;
            }
            catch (Exception localException)
            {
                // Undecodable bytes or malformed JSON also end in an empty what=2, the same as a
                // non-200 status.
                localException.printStackTrace();
                this.handler.sendEmptyMessage(2);
                return;
            }
        this.handler.sendEmptyMessage(2);
    }
}
