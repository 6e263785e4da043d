/*
 * Carries one pushed business message; its content text wraps the JSON body that processors parse.
 */
package com.android.xks.client.xmpp.bizaction;

import java.io.Serializable;

/**
 * 业务动作消息接口。
 */
public interface BizActionMessage extends Serializable
{
    String getContent();
}
