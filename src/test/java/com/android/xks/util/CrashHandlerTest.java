/*
 * Checks the uncaught-exception path that CrashHandler.init installs: a worker thread throws, and
 * the handler writes a crash log under the storage root and ends the process. A security manager
 * turns System.exit into a recorded status plus an exception, so the test JVM keeps running. The
 * finally block removes both the security manager and the default handler so later tests are
 * unaffected. The test then checks the log file's name and content, the process kill and the exit
 * toast, and quits the CrashExitThread looper so that thread ends.
 */
package com.android.xks.util;

import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.android.xks.ServerTestBase;
import com.android.xks.util.common.DeviceUtils;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashHandlerTest extends ServerTestBase {

	@Test
	public void uncaughtExceptionWritesCrashLogAndEndsTheApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the log goes to the SD card, a fresh dir
		loginAsDriver();
		// Synchronized because checkExit runs on the handler's thread while the test thread reads
		// the list afterwards.
		final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());
		// System.exit(1) at the end of the handler must not end the test JVM
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing keeps System.exit from completing; the status is recorded first, so the
				// list shows exit was requested with 1.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			CrashHandler.getInstance().init(app); // as EKSApplication.onCreate
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			worker.start();
			// The 20 s bound keeps a stuck handler from hanging the test; exits is asserted
			// afterwards whatever join returns.
			worker.join(20000);
		} finally {
			System.setSecurityManager(null);
			// init made CrashHandler the JVM-wide default handler; resetting it keeps failures in
			// later tests from reaching it.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertEquals(Collections.singletonList(1), exits);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		File[] logs = new File(DeviceUtils.getStorageRoot(app) + "/eks/crach/")
				.listFiles((dir, name) -> name.startsWith("service.example_crashLog_") && name.endsWith("_zhang.txt"));
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("loginName=zhang") && log.contains("java.lang.IllegalStateException: boom"));
		// CrashExitThread showed its toast and stays in Looper.loop() until the process dies: end it
		assertEquals("很抱歉,程序出现异常,即将退出", ShadowToast.getTextOfLatestToast());
		// Walks every looper Robolectric tracks to find the one owned by CrashExitThread; quitting
		// it lets loop() return, and join waits up to 5 s for that thread to end.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread() instanceof CrashExitThread) {
				looper.quit();
				looper.getThread().join(5000);
			}
		}
	}
}
