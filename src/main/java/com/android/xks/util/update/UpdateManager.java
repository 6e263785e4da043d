/*
 * Runs the in-app update flow: checkUpdate sends an async version request, VersionCheckCallback
 * reads the reply and either posts a numeric message to UpdateHandler or calls startDownload, and
 * the handler builds prompts with createDialog whose buttons lead back to installApk or
 * startDownload. One instance is kept, but the static appContext is replaced on each getInstance
 * call, so dialogs, toasts and intents use the latest context. The updating flag is the guard
 * against overlapping checks and downloads: checkUpdate sets it, and it is cleared by the callback
 * or by resetUpdating. installApk launches the installer only for an apk whose package name and
 * signer set match the running app.
 */
package com.android.xks.util.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.android.xks.R;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.common.DeviceUtils;
import com.android.xks.util.update.service.DownloadIntentService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 软件更新管理类
 */
public final class UpdateManager {
    // 当前应用程序Context
    static Context appContext;
    // 类唯一实例
    private static UpdateManager instance;
    // 显示检测时间
    private final String showDatetimeKey = "boruicy_update_show_datetime";
    // 检测间隔时间
    private final long checkIntervalMillis = 24L * 60L * 60L * 1000L;
    // msg
    private final int msgNetFail = 1;
    /**
     * These codes are the message numbers UpdateHandler switches on and VersionCheckCallback sends
     * as literals, so changing one here means changing both places; as final ints with constant
     * initializers they can serve as case labels in createDialog.
     */
    private final int msgLatestVersion = 22;
    private final int msgLocalInstall = 23;
    private final int msgFinishLoadInstall = 24;
    private final int msgIsLatest = 26;
    private final int msgNetException = 28;
    private final int msgFallback = 29;
    // 是否正在进行更新检查
    boolean updating = false;
    // 最新版的版本ID
    int latestVersionCode = 0;
    // 更新URL
    String downloadUrl = null;
    // 当前提示对话框
    AlertDialog alertDialog;
    // Progress对话框
    ProgressDialog progressDialog;
    // 在Fallback时关闭的Dialog
    Dialog runningDialog;
    // 是否需要显示等待提示
    private boolean pendingToast = false;
    // 是否请求取消
    boolean cancelRequested = false;
    // 是否显示(网络请求)等待对话框
    boolean showProgress;
    // http连接返回码
    int responseCode = 0;
    // 更新类型
    int forceUpgrade;
    // 软件更新Handler
    Handler handler = new UpdateHandler(this);
    // shared prefence
    private SharedPreferences prefs;

