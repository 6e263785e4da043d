/*
 * Receives a response as a status code plus the raw body bytes.
 */
package com.app.http;

public interface ResponseCallback {
	void onResponse(int statusCode, byte[] data);
}
