package com.app.http.cache;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * LRU memory cache with an optional cache directory. Expired files in the
 * directory are cleaned in the background when the cache is created.
 */

public abstract class CacheBase<K, V> {

	File directory = null;
	// Maximum number of items to cache in memory
	int maxSize = 0;
	// LRU Memory Cache
	private Map<K, V> map;
	static String TAG = "CacheBase";

	@SuppressWarnings("unchecked")
	public CacheBase(File cacheDirectory, FileExpiry fileExpiry, int maxSize) {
		this.map = Collections.synchronizedMap(new LruMap(this));
		this.directory = cacheDirectory;
		this.maxSize = maxSize;
		if (directory != null) {
			CacheCleanTask cleanTask = new CacheCleanTask(this);
			cleanTask.start(fileExpiry);
		}
	}

	protected final File getDirectory() {
		return directory;
	}

	/**
	 * 
	 * @param cacheDirectory
	 *          要设置的cacheDirectory。
	 */
	public final void setDirectory(File cacheDirectory) {
		this.directory = cacheDirectory;
	}

	/**
	 * 以键值对的方式存储，键为K对象，值为V对象。 此方法已实现同步 ，一次只能有一个线程访问或修改。
	 * 
	 * @param key
	 *          键
	 * @param value
	 *          值
	 */
	protected final synchronized void put(K key, V value) {
		map.put(key, value);
	}

	/**
	 * 根据键获取值。 此方法已实现同步 ，一次只能有一个线程访问或修改。
	 * 
	 * @param key
	 *          键
	 */
	public final synchronized V get(K key) {
		return map.get(key);
	}

}
