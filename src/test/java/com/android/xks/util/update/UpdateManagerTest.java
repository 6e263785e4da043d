/*
 * Exercises the update flow under Robolectric against a StubServer on port 80 whose store holds an
 * "updates" JSON array. The second item of the More screen's settings list starts a version check
 * behind a progress dialog, the answer shows a message dialog, and OK starts
 * DownloadIntentService, which the tests then run by hand. Tests edit the store to steer the
 * answer and check the update directory: temp.bin while downloading, esk_update.apk when done.
 * DownloadDialogService intents play the notification taps. startUpdateServer gives each test a
 * fresh server, and tests that stop it themselves null the field so stopUpdateServer skips it.
 */
package com.android.xks.util.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.order.OrderTestBase;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.update.service.DownloadDialogService;
import com.android.xks.util.update.service.DownloadIntentService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check against the update server (http://updates.example, a StubServer on port 80), the download, cancel and install. */
public class UpdateManagerTest extends OrderTestBase {

	/**
	 * The URL expected in the download intent's downUrl extra; it is also opened directly to get
	 * the full package bytes for comparison.
	 */
	private static final String PACKAGE = "http://updates.example/update/android/xks-2.apk";
	private StubServer updates;

	@Before
	public void startUpdateServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// PACKAGE names no port, so it uses the default port 80 this server listens on.
		updates = StubServer.start(80);
	}

	@After
	public void stopUpdateServer() {
		// Null when a test has already stopped the server and cleared the field.
		if (updates != null) {
			updates.stop();
		}
	}

	/**
	 * Tests change the returned entry in place, so the server's next answer reflects the change;
	 * index 1 is the newer version, as removing it leaves the "already latest" answer.
	 */
	private JsonObject version(int index) {
		return updates.store.getAsJsonArray("updates").get(index).getAsJsonObject();
	}

	/** More's "check for update" item: the click returns with the progress dialog up; waits for the answer to close it. */
	private static ProgressDialog check(MoreActivity more) {
		// Position 1 of the settings list is the update check; the click returns at once with the
		// progress dialog showing.
		shadowOf((ListView) more.findViewById(R.id.lv_setting)).performItemClick(1);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The request runs on another thread, so the helper waits for the answer to close the
		// dialog instead of idling a fixed number of times.
		idleUntil(() -> !progress.isShowing());
		return progress;
	}

	private String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no alert dialog or it has no message, so callers can compare
		// it directly with an expected string.
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
	}

	/** The download service start the app asked for last. */
	private Intent nextDownload() {
		Intent download = shadowOf(app).getNextStartedService();
		// Skips starts of other services until a DownloadIntentService start appears or the queue
		// runs out; null means no download was requested.
		while (download != null && !DownloadIntentService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(app).getNextStartedService();
		}
		return download;
	}

	private File updateFile(String name) {
		// The app and the tests both take this directory from CacheUtils.getUpdateDir, so they
		// agree on where temp.bin and esk_update.apk live.
		return new File(CacheUtils.getUpdateDir(app), name);
	}

	@Test
	public void checkFromMoreAnswersNewerLatestNoSdCardAndConnectFail() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		check(more);
		// With the store untouched, the first check answers that a newer version exists.
		assertEquals(app.getString(R.string.alert_update_latest_version), latestMessage());

		// the newer package is already downloaded, but there is no SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PackageInfo downloaded = new PackageInfo();
		downloaded.packageName = app.getPackageName();
		downloaded.versionCode = 2;
		// Robolectric reports version 2 for the finished file, so the check sees the newer package
		// already downloaded while storage reads as removed.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(updateFile("esk_update.apk").getPath(), downloaded);
		check(more);
		assertTrue(latestMessage().startsWith("发现有新版本，但未检测到手机SD卡"));

		// Dropping entry 1 leaves only the current version, so the answer becomes "is latest
		// version".
		updates.store.getAsJsonArray("updates").remove(1);
		check(more);
		assertEquals(app.getString(R.string.alert_is_latest_version), latestMessage());

		// With the server gone the request cannot connect, which surfaces as a toast rather than a
		// dialog.
		updates.stop();
		updates = null;
		check(more);
		assertEquals(app.getString(R.string.connect_service_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyDuringTheCheckCancelsIt() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ProgressDialog progress;
		// The back key is pressed while the reply is held, so the dialog is closed by the cancel
		// and not by an answer.
		synchronized (updates.store) { // the update server answers only once the test lets go
			shadowOf((ListView) more.findViewById(R.id.lv_setting)).performItemClick(1);
			progress = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(progress.isShowing());
		}
		// the cancelled answer shows nothing, and a new check runs to its answer
		assertTrue(check(more) != progress);
		assertEquals(app.getString(R.string.alert_update_latest_version), latestMessage());
		// Two progress dialogs and one message make three, which shows the cancelled check added
		// no message dialog of its own.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void forcedUpdateDownloadsSilentlyFromTheOrderHome() {
		// Marks the newer entry as forced (value 2); opening the order home then starts a download
		// without asking.
		version(1).addProperty("forceUpgrade", 2);
		home();
		Intent[] download = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; idling continues until a
		// download start shows up.
		idleUntil(() -> (download[0] = nextDownload()) != null);
		assertEquals(PACKAGE, download[0].getStringExtra("downUrl"));
		// The default of true means this passes only if the extra is present and false.
		assertFalse(download[0].getBooleanExtra("BUNDLE_SHOW_TIP", true));
	}

	@Test
	public void downloadIsRetriedAndResumedThenOffersTheInstall() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		check(more);
		clickOk();
		Intent download = nextDownload();
		assertEquals(PACKAGE, download.getStringExtra("downUrl"));
		// an earlier download stopped after 50000 bytes (zeros here, to tell them from the rest)
		File temp = updateFile("temp.bin");
		temp.getParentFile().mkdirs();
		// The checks below expect the saved file to start with these 50000 zero bytes and then
		// hold only the rest of the package, so the service must resume at byte 50000.
		Files.write(temp.toPath(), new byte[50000]);

		// the update server is out of reach at first: the download tries again 10 s later
		updates.stop();
		// The first attempt fails on the stopped server; the server returns after 1 s, well within
		// the 10 s before the retry.
		Robolectric.buildService(DownloadIntentService.class, download).create().startCommand(0, 0);
		Thread.sleep(1000);
		updates = StubServer.start(80);
		// Polls up to 400 times at 50 ms, about 20 s, idling the main looper each round so the
		// install prompt can be shown.
		for (int i = 0; i < 400 && !app.getString(R.string.alert_local_install_latest_version).equals(latestMessage()); i++) {
			Thread.sleep(50);
			idleUntil(() -> true);
		}
		assertEquals(app.getString(R.string.alert_local_install_latest_version), latestMessage());
		byte[] whole;
		try (InputStream in = new URL(PACKAGE).openStream()) {
			whole = in.readAllBytes();
		}
		byte[] saved = Files.readAllBytes(updateFile("esk_update.apk").toPath());
		assertEquals(whole.length, saved.length);
		assertArrayEquals(new byte[50000], Arrays.copyOf(saved, 50000));
		// The bytes after 50000 must equal the server's bytes from the same offset, which holds
		// only if the request resumed there instead of restarting.
		assertArrayEquals(Arrays.copyOfRange(whole, 50000, whole.length), Arrays.copyOfRange(saved, 50000, saved.length));
		// temp.bin must be gone once the download completes and becomes esk_update.apk.
		assertFalse(temp.exists());

		// the package is signed as the installed app: OK opens the system installer
		PackageManager pm = app.getPackageManager();
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.versionCode = 2;
		archive.signatures = new Signature[] { new Signature("0a0b") };
		shadowOf(pm).setPackageArchiveInfo(updateFile("esk_update.apk").getPath(), archive);
		// The archive and the installed package get the same signature, which is the case where OK
		// goes on to the installer.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		clickOk();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(updateFile("esk_update.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void stoppingFromTheNotificationEndsTheDownload() throws Exception {
		version(1).addProperty("size", 80000000); // big enough to be stopped half way
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		check(more);
		clickOk();
		Robolectric.buildService(DownloadIntentService.class, nextDownload()).create().startCommand(0, 0);
		File temp = updateFile("temp.bin");
		// A non-empty temp.bin shows the download has begun writing, so there is something to
		// stop.
		idleUntil(() -> temp.length() > 0);
		// The single notification is the download's progress notification.
		assertEquals(1, shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		// tapping the progress notification asks whether to stop; OK stops
		Intent tap = new Intent(app, DownloadDialogService.class).putExtra("BUNDLE_KEY_DIALOGACTION", "DIALOGACTION_CONFIRM");
		Robolectric.buildService(DownloadDialogService.class, tap).create().startCommand(0, 0);
		assertEquals("是否终止更新程序？", latestMessage());
		clickOk();
		// Polling is needed because the download thread removes its files on its own time after
		// the stop.
		idleUntil(() -> !temp.exists() && !updateFile("esk_update.apk").exists());
		assertFalse(temp.exists());
		assertFalse(updateFile("esk_update.apk").exists());
		// Stopping also clears the progress notification.
		assertEquals(0, shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void stopConfirmedFromANoticeLeftByAnEarlierProcessClearsTheDownload() throws Exception {
		// a new process: no download has run in it, the earlier one's notice and file are left
		File temp = updateFile("temp.bin");
		temp.getParentFile().mkdirs();
		// 1000 bytes left as a partial download, with no download running in this process.
		Files.write(temp.toPath(), new byte[1000]);
		Intent tap = new Intent(app, DownloadDialogService.class).putExtra("BUNDLE_KEY_DIALOGACTION", "DIALOGACTION_CONFIRM");
		Robolectric.buildService(DownloadDialogService.class, tap).create().startCommand(0, 0);
		clickOk();
		// Confirming must delete the file even though no download in this process owns it.
		assertFalse(temp.exists());
	}
}
