package com.android.xks.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * One shared toast is reused, so a new message replaces the current one.
 */
public abstract class ToastUtils {

	static Toast toast;
    /**
     * Bound to the Looper of whichever thread first loads this class.
     */
    private static Handler handler = new Handler();
    private static Runnable cancelTask = new ToastCanceler();

    /**
     * Show the  toast.
     *
     * @param ctx      the ctx
     * @param message  the message
     * @param duration the duration
     */
    public static void show(final Context ctx, final CharSequence message, final int duration) {
        if (ctx == null) throw new NullPointerException("The ctx is null!");
        
        int duration_ = duration;
		if (duration_ < 0)
			duration_ = Toast.LENGTH_SHORT;
		
        // Stops the previous message's timer from cutting this one short.
        handler.removeCallbacks(cancelTask);

        // LENGTH_LONG becomes 3000 ms and LENGTH_SHORT 1000 ms. Any other value is taken as
        // milliseconds.
        switch (duration_) {
            case Toast.LENGTH_LONG:
                duration_ = 3000;
                break;
            case Toast.LENGTH_SHORT:
                duration_ = 1000;
                break;
            default:
                break;
        }
        if (toast != null) {
            // A reused toast keeps its first context and duration. Only the text changes.
            toast.setText(message);
        } else {
            // The toast itself takes only LENGTH_SHORT or LENGTH_LONG; the timer above ends it.
            toast = Toast.makeText(ctx, message, duration_ > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }

        handler.postDelayed(cancelTask, duration_);

        toast.show();
    }

}
