/*
 * Click handler that opens the activity class given at construction. Each click builds a new
 * explicit Intent from the stored context and that class, then starts it through the context; the
 * activity field is not read in onClick.
 */
package com.android.xks.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 工具栏按钮: 启动目标Activity
 */
final class NavigateClickListener implements View.OnClickListener {
	final AbstractBaseFrameActivity activity;
	private final Context context;
	private final Class targetActivity;

	NavigateClickListener(AbstractBaseFrameActivity activity, Context context, Class targetActivity) {
		this.activity = activity;
		this.context = context;
		this.targetActivity = targetActivity;
	}

	@Override
	public final void onClick(View view) {
		context.startActivity(new Intent(context, targetActivity));
	}
}
