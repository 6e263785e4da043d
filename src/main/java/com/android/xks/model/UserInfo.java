/*
 * Holds session state for one login, filled and read only through its setters and getters; no
 * member here does any checking or conversion. isFirstLogin and refreshInterval have no setter in
 * this class, so they keep false and 0 here. toString summarizes the state for display.
 */
package com.android.xks.model;

public class UserInfo {

    private final String onFlag = "on";

    private boolean isFirstLogin = false;

    private String locationOffsetThreshold;

    private String loginName;

    private String onlineState;

    private String sessionId;

    private long sessionTimeout;

    private long sleepTime;

    private String password;

    public UserInfo() {
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSleepTime(final long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public final void setLocationOffsetThreshold(final String locationOffsetThreshold) {
        this.locationOffsetThreshold = locationOffsetThreshold;
    }

    public final String getLoginName() {
        return loginName;
    }

    public final void setSessionTimeout(final long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getPassword() {
        return password;
    }

    public final void setLoginName(final String loginName) {
        this.loginName = loginName;
    }

    public final long getSleepTime() {
        return sleepTime;
    }

    public final void setPassword(final String password) {
        this.password = password;
    }

    public final long getSessionTimeout() {
        return sessionTimeout;
    }

    public final void setOnlineState(final String onlineState) {
        this.onlineState = onlineState;
    }

    /** 司机位置地图的刷新间隔（毫秒），0 表示使用默认值。 */
    private long refreshInterval;

    public final long getRefreshInterval() {
        return refreshInterval;
    }

    @Override
    public String toString() {
        // Leaves out password and refreshInterval, and prints a null text field as the word null.
        return "UserInfo [isFirstLogin=" + isFirstLogin + ", locationOffsetThreshold=" + locationOffsetThreshold + ", loginName=" + loginName + ", onlineState=" + onlineState
                + ", sessionId=" + sessionId + ", sessionTimeout=" + sessionTimeout + ", sleepTime=" + sleepTime + "]";
    }
}
