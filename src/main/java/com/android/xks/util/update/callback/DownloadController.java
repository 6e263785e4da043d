package com.android.xks.util.update.callback;

import com.android.xks.util.update.model.DownloadInfo;

/**
 * 下载接口
 */
public interface DownloadController {
    public void addListener(DownloadInfo info);

    public void removeListener(DownloadInfo info);

    public void cancel();
}
