/*
 * Contract every handler implements to act on one pushed business message within a Context.
 */
package com.android.xks.client.xmpp.bizaction;

import android.content.Context;

/**
 * 业务动作处理器接口。
 */
public interface BizActionProcessor
{
    void process(Context context, BizActionMessage bizActionMessage);
}
