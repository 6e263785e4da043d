/*
 * Static helpers shared by the app's screens and by the tasks in this package. The network actions
 * login, logout and changePassword check connectivity, validate input and start an AsyncTask that
 * reports back through the caller's Handler; LoginTask also reads and writes the static
 * cookieStore and loginCount here. Repeating alarms drive location sending and session keep-alive,
 * and each start first cancels the previous alarm through a matching PendingIntent. Other helpers
 * compute map zoom levels and distances, size list views, dial company numbers and read device
 * info.
 */
package com.android.xks.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.activity.map.DriverMapActivity;
import com.android.xks.activity.order.neworder.NewOrderManager;
import com.android.xks.broadcast.AutoReloginForSessionTimeoutUserReceiver;
import com.android.xks.broadcast.SendingLocationReceiver;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.ServerConfig;
import com.android.xks.model.UserInfo;
import com.android.xks.service.SendingLocationService;
import com.android.xks.util.common.DeviceUtils;

import org.apache.http.client.CookieStore;

/**
 * 管理工具类
 */
public final class ManagerUtil {

	/**
	 * Log tag shared by the tasks in this package.
	 */
	static String logTag = ManagerUtil.class.getSimpleName();

	private static String imei = "";

	/**
	 * Holds the cookies from the latest login; LoginTask hands it to each new login client and
	 * replaces it afterwards.
	 */
	static CookieStore cookieStore;

	/**
	 * Counts successful logins (r == 1) since the process started; LoginTask increments and logs
	 * it.
	 */
	static int loginCount = 0;

	private static boolean initialized = false;

	/**
	 * Map spans in degrees per zoom index, largest first; findScaleIndex depends on this
	 * descending order.
	 */
	private static double[] latScales = { 360, 180, 90, 40, 20, 10, 5, 2, 1,
		0.5, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005 };

	private static double[] lngScales = { 360, 180, 90, 32, 16, 8, 4, 1.6, 0.8,
		0.4, 0.16, 0.08000000000000002, 0.04000000000000001, 0.016, 0.008, 0.004 };

	/**
	 * Reference size that spans are scaled to in calcZoomLevel: a span measured on a view 600 wide
	 * is halved before the lookup.
	 */
	private static int mapHeight = 300;

	private static int mapWidth = 300;

