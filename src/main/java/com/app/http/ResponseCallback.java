package com.app.http;

public interface ResponseCallback {
	void onResponse2(int statusCode, byte[] data);
}
