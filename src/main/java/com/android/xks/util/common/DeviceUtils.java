/*
 * Resolves the root folder the app stores files under, preferring mounted external storage and
 * otherwise the app's private data directory. It also caches the screen dimensions in static
 * fields the first time they are asked for.
 */
package com.android.xks.util.common;

import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

public final class DeviceUtils {
    /**
     * Zero means not yet measured. The getters fill these lazily and keep the first value, so a
     * later rotation or display change is not reflected.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
	private static float density = 1.0f;

	public static String getStorageRoot(Context context) {
		if (isSdCardMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return (Environment.getDataDirectory().getAbsolutePath()
                   + "/data/" + context.getPackageName());
		}
	}
	
	public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false and
        // storage falls back to the private data directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
     * 取得屏幕宽度
     * 
     * @return int 屏幕宽度（单位：像素）
     */
    public static int getScreenWidth(Context context)
    {
        if (screenWidth == 0)
        {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }

        return screenWidth;
    }

    /**
     * 取得屏幕高度
     * 
     * @return int 屏幕高度（单位：像素）
     */
    public static int getScreenHeight(Context context)
    {
        if (screenHeight == 0)
        {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            screenHeight = wm.getDefaultDisplay().getHeight();
        }

        return screenHeight;
    }
}
