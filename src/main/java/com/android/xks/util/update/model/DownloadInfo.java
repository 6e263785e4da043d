/*
 * Mutable holder for one file's progress: display name, total size and the bytes downloaded so
 * far. It is what DownloadController's start and progress callbacks receive. Until a setter runs,
 * name is null and both sizes are 0, and no check keeps downloadedSize at or below totalSize.
 */
package com.android.xks.util.update.model;

/**
 * Description 下载进度信息
 */
public final class DownloadInfo {
	// 文件显示名称
	private String name;
	// 文件总大小
	private long totalSize;
	// 当前已下载大小
	private long downloadedSize;

	/**
	 * 设置文件显示名称
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回文件显示名称
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 设置文件总大小
	 */
	public final void setTotalSize(long size) {
		this.totalSize = size;
	}

	/**
	 * 返回文件总大小
	 */
	public final long getTotalSize() {
		return this.totalSize;
	}

	/**
	 * 设置当前下载的大小
	 */
	public final void setDownloadedSize(long size) {
		this.downloadedSize = size;
	}

	/**
	 * 返回当前下载的大小
	 */
	public final long getDownloadedSize() {
		return this.downloadedSize;
	}
}
