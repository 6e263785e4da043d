/*
 * An access-ordered map that drops the least recently used entry once its size passes
 * cache.maxSize. With maxSize 30, adding a 31st entry evicts one.
 */
package com.app.http.cache;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 504454218163194296L;

	final CacheBase<?, ?> cache;

	LruMap(CacheBase<?, ?> cache) {
		super(101, 0.75f, true);
		this.cache = cache;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > cache.maxSize;
	}
}
