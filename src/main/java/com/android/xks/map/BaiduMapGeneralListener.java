/*
 * Logs network and key-permission errors reported by the Baidu map library.
 */
package com.android.xks.map;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 常用事件监听，用来处理通常的网络错误，授权验证错误等
 * 
 * 
 */
public final class BaiduMapGeneralListener implements MKGeneralListener {

	private String tag = "baidu_map";

	@Override
	public final void onGetNetworkState(int iError) {
		// The error code is not examined, so every network callback logs the same line.
		Log.e(tag, "baidumap : network failed");
	}

	@Override
	public final void onGetPermissionState(int iError) {
		// 授权 key 验证失败
		if (iError == 300) {
			// Only permission code 300 is logged; other codes pass silently.
			Log.e(tag, "baidumap : key failedkey");
		}
	}
}
