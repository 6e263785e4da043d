package com.android.xks.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.ServerTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order tests: empty caches, the order home after login, waiting. */
public abstract class OrderTestBase extends ServerTestBase {

	protected final EKSApplication app = (EKSApplication) RuntimeEnvironment.getApplication();

	@Before
	public final void emptyCaches() {
		// the caches are process-wide singletons: start each test from this (fresh) application
		UnreceivedOrderCache.getInstance().loadOrders(app);
		ExecutingOrderCache.getInstance().loadOrders(app);
		UnreceivedOrderCache.getInstance().setListener(null);
		ExecutingOrderCache.getInstance().setListener(null);
	}

	/** Logs in and opens the order home, waiting until both its lists are loaded. */
	protected final OrderMainActivity home() {
		OrderMainActivity main = Robolectric.buildActivity(OrderMainActivity.class, loginAsDriver()).setup().get();
		View content = main.findViewById(R.id.ll_main_context);
		await(() -> content.getVisibility() == View.VISIBLE);
		return main;
	}

	/** Idles the main looper with short sleeps until the condition holds (at most 10 s). */
	protected static void await(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("condition not reached");
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next screen the activity started, checked to be the given one. */
	protected static Intent started(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertTrue("nothing started", next != null);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