	public static double distance(double lat1, double lng1, double lat2,
			double lng2) {
		// Location.distanceBetween writes the distance in meters into the first element.
		float[] distances = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, distances);
		return distances[0];
	}

	/**
	 * Returns the highest index whose scale still covers delta in a descending table. With
	 * latScales and delta 30, the entries 180, 90 and 40 are at least 30 but 20 is not, so the
	 * result is 3. A delta above scales[1] gives 0, one below every entry gives the last index,
	 * and a null table gives 0.
	 */
	private static int findScaleIndex(double delta, double[] scales) {
		int scalesLen = scales == null ? 0 : scales.length;
		int idx = 1;
		for (; idx < scalesLen; ++idx) {
			if (delta <= scales[idx])
				continue;
			break;
		}
		return idx - 1;
	}

	/**
	 * Each span is padded by 10% and scaled to the 300-unit reference size. A 0.1-degree longitude
	 * span on a width of 600 gives 0.1 × 1.1 × 300 / 600 = 0.055, which fits under 0.08 at index
	 * 11 but not under 0.04, so idxW is 11.
	 */
	public static int calcZoomLevel(int height, int width, double minLng,
			double minLat, double maxLng, double maxLat) {
		double dw = (maxLng - minLng) * 1.1 * mapWidth / width;
		double dh = (maxLat - minLat) * 1.1 * mapHeight / height;

		int idxW = findScaleIndex(dw, lngScales);
		int idxH = findScaleIndex(dh, latScales);
		// The smaller index is the coarser zoom, so taking the minimum keeps both spans on the
		// map.
		return Math.min(idxW, idxH);
	}

	public static void logout(Context context, Handler handler) {
		if (!isNetworkAvailable(context)) {
			DialogUtils.showToast(context, R.string.alert_no_net);
			return;
		}
		new LogoutTask(context, handler).execute();
	}

	public static void showUploadChoice(Context context, String orderId) {
		// Uploading needs the SD card; without it a message dialog with a no-op callback is shown
		// and nothing else happens.
		if (!DeviceUtils.isSdCardMounted()) {
			DialogUtils.showMessageDialog(context, context
					.getString(R.string.prompt_title), "SD卡不存在，无法使用上传功能。",
					context.getString(R.string.alert_ok), "",
					"", new EmptyDialogCallback());
			return;
		}
		// The order of these two items must match the which cases in UploadChoiceListener: 0 opens
		// the camera screen, 1 the signature screen.
		final String[] items = { "上传服务单", "上传客户签名" };
		if (items.length > 0) {
			DialogUtils.showAdapterDialog(context, "上传服务单或者客户签名",
					new ArrayAdapter<String>(context,
							R.layout.simple_list_item, items),
							"", "",
							"", new UploadChoiceListener(
									context, orderId), null);
		}
	}

	public static void login(Context context, String loginName,
			String password, Handler handler, boolean isDisplayDialog) {
		if (!isNetworkAvailable(context)) {
			DialogUtils.showToast(context, R.string.alert_no_net);
			return;
		}
		// When the dialog is shown, context must be a BaseActivity, because the dialog is stored
		// on it through setProgressDialog.
		if (isDisplayDialog) {
			ProgressDialog dialog = DialogUtils.showProgressDialog(context,
					context.getString(R.string.progress_title_wait_please),
					context.getString(R.string.progress_content_logining));
			if (dialog != null) {
				dialog.setCancelable(false);
				((BaseActivity) context).setProgressDialog(dialog);
			}
		}
		new LoginTask(context, loginName, password, handler).execute();
	}

	/**
	 * Checks run in order, and the first failure shows its toast and stops: network, server URL,
	 * old password present, old password equal to the stored one when the key_is_sava_pwd
	 * preference is set, new password present, new length 6 to 12, confirmation present and equal,
	 * new differing from old. Only when all pass is the progress dialog shown and the task
	 * started.
	 */
	public static void changePassword(Context context, String oldPassword,
			String newPassword, String newRePassword, Handler handler) {
		if (!isNetworkAvailable(context)) {
			DialogUtils.showToast(context, R.string.alert_no_net);
		} else {
			String url = getServerUrl(context);
			if (StringUtils.isEmptyValue(url)) {
				DialogUtils.showToast(context, R.string.alert_no_server);
			} else if (StringUtils.isEmptyValue(oldPassword)) {
				DialogUtils.showToast(context, R.string.alert_no_upwd);
			} else if (PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("key_is_sava_pwd",
							false)
							&& !oldPassword.equals(((EKSApplication) context
									.getApplicationContext()).getUserInfo()
									.getPassword())) {
				DialogUtils.showToast(context, R.string.alert_updata_pwd_fail);
			} else if (StringUtils.isEmptyValue(newPassword)) {
				DialogUtils.showToast(context, R.string.alert_no_new_pwd);
			} else if (newPassword.length() < 6 || newPassword.length() > 12) {
				DialogUtils.showToast(context, R.string.alert_notenough_password);
			} else if (StringUtils.isEmptyValue(newRePassword)
					|| !newPassword.equals(newRePassword)) {
				DialogUtils.showToast(context, R.string.alert_no_new_repwd);
			} else if (newPassword.equals(oldPassword)) {
				DialogUtils.showToast(context,
						R.string.alert_no_password_same);
			} else {
				ProgressDialog dialog = DialogUtils
				.showProgressDialog(
						context,
						context
						.getString(R.string.progress_title_wait_please),
						context
						.getString(R.string.progress_content_logining));
				if (dialog != null) {
					dialog.setCancelable(false);
					((BaseActivity) context).setProgressDialog(dialog);
				}
				new ChangePasswordTask(context, oldPassword, newRePassword,
						handler).execute();
			}
		}
	}

	/**
	 * Sets the list's height to the sum of its rows' measured heights plus one divider between
	 * each pair; three 50-pixel rows with 2-pixel dividers give 154. Every row is built through
	 * the adapter, so the cost grows with the item count.
	 */
	public static void setListViewHeightByChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, size = adapter.getCount(); i < size; i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
		+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Cancels any running location alarm first, so repeated calls leave one alarm. The sleep time
	 * from login serves as the AlarmManager interval in milliseconds, with the first broadcast one
	 * interval from now.
	 */
	public static void startLocationAlarm(EKSApplication application) {
		stopLocationAlarm(application);
		UserInfo userInfo = application.getUserInfo();
		long interval = userInfo.getSleepTime();
		Intent intent = new Intent(application, SendingLocationReceiver.class);
		intent.setAction("com.dds.cdsa.action.sending.location");
		// Request code, action and receiver must match stopLocationAlarm exactly for cancel to
		// find this PendingIntent.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(application,
				123002321, intent, 0);
		AlarmManager am = (AlarmManager) application
		.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ interval, interval, alarmIntent);
	}

	/**
	 * 是否有网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns true only for an active network that is both available and connected; having no
		// active network gives false.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * Returns the integer midpoints, with the average of the y values first and the average of the
	 * x values second, so (10, 20) and (30, 40) give {30, 20}. If any coordinate is zero or
	 * negative, both results are 0.
	 */
	public static int[] centerOf(int p1x, int p1y, int p2x, int p2y) {
		int latitudeE6 = 0, longitudeE6 = 0;
		if (p1x > 0 && p1y > 0 && p2x > 0 && p2y > 0) {
			latitudeE6 = (p1x + p2x) / 2;
			longitudeE6 = (p1y + p2y) / 2;
		}
		return new int[] { longitudeE6, latitudeE6 };
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkINfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkINfo.isConnected();
	}

	/**
	 * Besides cancelling the alarm, stops SendingLocationService and clears NewOrderManager's
	 * handlers, so startLocationAlarm resets these too each time it runs.
	 */
	public static void stopLocationAlarm(Context context) {
		Intent intent = new Intent(context, SendingLocationReceiver.class);
		intent.setAction("com.dds.cdsa.action.sending.location");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
				123002321, intent, 0);
		AlarmManager am = (AlarmManager) context
		.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent);
		context.stopService(new Intent(context, SendingLocationService.class));

		NewOrderManager.getInstance().clearHandlers();
	}

	/**
	 * Without a stored session id a toast is shown and no alarm is set. The session timeout is
	 * multiplied by 1000 into milliseconds, so 1800 becomes 1,800,000, used both as the first
	 * delay and as the repeat interval.
	 */
	public static void startSessionKeepAlive(Context context) {
		UserInfo userInfo = ((EKSApplication) context
				.getApplicationContext()).getUserInfo();
		String sessionId = userInfo.getSessionId();
		if (StringUtils.isEmptyValue(sessionId)) {
			DialogUtils.showToast(context, R.string.alert_session_timeout);
			return;
		}
		// Cancelling first keeps only one keep-alive alarm.
		stopSessionKeepAlive(context);
		long interval = userInfo.getSessionTimeout() * 1000L;
		Intent intent = new Intent(context,
				AutoReloginForSessionTimeoutUserReceiver.class);
		intent.setAction("keep_login_status");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
				123000321, intent, 0);
		AlarmManager am = (AlarmManager) context
		.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ interval, interval, alarmIntent);
	}

	public static void stopSessionKeepAlive(Context context) {
		// Builds the same Intent and request code as startSessionKeepAlive so that cancel matches
		// its PendingIntent.
		Intent intent = new Intent(context,
				AutoReloginForSessionTimeoutUserReceiver.class);
		intent.setAction("keep_login_status");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
				123000321, intent, 0);
		AlarmManager am = (AlarmManager) context
		.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent);
	}

	public static void openDriverMap(Context context) {
		// The map screen opens only once LocationOverlay has a location.
		if (LocationOverlay.getLocation() == null) {
			DialogUtils.showToast(context, R.string.alert_no_local);
		} else {
			context.startActivity(new Intent(context, DriverMapActivity.class));
		}
	}

	public static String getImei(Context context) {
		// Caches the device id in a static field and calls TelephonyManager only while the cached
		// value counts as empty to StringUtils.isEmptyValue.
		if (StringUtils.isEmptyValue(imei)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	public static void callCompany(Context context) {
		ServerConfig config = ((EKSApplication) context
				.getApplicationContext()).getServerConfig();
		String companyPhones = config.getCompanyTelephone();
		if (StringUtils.isEmptyValue(companyPhones)) {
			DialogUtils.showToast(context, "无法获取电话号码");
		} else {
			// One trailing comma is removed before splitting, so "111,222," yields two numbers. A
			// single number is dialed directly, and several are offered in a list whose taps
			// PhoneCallListener handles.
			if (companyPhones.lastIndexOf(",") == companyPhones.length() - 1) {
				companyPhones = companyPhones.substring(0, companyPhones
						.lastIndexOf(","));
			}
			String[] phones = companyPhones.split(",");
			if (phones != null && phones.length > 0) {
				if (phones.length == 1) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phones[0]));
					// FLAG_ACTIVITY_NEW_TASK lets the dial screen start when context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					DialogUtils.showAdapterDialog(context, "公司电话",
							new ArrayAdapter<String>(context,
									R.layout.simple_list_item, phones),
									"", "",
									"", new PhoneCallListener(
											phones, context), null);
				}
			}
		}
	}

	/**
	 * Returns 0 when the package info cannot be found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * context must belong to the EKSApplication; the URL comes from ServerConfig's static
	 * getApplicationUrl, and the tasks append their paths to it, such as /user.login.
	 */
	static String getServerUrl(Context context) {
		((EKSApplication) context
				.getApplicationContext()).getServerConfig();
		return ServerConfig.getApplicationUrl();
	}

}
