/*
 * IntentService that starts an update download for the URL in the "downUrl" extra. Results come
 * back through DownloadCallback: failure sends message 2 to UpdateHandler, and a latest-version
 * result sends message 1. The handler then shows the failure or install dialog. When
 * "BUNDLE_SHOW_TIP" is false, no callback or notification listener is attached, so the download
 * runs with no prompts.
 */
package com.android.xks.util.update.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.android.xks.util.StringUtils;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.update.DownloadThread;
import com.android.xks.util.update.UpdateNotification;
import com.android.xks.util.update.callback.DownloadCallback;

/**
 * Description 文件下载服务类
 *
 */
public class DownloadIntentService extends IntentService implements DownloadCallback {
    private DownloadThread downloader;
    private UpdateNotification updater;
    private boolean showTip = true;
    /**
     * Created when the service object is constructed, so messages from download callbacks are
     * handled on the thread that built the service, not the download thread.
     */
    private Handler handler = new UpdateHandler(this); // 下载结果消息处理

    public DownloadIntentService() {
        super("MyIntentService");
    }

    @Override
    public final void onDownloadFailed() { // 下载文件失败
        handler.sendEmptyMessage(2);
    }

    @Override
    public final void onLatestVersion(boolean isLatest) { // 提示安装最新版本
        // When isLatest is false no message is sent, so no prompt appears.
        if (isLatest)
            handler.sendEmptyMessage(1);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) { // 初始化下载接口
            String url = intent.getStringExtra("downUrl");
            showTip = intent.getBooleanExtra("BUNDLE_SHOW_TIP", true);
            // An empty or missing URL ends the request before any download object is made.
            if (StringUtils.isEmptyValue(url))
                return;
            downloader = new DownloadThread(url, CacheUtils.getUpdateDir(this), "esk_update.apk", "temp.bin", "正在下载示例应用");
            // Defaults to true when the extra is absent.
            if (showTip) { // 当显示升级提示时，增加回调
                downloader.setCallback(this);
                updater = UpdateNotification.getInstance(getApplicationContext());
                downloader.setListener(updater);
            }
            downloader.start();
        }
    }
}
