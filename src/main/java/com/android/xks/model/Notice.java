/*
 * Data holder for one notice. Gson sets its private fields through reflection; afterwards only
 * status can change.
 */
package com.android.xks.model;

/**
 * 通知通告 (one item of the server's noticeInfos, read by Gson)
 */
public class Notice {

    private String id;

    private String title;

    private String time;

    private String content;

    /** 0 = 未读 */
    private int status;

    private String pageTitle;

    private String source;

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTime() {
        return time;
    }

    public final String getContent() {
        return content;
    }

    public final int getStatus() {
        return status;
    }

    /** 标记为已读 */
    public final void markRead() {
        // Sets status to 1 in memory only; nothing here saves the change or sends it anywhere.
        status = 1;
    }

    public final String getPageTitle() {
        return pageTitle;
    }

    public final String getSource() {
        return source;
    }
}
