package com.android.xks.util.update.callback;

/**
 * 文件下载结果回调接口
 *
 */
public interface DownloadCallback {
    /**
     * 下载完成后的回调，isLatest为true时提示安装最新版本。
     * @param isLatest 是否提示安装
     */
    public void onLatestVersion(boolean isLatest);
    /**
     * 下载失败时的回调函数
     */
    public void onDownloadFailed();
}