    /**
     * Dialog创建方法
     *
     * @param id Dialog ID
     * @return Dialog
     */
    Dialog createDialog(int id) {
        // Only the dialog last stored in alertDialog is closed here, so a new download or install
        // prompt replaces a visible one; this method does not store the dialogs for codes 26, 28
        // and 29, so a later call leaves them open.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        Dialog dialog;
        switch (id) {
            // Code 29 and any unknown id share this branch and show the same up-to-date text as
            // code 26, only with a different listener.
            case msgFallback:
            default:
                dialog = new AlertDialog.Builder(appContext).setMessage(
                        appContext.getString(R.string.alert_is_latest_version))
                        .setPositiveButton(android.R.string.ok, new DefaultDismissListener(this)).create();
                break;
            case msgIsLatest:
                dialog = new AlertDialog.Builder(appContext).setMessage(
                        appContext.getString(R.string.alert_is_latest_version))
                        .setPositiveButton(android.R.string.ok,
                                new LatestVersionDismissListener(this)).create();
                break;
            case msgNetException:
                dialog = new AlertDialog.Builder(appContext).setMessage(
                        appContext.getString(R.string.alert_net_exception_waitfor_retry))
                        .setPositiveButton(android.R.string.ok, new NetErrorDismissListener(this)).create();
                break;
            case msgLatestVersion:
                alertDialog = new AlertDialog.Builder(appContext)
                        .setMessage(
                                appContext.getString(R.string.alert_update_latest_version)).setPositiveButton(
                                android.R.string.ok, new DownloadClickListener(this)).create();
                // Not cancelable, so back cannot close the download prompt; OK, which starts the
                // download, is the only way out.
                alertDialog.setCancelable(false);
                dialog = alertDialog;
                break;
            case msgLocalInstall:
                // With storage mounted the user is offered the apk already downloaded; otherwise
                // the text explains the missing card, and only an OrderMainActivity context gets
                // the button that finishes the activity, because ExitAppClickListener casts
                // appContext to it.
                if (DeviceUtils.isSdCardMounted()) {
                    alertDialog = new AlertDialog.Builder(appContext).setMessage(
                            appContext.getString(R.string.alert_local_install_latest_version))
                            .setPositiveButton(android.R.string.ok, new LocalInstallListener(this)).create();
                } else {
                    if (appContext instanceof OrderMainActivity) {
                        alertDialog = new AlertDialog.Builder(appContext).setMessage(
                                "发现有新版本，但未检测到手机SD卡，或者SD卡空间不足。\n请插入SD卡，或重新下载安装最新版本的软件后继续使用。\n点击确认后，将退出软件。")
                                .setPositiveButton(android.R.string.ok, new ExitAppClickListener(this)).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(appContext).setMessage(
                                "发现有新版本，但未检测到手机SD卡，或者SD卡空间不足。\n请插入SD卡，或重新下载安装最新版本的软件后继续使用。")
                                .setPositiveButton(android.R.string.ok, new SdCardDismissListener(this)).create();
                    }
                }
                alertDialog.setCancelable(false);
                dialog = alertDialog;
                break;
            case msgFinishLoadInstall:
                alertDialog = new AlertDialog.Builder(appContext).setMessage(
                        appContext.getString(R.string.alert_finishload_install_version)).setPositiveButton(
                        android.R.string.ok, new FinishLoadInstallListener(this)).create();
                // Not cancelable, so the install prompt closes only through OK, which runs
                // installApk.
                alertDialog.setCancelable(false);
                dialog = alertDialog;
                break;
        }
        return dialog;
    }

    /**
     * 构造方法
     *
     * @param context 当前应用程序Activity
     */
    private UpdateManager(Context context) {
        super();
        UpdateManager.appContext = context;
        // prefs is bound to the context given on first construction; later contexts passed to
        // getInstance do not replace it.
        prefs = PreferenceManager.getDefaultSharedPreferences(UpdateManager.appContext);
        long firstTime = 0;
        // firstTime is fixed at 0, so the branch runs whenever the clock reads at least
        // checkIntervalMillis, 24 × 60 × 60 × 1000 = 86,400,000 ms, past the epoch.
        if (System.currentTimeMillis() - firstTime >= checkIntervalMillis) {
            // 更新起始时间
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the current time plus 86,400,000 ms under showDatetimeKey; commit writes
            // synchronously and its result is not checked.
            editor.putLong(showDatetimeKey, System.currentTimeMillis() + checkIntervalMillis);
            editor.commit();
        }
    }

    /**
     * 初始化UpdateManager Singleton实例
     *
     * @param context 当前应用程序Activity
     * @return UpdateManager实例
     */
    public static UpdateManager getInstance(Context context) {
        // The instance is created once, with the first context; later calls reuse it but still
        // overwrite appContext, while the UpdateHandler made as a field initializer stays on the
        // Looper of the thread that made the first call.
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        appContext = context;
        return instance;
    }


    /**
     * 清除临时文件
     */
    public static void clearTempFiles() {
        // 删除残留文件
        deleteDownloadFiles();
    }

