/*
 * Sends one HTTP request and hands the status and body to a callback. Setters gather the URL,
 * method, headers, params and cache policy before execute. doInBackground first tries the disk
 * cache for GET requests. On a miss, request opens the connection and writes the form for POST and
 * PUT; a 200 body is then read and stored. deliver posts the result to the main looper unless the
 * task was cancelled. Subclasses supply the session cookie by overriding getSessionId.
 */
package com.app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.app.http.cache.ObjectDiskCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Asynchronous HTTP request: URL and method, form parameters, extra headers,
 * the session cookie from {@link #getSessionId(Context)} and a cache policy.
 * The answer goes to {@link ResponseCallback#onResponse(int, byte[])} on the
 * main thread (the body is null unless the status is 200).
 */
public abstract class HttpTask extends AsyncWorker {

	/**
	 * Used for both the connect and the read timeout, in milliseconds (10 s).
	 */
	private static final int TIMEOUT = 10000;

	private final Context context;
	/**
	 * Name/value pairs. addHeader replaces a value whose name matches ignoring case, and pairs
	 * with a null value are not sent.
	 */
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> params = new ArrayList<String[]>();
	private String url;
	private HttpMethod method = HttpMethod.GET;
	private CachePolicy cachePolicy = CachePolicy.NOCACHE;
	private boolean async = true;
	private ResponseCallback callback;
	/**
	 * Volatile because cancel runs on the caller's thread while the worker and the main-thread
	 * runnable read it.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set by the worker in request and read by cancel from another thread.
	 */
	private volatile HttpURLConnection connection;

	protected HttpTask(String name, Context context) {
		super(name);
		this.context = context;
	}

	public void addHeader(String name, String value) {
		for (String[] header : headers) {
			if (header[0].equalsIgnoreCase(name)) {
				header[1] = value;
				return;
			}
		}
		headers.add(new String[] { name, value });
	}

	protected String getImei() {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	protected String getSessionId(Context context) {
		return null;
	}

	public void setRequest(String url, HttpMethod method) {
		this.url = url;
		this.method = method;
	}

	public void setCachePolicy(CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void addParam(String key, String value) {
		params.add(new String[] { key, value });
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		if (async) {
			start();
		} else {
			// When not async, both the request and the callback run on the calling thread.
			doInBackground();
		}
	}

	/**
	 * After cancel the callback is not called.
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection current = connection;
		if (current != null) {
			// Disconnecting makes a blocked connect or read on the worker throw, and
			// doInBackground catches that.
			current.disconnect();
		}
	}

	@Override
	protected final Object doInBackground(Object... unused) {
		int status = -1;
		byte[] body = null;
		String key = url + "?" + encode(params);
		byte[] cached = loadCached(key);
		// A fresh cache hit is reported as status 200 without any request.
		if (cached != null) {
			status = HttpURLConnection.HTTP_OK;
			body = cached;
		} else {
			try {
				status = request();
				if (status == HttpURLConnection.HTTP_OK) {
					body = read(connection.getInputStream());
					saveCached(key, body);
				}
			} catch (Exception e) {
				body = null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		deliver(status, body);
		return null;
	}

	private int request() throws Exception {
		String query = encode(params);
		// POST and PUT send the params as a UTF-8 form body. Other methods append them to the URL
		// with ? or &, depending on whether it already has a query.
		boolean post = method == HttpMethod.POST || method == HttpMethod.PUT;
		String target = url;
		if (!post && query.length() > 0) {
			target += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod(method.name());
		for (String[] header : headers) {
			if (header[1] != null) {
				connection.setRequestProperty(header[0], header[1]);
			}
		}
		String sessionId = getSessionId(context);
		if (sessionId != null && sessionId.length() > 0) {
			// The session string is sent unchanged as the Cookie header when it is non-empty.
			connection.setRequestProperty("Cookie", sessionId);
		}
		if (post) {
			byte[] form = query.getBytes("UTF-8");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form);
			out.close();
		}
		return connection.getResponseCode();
	}

	private void deliver(final int status, final byte[] body) {
		if (cancelled || callback == null) {
			return;
		}
		if (!async) {
			callback.onResponse(status, body);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked again because cancel may come between posting and running.
				if (!cancelled) {
					callback.onResponse(status, body);
				}
			}
		});
	}

	private static String encode(List<String[]> pairs) {
		StringBuilder builder = new StringBuilder();
		try {
			for (String[] pair : pairs) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// Null values become "key="; an empty list yields "".
				builder.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support.
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	private ObjectDiskCache cache() {
		return ObjectDiskCache.getInstance(new File(context.getCacheDir(), "http"));
	}

	private byte[] loadCached(String key) {
		if (cachePolicy == CachePolicy.NOCACHE || method != HttpMethod.GET) {
			return null;
		}
		// Entries are {save time in ms, body}, as saveCached writes them.
		Object[] entry = (Object[]) cache().loadEntry(key);
		if (entry == null) {
			return null;
		}
		long savedAt = (Long) entry[0];
		long now = System.currentTimeMillis();
		boolean fresh;
		// ONE_HOUR and ONE_DAY compare the entry's age in ms. Any other policy needs the same
		// calendar day in the default zone, so a body saved at 23:50 is stale at 00:10.
		if (cachePolicy == CachePolicy.ONE_HOUR) {
			fresh = now - savedAt < 3600000L;
		} else if (cachePolicy == CachePolicy.ONE_DAY) {
			fresh = now - savedAt < 86400000L;
		} else {
			Calendar today = Calendar.getInstance();
			Calendar saved = Calendar.getInstance();
			saved.setTimeInMillis(savedAt);
			fresh = today.get(Calendar.YEAR) == saved.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == saved.get(Calendar.DAY_OF_YEAR);
		}
		return fresh ? (byte[]) entry[1] : null;
	}

	private void saveCached(String key, byte[] body) {
		// Same condition as loadCached, so only GET bodies under a caching policy are stored.
		if (cachePolicy != CachePolicy.NOCACHE && method == HttpMethod.GET) {
			cache().saveEntry(key, new Object[] { System.currentTimeMillis(), body });
		}
	}
}
