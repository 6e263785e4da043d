/*
 * A two-level cache of serializable objects: a 30-entry in-memory LRU map in front of one file per
 * key, named by the MD5 hex of the key. One shared instance is created by the first getInstance
 * call, which also starts deleting files older than one day. loadEntry checks memory first and
 * copies a file hit into memory; saveEntry writes to both. Read and write errors are swallowed, so
 * a failed read looks like a miss.
 */
package com.app.http.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ObjectDiskCache extends CacheBase<String, Object> {

	private static final String TAG = ObjectDiskCache.class.getSimpleName();
	private static ObjectDiskCache instance;
	private static int defaultMaxSize = 30;
	static private FileExpiry defaultExpiry = new OneDayExpiry();

	@SuppressWarnings("unchecked")
	private ObjectDiskCache(File cacheDirectory, FileExpiry fileExpiry,
			int maxSize) {
		super(cacheDirectory, fileExpiry, maxSize);
	}	
	
	public static ObjectDiskCache getInstance(File cacheDirectory) {
		// Later calls only swap the directory; the size limit stays the same and no new cleaning
		// run starts.
		if (instance != null) {
			instance.setDirectory(cacheDirectory);
		} else {
			instance = new ObjectDiskCache(cacheDirectory, defaultExpiry,
					defaultMaxSize);
		}
		return instance;
	}

	private static synchronized String md5(String param)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(param.getBytes());
		byte[] digest = md.digest();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			result.append(Integer.toHexString(0xFF & digest[i]));
		}
		return result.toString();
	}

	private File getCacheFile(String key) throws NoSuchAlgorithmException {
	  // Without a directory this returns null; loadEntry and saveEntry check the directory before
	  // calling it.
	  return getDirectory() == null ? 	null : new File(getDirectory(), md5(key));
	}

	private static Object readFromFile(File file) {
		Object o = null;
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			o = in.readObject();
		} catch (Exception e) {
		} finally {
			try {
				// Closing the ObjectInputStream also closes the file stream beneath it, so one
				// close is enough. fis is closed directly only when the object stream was never
				// created.
				if (in != null) {
					in.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		return o;
	}

	public final Object loadEntry(String key) {
		Object entry = get(key);
		if (entry == null && getDirectory() != null) {
			try {
				File file = getCacheFile(key);

				if (file.exists()) {
					entry = readFromFile(file);
					if (entry != null) {
						// Put into memory cache
						put(key, entry);
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, "Exception loading data.", e);
			}
		}
		return entry;
	}

	public final void saveEntry(String key, Object value) {
		// Null values are ignored, so a null from loadEntry always means a miss.
		if (value != null) {
			put(key, value);
			if (getDirectory() != null) {
				try {
					File file = getCacheFile(key);
					if (getDirectory() != null && value != null) {
						ObjectOutputStream out = null;
						try {
							out = new ObjectOutputStream(new FileOutputStream(file));
							out.writeObject(value);
						} catch (Exception e) {
						} finally {
							try {
								if (out != null) {
									out.close();
								}
							} catch (Exception e) {
							}
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, "Exception saving data.", e);
				}
			}
		}
	}
}
