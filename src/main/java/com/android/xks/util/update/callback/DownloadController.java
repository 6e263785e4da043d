/*
 * Callbacks for download progress: one for when a download starts, one for each DownloadInfo
 * update, and a cancel request.
 */
package com.android.xks.util.update.callback;

import com.android.xks.util.update.model.DownloadInfo;

/**
 * 下载接口
 */
public interface DownloadController {
    public void onDownloadStart(DownloadInfo info);

    public void onDownloadProgress(DownloadInfo info);

    public void cancel();
}
