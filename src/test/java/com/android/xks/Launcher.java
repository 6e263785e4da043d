package com.android.xks;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xks.activity.EntranceActivity;
import com.android.xks.client.xmpp.PushServer;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. Robolectric has created the manifest's
 * Application; this launches the launcher activity as the home screen would, with the stand-in
 * server and push server running, lets its delayed start run, and prints what each screen it reaches shows.
 */
public class Launcher extends ServerTestBase {

	@Rule
	public final PushServer push = new PushServer();

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.android.xks", EntranceActivity.class.getName());
		Activity activity = Robolectric.buildActivity(EntranceActivity.class, launch).setup().get();
		print(activity);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("-> started " + next.getComponent().getClassName());
			print(Robolectric.buildActivity(classOf(next), next).setup().get());
		} else {
			print(activity);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("=== screen: " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
