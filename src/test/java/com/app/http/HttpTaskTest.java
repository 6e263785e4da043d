/*
 * Tests HttpTask, built as RequestHeaders, against the shared stub server. echoRoute records each
 * request and replies with a JSON request count and the status from the "status" query parameter.
 * task builds an async task whose callback records the status, the body and whether it ran on the
 * main looper, and awaitAnswers polls until that many answers have arrived. Together they check
 * how params, headers and the session cookie reach the server, that failures give a null body,
 * that a cancelled task calls nothing back, and that ONE_HOUR caching answers a repeated GET
 * without a request.
 */
package com.app.http;

import android.os.Looper;

import com.android.xks.EKSApplication;
import com.android.xks.ServerTestBase;
import com.android.xks.net.RequestHeaders;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpTaskTest extends ServerTestBase {

	private final EKSApplication app = (EKSApplication) RuntimeEnvironment.getApplication();
	/**
	 * Filled from the server's threads while the test thread reads it, so additions synchronize on
	 * the list.
	 */
	private final List<StubServer.Request> requests = new ArrayList<StubServer.Request>();
	/**
	 * Each entry is {status, body, ran-on-main-looper}.
	 */
	private final List<Object[]> answers = new ArrayList<Object[]>();

	/** A route that keeps what it was sent and answers its "status" parameter with a body. */
	private void echoRoute() {
		server.route("/echo", request -> {
			synchronized (requests) {
				requests.add(request);
			}
			// The body counts requests so far, so the first answer is {"n":1} and the second
			// {"n":2}.
			StubServer.Response response = StubServer.Response.json("{\"n\":" + requests.size() + "}");
			// Status defaults to 200; "?status=500" makes the route answer 500 with the same body.
			response.status = Integer.parseInt(request.params.getOrDefault("status", "200"));
			return response;
		});
	}

	private HttpTask task(String url, HttpMethod method, CachePolicy cache) {
		// RequestHeaders supplies the imei and cookie headers the first test checks; the test adds
		// only its own header.
		HttpTask task = new RequestHeaders(app);
		task.setRequest(url, method);
		task.setCachePolicy(cache);
		task.setAsync(true);
		task.setCallback((status, body) -> answers.add(new Object[] {
				status, body, Looper.myLooper() == Looper.getMainLooper() }));
		return task;
	}

	private void awaitAnswers(int n) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so posted
		// callbacks can run.
		for (int i = 0; i < 200 && answers.size() < n; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(n, answers.size());
	}

	@Test
	public void requestIsBuiltFromItsPartsAndAnsweredOnTheMainThread() throws Exception {
		echoRoute();
		app.getUserInfo().setSessionId("JSESSIONID=s1");
		HttpTask post = task(server.url() + "/echo?a=1", HttpMethod.POST, CachePolicy.NOCACHE);
		post.addParam("orderId", "4001");
		// The space and ampersand check that the value is encoded and arrives as a single
		// parameter.
		post.addParam("note", "上车 & 走");
		post.addHeader("BRCY-Mobile", "TRUE");
		post.execute();
		awaitAnswers(1);
		StubServer.Request sent = requests.get(0);
		assertEquals("POST", sent.method);
		assertEquals("1", sent.param("a"));
		assertEquals("4001", sent.param("orderId"));
		assertEquals("上车 & 走", sent.param("note"));
		// Headers are looked up in lower case; imei comes from RequestHeaders, not from the test.
		assertEquals(IMEI, sent.headers.get("imei"));
		assertEquals("TRUE", sent.headers.get("brcy-mobile"));
		assertEquals("JSESSIONID=s1", sent.headers.get("cookie"));
		assertEquals(200, answers.get(0)[0]);
		assertArrayEquals("{\"n\":1}".getBytes(StandardCharsets.UTF_8), (byte[]) answers.get(0)[1]);
		// The callback ran on the main looper even though the request did not.
		assertEquals(true, answers.get(0)[2]);

		HttpTask get = task(server.url() + "/echo", HttpMethod.GET, CachePolicy.NOCACHE);
		get.addParam("imei", IMEI);
		get.execute();
		awaitAnswers(2);
		assertEquals("GET", requests.get(1).method);
		assertEquals(IMEI, requests.get(1).param("imei"));
	}

	@Test
	public void failuresGiveNoBodyAndACancelledTaskNoCallback() throws Exception {
		echoRoute();
		task(server.url() + "/echo?status=500", HttpMethod.GET, CachePolicy.NOCACHE).execute();
		awaitAnswers(1);
		assertEquals(500, answers.get(0)[0]);
		// A non-200 answer reports its status with a null body, though the server sent one.
		assertNull(answers.get(0)[1]);

		// no server at the address any more: the stub server is stopped
		String unreachable = server.url() + "/echo";
		server.stop();
		task(unreachable, HttpMethod.GET, CachePolicy.NOCACHE).execute();
		awaitAnswers(2);
		// Without a server the status is something other than 200; the test does not pin which
		// value.
		assertTrue((Integer) answers.get(1)[0] != 200);
		assertNull(answers.get(1)[1]);

		HttpTask cancelled = task(unreachable, HttpMethod.GET, CachePolicy.NOCACHE);
		cancelled.execute();
		// Cancelled right after execute; after the wait and an idle, the answer count must still
		// be 2.
		cancelled.cancel();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, answers.size());
	}

	@Test
	public void oneHourCacheAnswersARepeatedGetWithoutARequest() throws Exception {
		echoRoute();
		// The nanoTime suffix makes the URL unique, so no cache entry from an earlier run can
		// answer the first request.
		String url = server.url() + "/echo?page=" + System.nanoTime();
		task(url, HttpMethod.GET, CachePolicy.ONE_HOUR).execute();
		awaitAnswers(1);
		task(url, HttpMethod.GET, CachePolicy.ONE_HOUR).execute();
		awaitAnswers(2);
		// Only one request reached the server, so the second answer came from the cache with
		// identical bytes.
		assertEquals(1, requests.size());
		assertArrayEquals((byte[]) answers.get(0)[1], (byte[]) answers.get(1)[1]);
		// NOCACHE skips the cache, so the server sees a second request.
		task(url, HttpMethod.GET, CachePolicy.NOCACHE).execute();
		awaitAnswers(3);
		assertEquals(2, requests.size());
	}
}
