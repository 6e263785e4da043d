package com.android.xks.activity.order;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Shared steps of the order tests: the order home after login, the stored orders, the phone's content. */
public abstract class OrderTestBase extends ServerTestBase {

	/**
	 * The phone's content the order screens read: its call log (six incoming calls, newest first) and its
	 * media store, which files a file:// capture target (it echoes the file).
	 */
	public static final class PhoneProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor calls = new MatrixCursor(projection);
			for (int i = 1; i <= 6; i++) {
				calls.addRow(new Object[] { "1390000000" + i, i == 1 ? "陈先生" : null, 1, 1765800000000L - i * 60000L, 30 });
			}
			return calls;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in and opens the order home, waiting until both its lists are loaded. */
	protected final OrderMainActivity home() {
		OrderMainActivity main = Robolectric.buildActivity(OrderMainActivity.class, loginAsDriver()).setup().get();
		View content = main.findViewById(R.id.ll_main_context);
		idleUntil(() -> content.getVisibility() == View.VISIBLE);
		return main;
	}

	/** Logs in and opens the order history from the order home. */
	protected final ActivityController<OrderHistoryActivity> openHistory() {
		OrderMainActivity main = home();
		main.findViewById(R.id.rl_lsdd).performClick();
		return Robolectric.buildActivity(OrderHistoryActivity.class, started(main, OrderHistoryActivity.class)).setup();
	}

	/** The order as the stand-in server stores it. */
	protected final JsonObject stored(String orderId) {
		synchronized (server.store) {
			for (JsonElement order : server.store.getAsJsonArray("orders")) {
				if (order.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
					return order.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Marks every stored order in the given state completed. */
	protected final void completeAll(String state) {
		synchronized (server.store) {
			for (JsonElement order : server.store.getAsJsonArray("orders")) {
				if (state.equals(order.getAsJsonObject().get("state").getAsString())) {
					order.getAsJsonObject().addProperty("state", "completed");
				}
			}
		}
	}
}
