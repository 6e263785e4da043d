/*
 * IQ packet that holds a business action name and its content. The provider fills both through the
 * setters while parsing, and getChildElementXML writes them back as escaped XML.
 */
package com.android.xks.client.xmpp.notification;

import com.android.xks.client.xmpp.bizaction.BizActionMessage;

import org.jivesoftware.smack.packet.IQ;

/**
 * 推送消息包：&lt;notification xmlns="androidpn:iq:notification"&gt;，携带业务动作名称和内容。
 */
public final class NotificationPacket extends IQ implements BizActionMessage {

    /** 业务动作名称。**/
    private String bizAction;
    /** 消息内容(JSON)。**/
    private String content;

    public String getBizAction() {
        return bizAction;
    }

    public void setBizAction(final String bizAction) {
        this.bizAction = bizAction;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public String getChildElementXML() {
        return "<notification xmlns=\"androidpn:iq:notification\"><bizAction>" + escape(bizAction)
            + "</bizAction><content>" + escape(content) + "</content></notification>";
    }

    private static String escape(final String text) {
        // & is replaced first so that the & in the &lt; and &gt; added later is not escaped again.
        // For example, a<b&c becomes a&lt;b&amp;c, and null becomes an empty string.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
