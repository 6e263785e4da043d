/*
 * Supplies the server addresses the app connects to. getApplicationUrl reads a static
 * SharedPreferences that the constructor taking preferences stores, so once any instance is built
 * that way, the static getter and getXmppServerHost follow the saved "key_server_address" value,
 * using the built-in URL before then or when the key is missing. toString instead reports the
 * instance fields, whose URL and push host are fixed from the built-in constant, so its output can
 * differ from what the getters return.
 */
package com.android.xks.model;

import android.content.SharedPreferences;

/**
 * <ul>
 * <li>描述: 服务器配置</li>
 * </ul>
 */
public class ServerConfig {

    private final String applicationUrl = "http://app.example";

    private String companyName;

    private String udpServerHost;

    private int udpServerPort;

    private final String xmppServerHost = applicationUrl.replaceAll("http://", "");

    private final int xmppServerPort = 9896;

    // The default preferences, where the entrance screen stores the server address.
    private static SharedPreferences preferences;

    private String companyTelephone;

    public ServerConfig() { // NOPMD
    }

    public ServerConfig(final SharedPreferences pre) { // NOPMD
        // Assigns the shared static field, so the last instance built with preferences decides
        // what every caller of getApplicationUrl sees.
        this.preferences = pre;
    }

    public static String getApplicationUrl() {
        // Before any instance has stored preferences, this returns the built-in URL; afterwards it
        // returns the stored value, or the built-in URL when the key is absent.
        return preferences == null ? "http://app.example" : preferences.getString("key_server_address", "http://app.example");
    }

    public static int getXmppServerPort() {
        return 9896;
    }

    public final String getCompanyName() {
        return companyName;
    }

    public final void setCompanyTelephone(final String companyTelephone) {
        this.companyTelephone = companyTelephone;
    }

    public final String getCompanyTelephone() {
        return companyTelephone;
    }

    public final String getXmppServerHost() {
        // the push server runs on the host of the stored server address
        return android.net.Uri.parse(getApplicationUrl()).getHost();
    }

    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("{");
        result.append("\"applicationUrl\":\"").append(applicationUrl).append("\",");
        result.append("\"companyName\":\"").append(companyName).append("\",");
        result.append("\"companyTelephone\":\"").append(companyTelephone).append("\",");
        result.append("\"udpServerHost\":\"").append(udpServerHost).append("\",");
        result.append("\"udpServerPort\":\"").append(udpServerPort).append("\",");
        result.append("\"xmppServerHost\":\"").append(xmppServerHost).append("\",");
        result.append("\"xmppServerPort\":\"").append(xmppServerPort).append("\"");
        result.append("}");
        return result.toString();
    }
}
