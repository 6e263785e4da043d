/*
 * Downloads one URL on its own thread into a temporary file in a save folder, resuming from that
 * file's current length with an HTTP Range request. Once the received byte count matches the
 * expected total, it renames the temp file to the final name. run reports start, throttled
 * progress and end to a DownloadController, and results to a DownloadCallback; both setters must
 * be called before start for these events to arrive. A failed attempt is retried, with a
 * ten-second pause between attempts and at most three attempts in total.
 */
package com.android.xks.util.update;

import android.net.Proxy;

import com.android.xks.util.update.callback.DownloadCallback;
import com.android.xks.util.update.callback.DownloadController;
import com.android.xks.util.update.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class DownloadThread extends Thread {
    private String url;
    private String saveDir;
    private String newFileName;
    private String tempFileName;
    private String displayName;
    private long contentLength;
    private int id;
    private DownloadController listener;
    private DownloadCallback callback;
    
    private final int maxRetries = 3;
	private final int connectTimeout = 10000;
	private final int readTimeout = 20000;
	/**
	 * Starts at zero, so the first chunk written always triggers a progress callback.
	 */
	private long lastNotifyTime = 0;
	private final long notifyInterval = 2500L;
	
    /**
     * Set when the temp file disappears mid-download, and checked before each read so the loop
     * stops.
     */
    private Boolean cancelled = false;
    private Boolean success = false;

	public DownloadThread(String url, String saveDir, String newFileName, String tempFileName, String displayName) {
		this.url = url;
		this.saveDir = saveDir;
		this.newFileName = newFileName;
		this.tempFileName = tempFileName;
		this.displayName = displayName;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public void setListener(DownloadController listener) {
		this.listener = listener;
	}

    @Override
	public void run() {
		int retrys = 0;
		
		// create download info
		DownloadInfo info = new DownloadInfo();
		info.setName(displayName);
		if (listener != null) {
			listener.onDownloadStart(info);
		}
		
		do {	
			InputStream input = null;
			RandomAccessFile output = null;

			// check save dir
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
	
			// check temp file
			File tempFile = new File(saveDir + tempFileName);
			// File.length is 0 for a missing file, so a fresh download starts at byte 0, while an
			// existing partial temp file sets the resume offset.
			long downloadedSize = tempFile.length();
	
			try {
				URL requestUrl = new URL(url);

				HttpURLConnection con;
				// Routes through the system's configured HTTP proxy host and port when one is set.
				if (Proxy.getDefaultHost() != null) {
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
					con = (HttpURLConnection) requestUrl.openConnection(proxy);
				} else {
					con = (HttpURLConnection) requestUrl.openConnection();
				}
				con.setConnectTimeout(readTimeout);
				con.setReadTimeout(readTimeout);
				// Only a partial file sends Range; with 4096 bytes already saved the request asks
				// for bytes=4096-, meaning offset 4096 to the end.
				if (downloadedSize > 0) {
					con.setRequestProperty("User-Agent", "NetFox");
					String range = "bytes=" + downloadedSize + "-";
					con.setRequestProperty("Range", range);
				}
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Keep-Alive", "300");
				con.connect();
	
				// Content-Length is the size of this response's body, not of the whole file. A
				// missing header makes parseLong throw, and that attempt counts as failed.
				contentLength = Long.parseLong(con.getHeaderField("Content-Length"));
				// a resumed download (206) gets the rest after what temp.bin holds
				if (con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					// A 206 body holds only the remainder, so the total is the remainder plus the
					// saved bytes: 4096 saved and 6000 remaining gives 10096.
					contentLength += downloadedSize;
				} else {
					// Any other status means the server sent the whole file, so writing restarts
					// at offset 0 over the old temp contents.
					downloadedSize = 0;
				}
				info.setTotalSize(contentLength);
	
				input = con.getInputStream();
				output = new RandomAccessFile(tempFile, "rw");
				// setLength truncates the file to the resume offset, dropping stale bytes after
				// it, and seek places new writes right after the kept data.
				output.setLength(downloadedSize);
				output.seek(downloadedSize);
	
				byte[] b = new byte[1024];
				int j = 0;
				
				while (!cancelled && (j = input.read(b)) != -1) {
					// Checked on every chunk, so deleting the temp file from outside aborts the
					// download. That path returns without retrying, renaming or calling the
					// callback.
					if (tempFile.exists()) {
						output.write(b, 0, j);
						downloadedSize += j;
						
						// update current download size
						info.setDownloadedSize(downloadedSize);
						
						// notify download status
						long curTime = System.currentTimeMillis();
						if ((curTime - lastNotifyTime) > notifyInterval) {
			        		if (listener != null) {
								listener.onDownloadProgress(info);
							}
			        		lastNotifyTime = curTime;
			        	}
					} else {
						// temp file was removed: stop the whole download
						cancelled = true;
						if (listener != null) {
							listener.cancel();
						}
						return;
					}
				}
				// Only an exact byte match counts as success; a stream that ends early leaves
				// success false and leads to another attempt.
				if (downloadedSize == contentLength) {
					success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			// Counts attempts, so with maxRetries at 3 the third failure ends the loop without a
			// pause.
			retrys++;
			if (!success && retrys >= maxRetries) {
				if (callback != null) {
					callback.onDownloadFailed();
				}
				if (listener != null) {
					listener.cancel();
				}
				break;
			}
			if (!success) {
				try {
					// Waits ten seconds; the next attempt resumes from whatever the temp file now
					// holds.
					sleep(10000L);
				} catch (Exception e) {
					// do nothing
				}
			}
		} while (!success);

		if (success) {
			// rename temp file to the final file name
	        File newFile = new File(saveDir + newFileName);
	        // Removes any earlier file with the final name before renaming the temp file onto it.
	        if (newFile.exists()) {
	            newFile.delete();
	        }
	        File oldFile = new File(saveDir + tempFileName);
	        oldFile.renameTo(newFile);
	    }
		
		// Reached on every path except the temp-file-removed return, so after exhausted retries
		// the callback gets onDownloadFailed and then onLatestVersion(false).
		if (callback != null) {
			callback.onLatestVersion(success);
		}
		
		// Runs on every path that reaches the end, and also just before the break on exhausted
		// retries, so the listener's cancel can be called twice.
		if (listener != null) {
			listener.cancel();
		}
	}

}
