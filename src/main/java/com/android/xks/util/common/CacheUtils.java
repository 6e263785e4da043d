/*
 * Builds the app's storage subfolder paths under the root that DeviceUtils picks, and wipes cached
 * data. It does this by clearing the default shared preferences and then deleting both the
 * external storage folder and the app's private data folder.
 */
package com.android.xks.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public final class CacheUtils {
    
	public static String getUpdateDir(Context context) {
		return DeviceUtils.getStorageRoot(context) + "/eks/update/";
	}
	
	/**
	 * Walks depth first, deleting a directory's children before the directory itself, because
	 * File.delete fails on a non-empty directory. When the listing is null or empty, it still
	 * tries to delete the directory.
	 */
	private static void deleteRecursively(File file) {
		if(file.isFile()){
			file.delete();
		}else if(file.isDirectory()){
			File[] files = file.listFiles();
			if (files != null && files.length != 0) {
				for (File child : files) {
					deleteRecursively(child);
				}
				file.delete();
			}else{
				file.delete();
			}
		}
	}
	
	public static String getPictureDir(Context context) {
		return DeviceUtils.getStorageRoot(context) + "/eks/picture/";
	}

	public static String getOrderReadStateDir(Context context) {
		return DeviceUtils.getStorageRoot(context) + "/eks/order/readstate/";
	}
	
	public static String getOrderDriveDir(Context context) {
		return DeviceUtils.getStorageRoot(context) + "/eks/order/drive/";
	}

	/**
	 * 清除app缓存
	 *
	 */
	public static boolean clearAppCache(Context context) {

		//清除preference
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the preferences are already empty before the file
		// deletions below begin.
		sp.edit().clear().commit();
        if (DeviceUtils.isSdCardMounted()) {
        	deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/eks/"));
        }
        // Removes the same private data path that getStorageRoot returns when no card is mounted.
        deleteRecursively(new File(Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName()));
        return false;
    }
	
}
