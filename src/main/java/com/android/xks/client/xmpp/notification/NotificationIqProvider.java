/*
 * Smack IQ provider that builds a NotificationPacket from the XML inside a notification element,
 * copying the text of its bizAction and content children.
 */
package com.android.xks.client.xmpp.notification;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析推送消息包(notification, androidpn:iq:notification)。
 */
public class NotificationIqProvider implements IQProvider {

    public NotificationIqProvider() {
    }

    @Override
    public IQ parseIQ(final XmlPullParser parser) throws Exception {
        NotificationPacket packet = new NotificationPacket();
        // Reads events until the closing notification tag. Other start tags are skipped, and a
        // child missing from the XML leaves its field null.
        for (int event = parser.next();
             !(event == XmlPullParser.END_TAG && "notification".equals(parser.getName()));
             event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("bizAction".equals(parser.getName())) {
                    packet.setBizAction(parser.nextText());
                } else if ("content".equals(parser.getName())) {
                    packet.setContent(parser.nextText());
                }
            }
        }
        return packet;
    }
}