    /**
     * 安装apk更新
     */
    public static void installApk() {
        File apkfile = new File(CacheUtils.getUpdateDir(appContext), "esk_update.apk");
        // A missing apk means there is nothing to install, so the call returns without any
        // message.
        if (!apkfile.exists()) {
            return;
        }
        // An apk whose package or signers differ from the installed app is deleted instead of
        // installed, and the call returns without telling the user.
        if (!matchesInstalledSignature(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent();
        // appContext may be any Context, and Android requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity from a non-Activity context; the MIME type routes the intent to the package
        // installer.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        appContext.startActivity(i);
    }

    /**
     * 检查安装包的包名和签名是否与当前应用一致
     */
    private static boolean matchesInstalledSignature(File apkFile) {
        try {
            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            // A null result means the file could not be parsed as a package; a different package
            // name or no signers also fails the check.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates: archive {A,B} against installed
            // {B,A} matches, while {A} against {A,B} does not, so any signer added or dropped
            // fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failure, such as an unreadable archive or a lookup error, counts as a mismatch.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 点击下载进行新版本安装(ＡＰＫ)
     */
    final void startDownload(boolean showTip) {
        // Shares the updating guard with checkUpdate; VersionCheckCallback clears updating before
        // calling here, so an automatic download right after a check is not blocked by that same
        // check.
        if (updating) {
            // A silent call, with showTip false, made while updating is set is dropped without any
            // notice.
            if (showTip) {
                Toast.makeText(appContext, R.string.app_update_running, Toast.LENGTH_LONG).show();
                if (pendingToast) {
                    pendingToast = false;
                }
            }
        } else {
            // downloadUrl holds whatever the last version reply stored, and is null before any
            // reply; the service gets the tip flag under BUNDLE_SHOW_TIP.
            Intent intent = new Intent(appContext, DownloadIntentService.class);
            intent.putExtra("downUrl", downloadUrl);
            intent.putExtra("BUNDLE_SHOW_TIP", showTip);
            appContext.startService(intent);
        }
    }

    /**
     * 获取已经下载的应用版本号
     *
     * @return versionCode
     */
    static int getDownloadedVersionCode() {
        // Zero means no readable downloaded apk; VersionCheckCallback compares this value with the
        // server versionCode to choose between a local install and a fresh download.
        // GET_ACTIVITIES is enough because only versionCode is read.
        int downloadedVersion = 0;
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(
                    CacheUtils.getUpdateDir(appContext) + "esk_update.apk", PackageManager.GET_ACTIVITIES);
            if (info != null) {
                downloadedVersion = info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadedVersion;
    }

    /**
     * 删除临时文件
     */
    static void deleteDownloadFiles() {
        // Removes the partial temp.bin, then the update directory; File.delete removes a directory
        // only when it is empty, so the directory stays while any other file is inside.
        File tempFile = new File(CacheUtils.getUpdateDir(appContext), "temp.bin");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        File dir = new File(CacheUtils.getUpdateDir(appContext));
        if (dir.exists()) {
            dir.delete();
        }
    }

    /**
     * 客户端下载检查
     *
     * @param showProgress 是否需要显示检测Dialog
     */
    public final void checkUpdate(boolean showProgress) {
        // While a check runs, a new call does nothing except show the update-running toast for a
        // user-started call; the flag is cleared by VersionCheckCallback on a reply or by
        // BackKeyListener through resetUpdating.
        if (updating) {
            if (showProgress) {
                Toast.makeText(appContext, R.string.app_update_running, Toast.LENGTH_LONG).show();
                if (pendingToast) {
                    pendingToast = false;
                }
            }
        } else {
            updating = true;
            // Kept on the instance because UpdateHandler later reads it to decide whether the
            // up-to-date, network-error and failure notices appear.
            this.showProgress = showProgress;
            pendingToast = false;

            // 发起请求
            final HttpTask request = new RequestHeaders(appContext);
            request.setRequest("http://updates.example/update/android/", HttpMethod.POST);
            request.setCachePolicy(CachePolicy.NOCACHE);
            request.setAsync(true);
            if (this.showProgress) {
                String title = appContext.getString(R.string.dialog_title1);
                final String message = appContext.getString(R.string.dialog_update);

                // 发出请求后在Dialog显示等待信息
                progressDialog = new ProgressDialog(appContext);
                // The progress dialog is shown only when the message exists. The title is set only
                // when it is non-blank.
                if (message != null) {
                    if (title != null && !"".equals(title.trim())) {
                        progressDialog.setTitle(title);
                    }
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(true);
                    // Cancelable with a key listener: BackKeyListener returns false for back, so
                    // the dialog still cancels itself after the request is cancelled and updating
                    // is cleared.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnKeyListener(new BackKeyListener(this, request));
                    progressDialog.show();
                }
            }
            // 定义回调对象
            request.setCallback(new VersionCheckCallback(this));
            // 执行请求
            request.execute();
        }
    }

    /**
     * 重置更新状态
     */
    public final void resetUpdating() {
        // Lets a new checkUpdate or startDownload proceed; nothing already running is stopped.
        updating = false;
    }
}
