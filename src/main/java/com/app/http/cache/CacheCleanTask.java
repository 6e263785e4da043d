/*
 * A background job started by CacheBase. It walks the cache directory depth first and deletes each
 * plain file its FileExpiry reports as expired; directories themselves are left in place. Any
 * error is logged and ends the walk, and the job returns null.
 */
package com.app.http.cache;

import android.util.Log;

import com.app.http.AsyncWorker;

import java.io.File;

final class CacheCleanTask extends AsyncWorker {

	final CacheBase<?, ?> cache;

	public CacheCleanTask(CacheBase<?, ?> cache) {
		super("CacheCleanTask");
		this.cache = cache;
	}

	private Void cleanAll(FileExpiry... params) {
		try {
			cleanRecursive(cache.directory, params[0]);
		} catch (Throwable e) {
			Log.e(CacheBase.TAG, "Exception cleaning cache", e);
		}
		return null;
	}

	private void cleanRecursive(File dir, FileExpiry expiry) {
		if (dir.isDirectory()) {
			String[] names = dir.list();
			for (int i = 0; i < names.length; i++) {
				cleanRecursive(new File(dir, names[i]), expiry);
			}
			return;
		}
		if (expiry.isExpired(dir)) {
			dir.delete();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return cleanAll((FileExpiry) params[0]);
	}

}
