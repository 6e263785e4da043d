/*
 * Keeps the device position from the Baidu and AMap location clients and reports it to the server.
 * onReceiveLocation merges each Baidu fix with the latest AMap fix into LocationOverlay, records
 * drive tracks and writes daily log files. Each onStart, at most once per uploadInterval, reads
 * the overlay position and appends it to the static locationBuffer. It then either starts a
 * LocationUploadTask or counts a missed point. uploadLocations posts the buffer and empties it
 * only when the result code is "1", reporting to uploadHandler and pushHandler. Every fifteenth
 * onStart fetches notices, which come back through refreshNotices.
 */
package com.android.xks.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.xks.EKSApplication;
import com.android.xks.activity.notice.fetch.NoticeFetcher;
import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.map.CoordinateConverter;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.Notice;
import com.android.xks.model.OrderTask;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.common.FileUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.GeoPoint;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SendingLocationService extends Service implements BDLocationListener {
	private final String TAG = SendingLocationService.class.getSimpleName();
	/**
	 * Built in onCreate as the application URL plus "/m/p"; it stays null when the app has no
	 * server config.
	 */
	String uploadUrl;
	/**
	 * Session id of the logged-in user, sent as the Cookie header of every upload.
	 */
	String sessionCookie;
	/**
	 * Value from ManagerUtil.getImei, placed in front of the buffered records in the "p"
	 * parameter.
	 */
	String userId;
	final private int maxRetries = 3;
	// location record buffer
	static StringBuilder locationBuffer = new StringBuilder();
	// location point count
	static long pointCount = 0;
	private DateFormat timeFormat;
	EKSApplication app;
	/**
	 * Counts onStart ticks that produced no upload, either because there was no usable overlay
	 * position or no network. Only a successful upload resets it to 0, and it decides when
	 * MSG_LOCATE is sent.
	 */
	public long noFixCount = 0;
	/**
	 * True while a MSG_STOP may still be sent. The first MSG_STOP clears it, so the stop message
	 * goes out once until a successful upload sets it again.
	 */
	boolean notifyPending = true;
	/**
	 * Failures since the last success, counting only unexpected result codes, unknown hosts and
	 * connect timeouts.
	 */
	int retryCount = 0;
	private final int failThreshold = 3;
	private final String recordSeparator = ";";
	private final String fieldSeparator = ",";
	/**
	 * The server's "r" field is compared with OK_VALUE for success and with ZERO_VALUE for the
	 * stop case.
	 */
	private final String OK_VALUE = "1";
	private final String ZERO_VALUE = "0";
	private LocationClient baiduClient = null;
	private final boolean useGps = true;
	private final String addrType = "all";
	private final String coordType = "bd09ll";
	/**
	 * 15000 ms between fixes, used both as the Baidu scan span and as the AMap update interval.
	 */
	private final int scanSpan = 15 * 1000;
	private final String prodName = "示例产品";
	/**
	 * Because this starts at 0, the first onStart after onCreate uploads at once: any current time
	 * minus 0 exceeds uploadInterval.
	 */
	private long lastUploadTime = 0;
	// default 8 seconds
	private long uploadInterval = 8 * 1000;
	/**
	 * Coordinates of the last appended point; while offline, a point equal to these is not
	 * appended again.
	 */
	private double lastLatitude = 0;
	private double lastLongitude = 0;
	private final String PROVIDER_GPS = "gps";
	private final String PROVIDER_NETWORK = "network";
	/**
	 * Provider tag written into each record. onReceiveLocation sets it to "gps" or "network"
	 * according to the Baidu fix type that moved the overlay.
	 */
	private String currentProvider = PROVIDER_GPS;
    /**
     * Counts onStart calls; at 15 it resets and triggers a notice fetch.
     */
    private int tickCount = 0;
    private LocationManagerProxy amapManager = null;
    private AMapLocationListener amapListener = new SendingLocationListener(this);
    /**
     * Passed to NoticeFetcher.fetchNewNotices; LocationMessageHandler turns its messages into
     * refreshNotices calls.
     */
    private Handler noticeHandler = new LocationMessageHandler(this);

	// 推送通知消息类型
	final int PUSH_ORDER_WHAT = 1111;
	/**
	 * Receives PUSH_ORDER_WHAT messages carrying the pushed order array, plus
	 * StartNewGradOrderRunnable posts, from uploadLocations.
	 */
	Handler pushHandler = new NewOrderHandler(this);
	// AMapLocation from amap location service
	AMapLocation lastAMapLocation;

	/**
	 * Appends one record as ";lat,lng,time,provider", so each record carries its own leading
	 * separator and userId plus buffer needs no extra join. For example, 30.5, 114.3 from gps adds
	 * ";30.5,114.3," then the time and ",gps".
	 */
	private static void appendRecord(double latitude, double lognitude,
			String time, String provider) {
		// append latitude
		locationBuffer.append(";").append(latitude);
		// append lognitude
		locationBuffer.append(",").append(lognitude);
		// append time
		locationBuffer.append(",").append(time);
		// append provider
		locationBuffer.append(",").append(provider);
	}

	// 解析通知消息并刷新全局通知列表
	void refreshNotices(Message message) {
		List<Notice> notices = new ArrayList<Notice>();
		// Notices are parsed only when StringUtils.isEmptyValue reports neither the message nor
		// its obj as empty. obj must be a JSONObject, or the cast throws into
		// LocationMessageHandler's catch.
		if (!StringUtils.isEmptyValue(message) && !StringUtils.isEmptyValue(message.obj)) {
			notices.addAll(NoticeFetcher.parseNoticeList((JSONObject) message.obj, new Gson()));
		}
		// An empty parse result leaves the app's notices untouched. Otherwise the old list is
		// cleared, the app is marked initialized and the new list is installed before the notifier
		// fires.
		if (notices.size() > 0) {
			// 重置消息
			app.getNotices().clear();
			app.setInitialized(true);
			app.setNotices(notices);
			AppNotifier.getInstance(app).notifyNotice();
		}
	}

	// 上传缓存的位置记录
	void uploadLocations(String url) {
		// The device id followed by every buffered record, for example
		// id;lat,lng,time,gps;lat,lng,time,network.
		String params = userId + locationBuffer.toString();
		HttpPost post = new HttpPost(url);
		post.setHeader("BRCY-Mobile", "TRUE");
		post.setHeader("Cookie", sessionCookie);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
		pairs.add(new BasicNameValuePair("p", params));
		// Ids of orders in UnreceivedOrderCache are joined with commas, skipping null or blank
		// ids. Orders A, blank and B give "A,B", and the parameter is left out when nothing
		// remains.
		int count = UnreceivedOrderCache.getInstance().getCount();
		if (count > 0) {
			StringBuilder orderIds = new StringBuilder();
			for (int index = 0; index < count; index++) {
				String orderId = UnreceivedOrderCache.getInstance().getOrder(index).getOrderId();
				if (orderId != null && orderId.trim().length() > 0) {
					if (orderIds.length() > 0) {
						orderIds.append(",");
					}
					orderIds.append(orderId);
				}
			}
			if (orderIds.length() > 0) {
				pairs.add(new BasicNameValuePair("arrivedClientNewOrderIds", orderIds.toString()));
			}
		}
		try {
			// If UTF-8 encoding fails, the exception is printed and the post goes out without a
			// form body.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A new client is made on each call; the finally block shuts down its connection manager
		// whether the request succeeded or threw.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// Non-200 responses are only logged and change no counters, so the buffer is kept for
			// a later attempt.
			if (statusCode == 200) {
				// The body passes through StringUtils.extractJsonBody before parsing. A missing
				// "r" field throws JSONException, which is only printed and leaves all state as it
				// was.
				String result = StringUtils.extractJsonBody(EntityUtils.toString(response.getEntity(), "UTF-8"));
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("r");
				Log.e("=SendingLocation===", "" + json);
				if (OK_VALUE.equals(resultCode)) {
					try {
						// The buffer is emptied only here, so records gathered offline or across
						// failed uploads are all sent together on the next success.
						locationBuffer.delete(0, locationBuffer.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Success resets every failure signal: the busy flag, the pending stop notice,
					// the retry and missed-point counts, and lastSendTime as an empty string. It
					// then sends MSG_SUCCESS.
					uploadBusy = false;
					notifyPending = true;
					retryCount = 0;
					noFixCount = 0;
					lastSendTime = "";
					uploadHandler.sendEmptyMessage(MSG_SUCCESS);
					// optInt returns -1 when the field is missing, so pushed orders are forwarded
					// only when the server reports a positive count.
					if (json.optInt("newPushOrderNumber", -1) > 0) {
						Message message = new Message();
						message.obj = json.getJSONArray("newPushOrderInfos");
						message.what = PUSH_ORDER_WHAT;
						pushHandler.sendMessage(message);
					}
					// A missing autoAssignOrderNumber reads as 0 and posts nothing.
					if (json.optInt("autoAssignOrderNumber") > 0) {
						pushHandler.post(new StartNewGradOrderRunnable(this));
					}
				} else if ("noUserId".equals(resultCode)) {
					// This code is only logged; it changes neither retryCount nor notifyPending.
					Log.e(TAG, "Failed, result: " + resultCode);
				} else if (ZERO_VALUE.equals(resultCode)) {
					// Code "0" sends MSG_STOP the first time it is seen and does not count as a
					// retry.
					if (notifyPending) {
						uploadHandler.sendEmptyMessage(MSG_STOP);
						notifyPending = false;
					}
				} else {
					Log.e(TAG, "Failed, full-result: " + result);
					// The check runs before the increment, so with retryCount starting at 0, the
					// fourth counted failure since the last success sends MSG_STOP.
					if (notifyPending && retryCount >= failThreshold) {
						notifyPending = false;
						uploadHandler.sendEmptyMessage(MSG_STOP);
					}
					retryCount++;
				}
			} else {
				Log.d(TAG, "Failed to post locationInfo to server. HTTP statusCode: " + statusCode);
			}
		} catch (UnknownHostException e) {
			Log.e(TAG, "未知主机异常。msg: " + e.getMessage());
			// Here the count must already exceed failThreshold before the increment, so the fifth
			// counted failure since the last success is the first that can send MSG_STOP.
			if (notifyPending && retryCount > failThreshold) {
				notifyPending = false;
				uploadHandler.sendEmptyMessage(MSG_STOP);
			}
			retryCount++;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "服务器连接超时。msg: " + e.getMessage());
			// Same rule as for an unknown host, sharing the same retryCount.
			if (notifyPending && retryCount > failThreshold) {
				notifyPending = false;
				uploadHandler.sendEmptyMessage(MSG_STOP);
			}
			retryCount++;
			e.printStackTrace();
		} catch (IOException e) {
			// Other I/O errors and JSON errors are only printed and do not add to retryCount.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Marks an upload as in progress; uploadLocations clears the flag only after a successful
	 * result.
	 */
	void setUploadBusy() {
		uploadBusy = true;
	}

	/**
	 * Clears lastSendTime; onStart refills it on the next missed point whenever
	 * StringUtils.isEmptyValue reports it empty.
	 */
	void clearLastSendTime() {
		lastSendTime = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service is used only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		this.timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// upload url
		app = (EKSApplication) getApplicationContext();

		if (app.getServerConfig() != null) {
			uploadUrl = app.getServerConfig().getApplicationUrl() + "/m/p";
		}

		if (app.getUserInfo() != null) {
			sessionCookie = app.getUserInfo().getSessionId();
			// The user's sleep time only chooses between two intervals: 20000 or more gives 10000
			// ms, and anything lower gives 8000 ms. For example, 30000 becomes 10000 and 15000
			// becomes 8000; without user info, the 8000 default stays.
			uploadInterval = app.getUserInfo().getSleepTime();
			if (uploadInterval >= 20000L) {
				uploadInterval = 10000L;
			} else {
				uploadInterval = 8000L;
			}
		}

		userId = ManagerUtil.getImei(this);

		// The Baidu client delivers fixes to onReceiveLocation every scanSpan, in bd09ll
		// coordinates with full address, GPS on and cache disabled.
		baiduClient = new LocationClient(app);// 实例化LocationClient类
		baiduClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(useGps);
		// 设置坐标类型
		option.setCoorType(coordType);
		// 设置返回地址信息
		option.setAddrType(addrType);
		// 设置定位间隔
		option.setScanSpan(scanSpan);
		// 设置产品线名称
		option.setProdName(prodName);
		// 关闭缓存机制
		option.disableCache(true);
		option.setPriority(1);
		// 设置
		baiduClient.setLocOption(option);
		// 启动定位
		baiduClient.start();

		lastUploadTime = 0;

		ExecutingOrderCache.getInstance().loadOrders(this);

		// AMap runs alongside Baidu on the "lbs" provider with the same 15000 ms interval and a
		// distance of 10; its fixes reach lastAMapLocation through amapListener.
		amapManager = LocationManagerProxy.getInstance(this);
		amapManager.setGpsEnable(useGps);
        amapManager.requestLocationUpdates("lbs", scanSpan, 10, amapListener);
        
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Listeners are removed before each client stops, and both references are then nulled, so
		// onStart's restart check finds no client.
		if (baiduClient != null){
			baiduClient.unRegisterLocationListener(this);
			baiduClient.stop();
		}
		
		if(amapManager != null){
			amapManager.removeUpdates(amapListener);
            amapManager.destory();
		}

		baiduClient = null;
		amapManager = null;
		super.onDestroy();
	}

	/**
	 * Handles each Baidu fix. It sets the displayed position, city and district in
	 * LocationOverlay, using AMap data as the fallback, then records the drive track, writes the
	 * logs and hands the previous day's _p.txt file to SendLogTask.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {

		// 从全局缓存中获取当前进行中的订单
		OrderTask orderTask = null;
		// Only the first executing order matters here: status 3 on it turns on track recording and
		// stops network fixes from moving the overlay.
		if (app.getExecutingOrders().size() != 0) {
			orderTask = app.getExecutingOrders().get(0);
		}

		GeoPoint loc = null;
		if (location != null) {
			
			// 城市
			String city = location.getCity();
			// 地址
			String district = location.getAddrStr();
			
			// 百度数据缺失时使用高德数据
			if(StringUtils.isEmptyValue(city) && lastAMapLocation != null){
				// The city falls back to the AMap fix only when Baidu gives none.
				city = lastAMapLocation.getCity();
			}
			
			if(StringUtils.isEmptyValue(district)){
				if(lastAMapLocation != null){
					try{
						Bundle extras = lastAMapLocation.getExtras();
						if(extras != null) {
							district = extras.getString("desc");
						}

						// The AMap description is cut at the first "靠近", keeping only the text
						// before it.
						if(!StringUtils.isEmptyValue(district)){
							if(district.contains("靠近")){
								district = district.substring(0, district.indexOf("靠近"));
							}
						}
					}catch(Exception e){
					}
				}
			}
			
			if(!StringUtils.isEmptyValue(city)){
				LocationOverlay.setCity(city);
			}
			
			// Street and district are overwritten even when empty. City is not: it keeps its
			// previous value when no source gives one.
			LocationOverlay.setStreet(location.getStreetNumber());
			LocationOverlay.setDistrict(district);
			
			// GeoPoint holds microdegrees, so 39.123456 becomes 39123456, and the int cast drops
			// digits beyond six.
			loc = new GeoPoint((int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));

			// A GPS fix always moves the overlay and sets the provider to gps. A network fix does
			// so only when no status-3 order is running, and other fix types leave the overlay
			// position as it was.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// 当前为GPS定位结果
				currentProvider = PROVIDER_GPS;
				LocationOverlay.setLocation(loc);

				// 如果手动进入订单时需要记录轨迹
				if (orderTask != null
						&& orderTask.getOrderTaskStatus() == 3) {
					// Each GPS point is appended as "latE6,lngE6;" to a file in the order drive
					// directory named after the order id plus .txt.
					String name = orderTask.getOrderId() + ".txt";

					String content = loc.getLatitudeE6() + ","
							+ loc.getLongitudeE6() + ";";
					// 本地记录轨迹
					FileUtils.writeFile(CacheUtils.getOrderDriveDir(this) + name,
							content, true);
				}
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// 当前为网络定位结果
				if (orderTask == null
						|| orderTask.getOrderTaskStatus() != 3) {
					currentProvider = PROVIDER_NETWORK;
					LocationOverlay.setLocation(loc);
				}
			}
		} else {
			// With no Baidu fix, the newest AMap fix is used instead, its coordinates passed
			// through CoordinateConverter.offsetCoordinates before display.
			if (lastAMapLocation != null) {
				Bundle extras = lastAMapLocation.getExtras();
				String desc = "";
				if(extras != null){
					desc = extras.getString("desc");
				}
				
				String city = lastAMapLocation.getCity();
				String district = "";
				
				LocationOverlay.setCity(city);
				LocationOverlay.setStreet("");
				
				if(!StringUtils.isEmptyValue(desc)){
					// Spaces are removed and the text is cut before "靠近". The district is set only
					// for a non-empty description; otherwise the previous one stays.
					district = desc.replaceAll(" ", "");
					// The city name, when known, is removed so that only the street-level description remains.
					if(!StringUtils.isEmptyValue(city)){
						district = district.replaceAll(city, "");
					}
					if(district.contains("靠近")){
						district = district.substring(0, district.indexOf("靠近"));
					}
					LocationOverlay.setDistrict(district);
				}

				double[] converCoor = CoordinateConverter.offsetCoordinates(
						lastAMapLocation.getLatitude(), lastAMapLocation.getLongitude());
				loc = new GeoPoint((int)(converCoor[0] * 1E6), (int)(converCoor[1]*1E6));
				// "lbs" fixes follow the same rule as Baidu network fixes, and "gps" fixes follow
				// the GPS rule, including track recording. currentProvider is not changed on this
				// path.
				if ("lbs"
						.equals(lastAMapLocation.getProvider())) {
					if (orderTask == null
							|| orderTask.getOrderTaskStatus() 
							!= 3) {
						// 当前为网络定位结果
						LocationOverlay.setLocation(loc);
					}
				} else if (PROVIDER_GPS.equals(lastAMapLocation.getProvider())) {
					LocationOverlay.setLocation(loc);
					// 如果手动进入订单时需要记录轨迹
					if (orderTask != null
							&& orderTask.getOrderTaskStatus() == 3) {
						String name = orderTask.getOrderId() + ".txt";

						String content = loc.getLatitudeE6() + ","
								+ loc.getLongitudeE6() + ";";
						// 本地记录轨迹
						FileUtils.writeFile(CacheUtils
								.getOrderDriveDir(this) + name, content, true);
					}
				}
			}
		}

		// One timestamp serves the log line, both log file names and the previous-day lookup.
		Date loggingTime = new Date();
		
		// 记录日志 【开始】

		String locationLogging = StringUtils.formatDate(
				"yyyy-MM-dd HH:mm:ss ", loggingTime)
				+ "baidu：";
		// uploadedLog stays empty unless the Baidu fix is null or has no address, and only a
		// non-empty one is written to the _p.txt file.
		String uploadedLog = "";
		if (location == null) {
			locationLogging += "null";
			uploadedLog = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss ",
					loggingTime) + "baidu location is null,";
		} else {
			locationLogging += (int) (location.getLatitude() * 1e6) + ","
					+ (int) (location.getLongitude() * 1e6) + ","
					+ location.getCity() + "," +  location.getAddrStr();
			
		}
		
		locationLogging += ";amap：";
		if (lastAMapLocation == null) {
			locationLogging += "null";
		} else {

			// The log records the raw AMap point, the converted point, the AMap provider and its
			// description.
			GeoPoint originPoint = new GeoPoint((int) (lastAMapLocation.getLatitude() * 1E6), 
					(int)(lastAMapLocation.getLongitude() * 1E6));

			// 记录高德原始数据
            locationLogging += "gt：" + originPoint.getLatitudeE6() + "," + originPoint.getLongitudeE6();

			double[] converCoor = CoordinateConverter.offsetCoordinates(
					lastAMapLocation.getLatitude(), lastAMapLocation.getLongitude());
			
			// The distances to the Baidu fix are logged only when there is one.
			if (location != null) {
				locationLogging += ",dis："
						+ (int)ManagerUtil.distance(lastAMapLocation.getLatitude(), lastAMapLocation.getLongitude(), 
						location.getLatitude(), location.getLongitude()) + "米";
			}

			// 统计高德数据转换偏移情况 和 转换后与百度差距
			locationLogging += "convert："+ (int)(converCoor[0] * 1E6) + "," + (int)(converCoor[1]*1E6);
			if (location != null) {
				locationLogging += ",dis"
						+ (int)ManagerUtil.distance(converCoor[0], converCoor[1], 
						location.getLatitude(), location.getLongitude()) + "米";
			}
			// 记录位置更新方式
			locationLogging += "," + lastAMapLocation.getProvider();
	
			Bundle extras = lastAMapLocation.getExtras();
			if (extras != null) {
				locationLogging += "," + extras.getString("desc");
			}
		}
		
		

		// 记录日志 【本地日志】

		locationLogging += ";取值：" + (loc == null ? "null" : loc.getLatitudeE6() + "," + loc.getLongitudeE6()) + "," + LocationOverlay.getCity() + "," + LocationOverlay.getDistrict();
		locationLogging += "\n";

		if (location != null) {
			if (StringUtils.isEmptyValue(location.getAddrStr())) {
				uploadedLog += "baidu address str is null.";
			}
		}

		// 记录日志 【服务器日志】
		if (!StringUtils.isEmptyValue(uploadedLog)) {
			uploadedLog += ";send to server：" + (loc == null ? "null" : loc.getLatitudeE6() + "," + loc.getLongitudeE6()) + "," + LocationOverlay.getCity() + "," + LocationOverlay.getDistrict();
			uploadedLog += "\n";
		}

		// Daily log path: the order drive directory plus the date and .txt, appended to on every
		// fix.
		String logPath = CacheUtils.getOrderDriveDir(this) + StringUtils.formatDate("yyyy-MM-dd", loggingTime) + ".txt";
		FileUtils.writeFile(logPath, locationLogging, true);

		if (!StringUtils.isEmptyValue(uploadedLog)) {
			logPath = CacheUtils.getOrderDriveDir(this) + StringUtils.formatDate("yyyy-MM-dd", loggingTime) + "_p.txt";
			
			FileUtils.writeFile(logPath, uploadedLog, true);
		}
		
		// 记录日志 【结束】

		Calendar calendar = new GregorianCalendar();
        calendar.setTime(loggingTime);
        // Steps back one calendar day to build the previous day's file name.
        calendar.add(Calendar.DATE, -1);
        Date yesterday = calendar.getTime();
        // Only a "_p.txt" file dated one day before the current time is handed on.
        String yesterdayLog = CacheUtils.getOrderDriveDir(this) + StringUtils.formatDate("yyyy-MM-dd", yesterday) + "_p.txt";
        File logFile = new File(yesterdayLog);
        // This check runs on every fix, so SendLogTask is started each time while that file still
        // exists.
        if (logFile.exists()) {
        	// 存在前一日的日志文件时交给 SendLogTask 处理
        	new SendLogTask(this, logFile).execute();
        }
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	/**
	 * Each start request acts as a timer tick. It restarts a stopped Baidu client, uploads or
	 * buffers a point once uploadInterval has passed, sends location warnings, and fetches notices
	 * every fifteenth tick.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (baiduClient != null && !baiduClient.isStarted()) {
			baiduClient.start();
		}

		// 判断是否到上次位置上传所需的时间
		if ((System.currentTimeMillis() - lastUploadTime) < uploadInterval) {
			// do nothing
		} else {
			try {
				// Reads the position last set by onReceiveLocation, not a fresh fix.
				GeoPoint loc = LocationOverlay.getLocation();

				// A position with both coordinates at zero or below counts as no fix.
				if (loc != null
						&& (loc.getLatitudeE6() > 0 || loc.getLongitudeE6() > 0)) {

					// 用户可能在移动中，记录位置
					double latitude = (double) loc.getLatitudeE6() / 1e6;
					double lognitude = (double) loc.getLongitudeE6() / 1e6;
					// 当前时间
					String time = timeFormat.format(new Date());

					// Online, the point is always appended and a LocationUploadTask started, even
					// when it equals the last point.
					if (ManagerUtil.isNetworkAvailable(this)) {
						appendRecord(latitude, lognitude, time, currentProvider);

						pointCount++;

						// upload locations
						LocationUploadTask locationUploadTask = new LocationUploadTask(
								this);
						locationUploadTask.execute("");

						// update last uploaded coordinate
						lastLatitude = latitude;
						lastLongitude = lognitude;

						if (pointCount == Long.MAX_VALUE) {
							pointCount = 0;
						}
					}else{
						// 位置未变化时不记录
						if(lastLatitude == latitude && lastLongitude == lognitude){
							// do nothing
						}else{
							// Offline points are buffered only when they differ from the last
							// point. If appending throws, the buffer is emptied and only this
							// point is kept.
							try {
								appendRecord(latitude, lognitude, time, currentProvider);
							} catch (Exception e) {
								locationBuffer.delete(0, locationBuffer.length());
								appendRecord(latitude, lognitude, time, currentProvider);
							}
							// update last uploaded coordinate
							lastLatitude = latitude;
							lastLongitude = lognitude;
						}
						
						// 记录上一次发送时间
						if (StringUtils.isEmptyValue(lastSendTime)) {
							// lastSendTime keeps the time of the first missed point since it was
							// last reset.
							lastSendTime = new SimpleDateFormat("MM-dd HH:mm:ss")
									.format(new Date());
						}
						// An offline tick counts as a missed point even though its record was
						// buffered.
						noFixCount++;
					}
				} else {
					// 记录上一次发送时间
					if (StringUtils.isEmptyValue(lastSendTime)) {
						lastSendTime = new SimpleDateFormat("MM-dd HH:mm:ss")
								.format(new Date());
					}
					noFixCount++;
				}
				
				/** 位置上报异常时提示用户【开始】**/
				if(noFixCount == 3){
					// MSG_LOCATE goes out at the third missed point and again at the tenth. At 20,
					// 30 and so on it is sent unless the first executing order has status 3, and
					// counts 4 to 9 stay silent.
					uploadHandler.sendEmptyMessage(MSG_LOCATE);
				}else if(noFixCount > 3 && 0 == (noFixCount % 10)){
					if(noFixCount > 10){
						OrderTask orderTask = null;
						
						if(ExecutingOrderCache.getInstance().getCount() > 0){
							orderTask = ExecutingOrderCache.getInstance().getOrder(0);
						}
						
						if(orderTask != null && orderTask.getOrderTaskStatus() 
								== 3){
							// 手工接单在行车状态不提示用户
						}else{
							uploadHandler.sendEmptyMessage(MSG_LOCATE);
						}
					}else{
						uploadHandler.sendEmptyMessage(MSG_LOCATE);
					}
				}

				/** 位置上报异常时提示用户【结束】**/
			} catch (Exception e) {
				e.printStackTrace();
			}
			// lastUploadTime advances after every attempt, including ones that found no fix or
			// threw, so the next try waits a full interval.
			lastUploadTime = System.currentTimeMillis();
		}

		tickCount++;
		if(tickCount >= 15){
			tickCount = 0;
			// With one onStart per tick, notices are fetched on every fifteenth call.
			NoticeFetcher.fetchNewNotices(this, noticeHandler);
		}

		super.onStart(intent, startId);
	}
	
	/**
	 * Receives MSG_STOP (0), MSG_LOCATE (1) and MSG_SUCCESS (2) from uploadLocations and onStart.
	 */
	Handler uploadHandler = new RetryDialogHandler(this);
	private final int MSG_STOP = 0;
	private final int MSG_LOCATE = 1;
	private final int MSG_SUCCESS = MSG_LOCATE + 1;

	/**
	 * Time of the first missed point, formatted MM-dd HH:mm:ss. It becomes an empty string after a
	 * success and null after clearLastSendTime.
	 */
	String lastSendTime;
	
	/**
	 * Cleared after a successful upload and set by setUploadBusy.
	 */
	boolean uploadBusy = false;
}
