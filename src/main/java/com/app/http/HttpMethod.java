/*
 * The four HTTP verbs a request can be set to use.
 */
package com.app.http;

/**
 * HTTP请求方法
 */
public enum HttpMethod {
	GET, POST,DELETE,PUT;
}
