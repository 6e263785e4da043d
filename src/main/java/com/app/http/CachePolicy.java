package com.app.http;

public enum CachePolicy {
	/**
	 * 一小时缓存
	 */
	ONE_HOUR, 
	/**
	 * 一天缓存
	 */
	ONE_DAY, 
	/**
	 * 当日缓存
	 */
	TODAY, 
	/**
	 * 不缓存
	 */
	NOCACHE
}
