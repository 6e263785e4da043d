/*
 * A callback with one method; EKSApplication.setNotices calls refresh() after it replaces the
 * notice list.
 */
package com.android.xks;

/**
 * 刷新接口
 */
public interface Refreshable {
	void refresh();
}
