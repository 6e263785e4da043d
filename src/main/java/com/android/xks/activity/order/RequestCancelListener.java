/*
 * Cancels the HttpTask given at construction when the dialog this listener is attached to is
 * cancelled.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.app.http.HttpTask;

final class RequestCancelListener implements DialogInterface.OnCancelListener {

	OrderNewActivity activity;
	private final HttpTask request;

	RequestCancelListener(OrderNewActivity activity, HttpTask request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.request.cancel();
	}

}
