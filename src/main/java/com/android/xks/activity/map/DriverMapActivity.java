/*
 * Shows a Baidu map for a driver in one of two modes: the positions of cars fetched from the
 * server, or a route between two named places. onCreate starts the map manager and location
 * overlay, then picks the mode from the launch intent. In route mode it hands off to
 * RouteActivity; the result code then picks which static route result showRoute draws. In position
 * mode loadFerryCarInfo fetches car data, and onResume schedules refreshTask while onPause cancels
 * it. Route searches go through MapSearcher, whose MKSearchListener callbacks here store the
 * result in a static field and call showRoute, which sets searchMode for the switching dialog and
 * the route list.
 */
package com.android.xks.activity.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.SettingActivity;
import com.android.xks.activity.map.view.BaseZoomView;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.user.AccountActivity;
import com.android.xks.map.BaiduMapGeneralListener;
import com.android.xks.map.MapSearcher;
import com.android.xks.map.TravelMode;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.GeoLocation;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DriverMapActivity extends MapActivity implements View.OnClickListener, View.OnTouchListener,MKSearchListener {
	/**
	 * Shared by every instance of the class through the static setters, read by showRoute,
	 * switchSearchType and onClick, and cleared in onDestroy so a new instance starts with none.
	 */
	static MKTransitRouteResult transitResult;
	static MKDrivingRouteResult drivingResult;
	static MKWalkingRouteResult walkingResult;
	private ProgressDialog progressDialog;
	private TextView titleView;
	private ImageView orderIcon, positionIcon, settingIcon, accountIcon,moreIcon, navIcon;
	private Button backButton, phoneButton;
	// data
	int searchMode = -1;
	private String titleText, distanceText;
	private DriverLocationOverlay myLocationOverlay;
	private TextView titleContentView, distanceView;
	private MKLocationManager mLocationManager;
	private Button toListButton;
	private Button myPositionButton;
	MapView mapView;
	private ListView routeListView;
	private View routeLayout;
	private BaseZoomView baseZoomView;
	GeoPoint myPoint;
	private OrderTask searchOrder;
	/**
	 * Set to false when the activity is launched with both route titles; it gates the periodic
	 * refresh in onResume and the reload on the my-position button.
	 */
	boolean followMyPosition = true;
	private Handler handler = new Handler();
	EKSApplication app;
	/**
	 * While true, showCarPositions rezooms the map to fit all positions; disableCenterOnRoute
	 * clears it and the my-position button sets it again.
	 */
	boolean centerOnRoute = true;
	/**
	 * Milliseconds; onCreate replaces the 30000 default with the user's refresh interval when that
	 * is positive.
	 */
	long refreshInterval = 30000;
	MapSearcher mapManagerHolder;
	private BMapManager bMapManager = null;
	TextView netTipText;
	View netTipLayout;
	int screenWidth;
	int screenHeight;
	String startTitle;
	String endTitle;
	View bubbleView;
	/**
	 * Rebuilt by each showCarPositions call and holds only entries that carried a coordinate
	 * string.
	 */
	List<GeoLocation> pointList = new ArrayList<GeoLocation>();
	/**
	 * Pattern "#.0" keeps one decimal, e.g. 1534 m passed as 1.534 gives "1.5"; callers only pass
	 * distances above 1 km, so the missing leading zero for values below 1 never shows.
	 */
	private static String formatKilometers(double kilometers) {
		DecimalFormat formater = new DecimalFormat("#.0");
		return formater.format(kilometers);
	}
	Handler uiHandler = new DriverMessageHandler(this);
	/**
	 * Used only for refreshTask, so removeCallbacks in onPause cancels the refresh without
	 * touching posts on the other handlers.
	 */
	Handler periodicHandler = new Handler();
	
	private Runnable refreshTask = new PeriodicRefreshTask(this);
	
	final void loadFerryCarInfo(){
	    // The server config is loaded before every request. The GET runs async without cache, so each
	    // periodic or button call reaches the server. The reply is handled by DriverInfoCallback.
	    app.getServerConfig();
	    HttpTask request = new RequestHeaders(this);
	    StringBuilder url = new StringBuilder(ServerConfig.getApplicationUrl());
	    url.append("/m/ferrycar/info");
	    request.setRequest(url.toString(), HttpMethod.GET);
	    request.setCachePolicy(CachePolicy.NOCACHE);
	    request.setAsync(true);
	    request.setCallback(new DriverInfoCallback(this));
	    request.execute();
	}

	/**
	 * Fed every touch on the map by onTouch.
	 */
	private GestureDetector gestureDetector = new GestureDetector(new MapGestureListener(this));
	
	/**
	 * 展示搜索的路线
	 */
	private void showRoute(int type) {
		// Old route and transit overlays are gathered first and removed together, which avoids
		// changing the overlay list while iterating it; the location overlay stays. This runs
		// before the type check, so an unknown type or a null result leaves the map with no route.
		List<Overlay> oldRouteOverlays = new ArrayList<Overlay>();
		for(Overlay overlay : mapView.getOverlays()) {
			if(overlay instanceof RouteOverlay || overlay instanceof TransitOverlay) {
				oldRouteOverlays.add(overlay);
			}
		}
		mapView.getOverlays().removeAll(oldRouteOverlays);
		
		switch (type) {
		case 101:
			if (drivingResult != null) {
				searchMode = 101;
				navIcon.setImageResource(R.drawable.icon_nav_car);
				RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
				// 此处仅展示一个方案作为示例
				MKRoute route = drivingResult.getPlan(0).getRoute(0);
				routeOverlay.setData(route);
				mapView.getOverlays().add(routeOverlay);
				mapView.postInvalidate();
				toListButton.setVisibility(View.VISIBLE);
				routeListView.setAdapter(new RouteStepAdapter(
						DriverMapActivity.this, this, route));
				// 移动到搜索的路线上
				if (route.getDistance() > 1000) {
					distanceText = formatKilometers(route.getDistance() / 1000F)
							+ "公里";
				} else
					distanceText = route.getDistance() + "米";
				if(routeOverlay.getCenter() != null) {
					// Centering is posted 350 ms later on the handler, after the overlay has been
					// added and the view invalidated.
					handler.postDelayed(new RouteOverlayCenterRunnable(this, routeOverlay), 350);
				}
				distanceView.setText(distanceText);
			}
			break;
		case 102:
			if (transitResult != null) {
				searchMode = 102;
				navIcon.setImageResource(R.drawable.icon_nav_bus);
				TransitOverlay transitOverlay = new TransitOverlay(this, mapView);
				// 此处仅展示一个方案作为示例
				MKTransitRoutePlan plan = transitResult.getPlan(0);
				transitOverlay.setData(plan);
				mapView.getOverlays().add(transitOverlay);
				mapView.postInvalidate();
				toListButton.setVisibility(View.VISIBLE);
				// 移动到搜索的路线上
				if (transitOverlay.getCenter() != null) {
					handler.postDelayed(new TransitOverlayCenterRunnable(this, transitOverlay), 350);
				}
				routeListView.setAdapter(new RouteListAdapter(this,
						this, plan));
				if (plan.getDistance() > 1000) {
					distanceText = formatKilometers(plan.getDistance() / 1000F)
							+ "公里";
				} else
					distanceText = plan.getDistance() + "米";
				distanceView.setText(distanceText);
			}
			break;
		case 103:
			if (walkingResult != null) {
				searchMode = 103;
				navIcon.setImageResource(R.drawable.icon_nav_foot);
				RouteOverlay walkingOverlay = new RouteOverlay(this, mapView);
				// 此处仅展示一个方案作为示例
				MKRoute route = walkingResult.getPlan(0).getRoute(0);
				walkingOverlay.setData(route);
				mapView.getOverlays().add(walkingOverlay);
				mapView.postInvalidate();
				routeListView.setAdapter(new RouteStepAdapter(
						DriverMapActivity.this, this, route));
				if (route.getDistance() > 1000) {
					distanceText = formatKilometers(route.getDistance() / 1000F)
							+ "公里";
				} else
					distanceText = route.getDistance() + "米";
				// 移动到搜索的路线上
				if (walkingOverlay.getCenter() != null) {
					handler.postDelayed(new RouteOverlayCenterTask(this, walkingOverlay), 350);
				}
				distanceView.setText(distanceText);
				toListButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * 出行路线搜索
	 * @param type
	 * @param startPoint
	 * @param endPoint
	 */
	final void searchRoute(int type, GeoPoint startPoint, GeoPoint endPoint) {
		// The route list is hidden first; the result arrives later through
		// onGetDrivingRouteResult, onGetTransitRouteResult or onGetWalkingRouteResult on this
		// activity, which also cancel the progress dialog. Codes 9002, 9001 and 9003 select
		// driving, transit and walking; any other code starts no search.
		routeLayout.setVisibility(View.GONE);
		switch (type) {
		case 9002:
			mapManagerHolder.searchRoute(startPoint, endPoint, this, TravelMode.driving, progressDialog);
			break;
		case 9001:
			mapManagerHolder.searchRoute(startPoint, endPoint, this, TravelMode.transit, progressDialog);
			break;
		case 9003:
			mapManagerHolder.searchRoute(startPoint, endPoint, this, TravelMode.walking, progressDialog);
			break;
		}
	}

	/**
	 * 切换出行方式：which 为对话框中选中的项
	 */
	void switchSearchType(int which) {
		// The new search reuses the start and end points of the route now shown. The index follows
		// the dialog items built in onClick: in driving mode item 0 is walking (9003) and item 1
		// is transit (9001). With searchMode -1 nothing happens.
		switch (searchMode) {
		case 101:
			if (drivingResult == null) {
				DialogUtils.showToast(this,"数据出现错误");
				break;
			}
			searchRoute(which != 0 ? 9001 : 9003, drivingResult.getStart().pt,
					drivingResult.getEnd().pt);
			break;
		case 102:
			if (transitResult == null) {
				DialogUtils.showToast(this,"数据出现错误");
				break;
			}
			searchRoute(which != 0 ? 9002 : 9003, transitResult.getStart().pt,
					transitResult.getEnd().pt);
			break;
		case 103:
			if (walkingResult == null) {
				DialogUtils.showToast(this,"数据出现错误");
				break;
			}
			searchRoute(which != 0 ? 9002 : 9001, walkingResult.getStart().pt,
					walkingResult.getEnd().pt);
			break;
		}
	}

	/**
	 * 解析位置列表，并缩放地图以显示全部位置
	 */
	void showCarPositions(String json) {
		try {
			// The list is replaced before parsing, so after a parse error it keeps only the
			// entries read before the failure.
			pointList = new ArrayList<GeoLocation>();
			JSONArray array = new JSONArray(json);
			Gson gson = new Gson();
			List<GeoPoint> points = new ArrayList<GeoPoint>();
			if (array.length() > 0) {
				GeoPoint point = null;
				for (int index = 0; index < array.length(); index++) {
					// Each array element is turned back into a string and parsed by Gson into a
					// GeoLocation.
					GeoLocation location = gson.fromJson(array.get(index).toString(), GeoLocation.class);
					if (!StringUtils.isEmptyValue(location.getCoordinate())) {
						// The first comma-separated part is latitude and the second longitude,
						// e.g. "31.2,121.5" becomes GeoPoint(31200000, 121500000); a part that is
						// not a number raises NumberFormatException, caught below, which skips the
						// rest.
						String[] coordinate = location.getCoordinate().split(",");
						location.setLatitude(Double.parseDouble(coordinate[0]));
						location.setLongitude(Double.parseDouble(coordinate[1]));
						point = new GeoPoint((int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6));
						points.add(point);
						pointList.add(location);
					}
				}
				if (points.size() > 0 && centerOnRoute) {
					// The driver's own cached location joins the bounds only when both of its E6
					// values are positive.
					if (LocationOverlay.getLocation() != null
							&& LocationOverlay.getLocation().getLatitudeE6() > 0
							&& LocationOverlay.getLocation().getLongitudeE6() > 0) {
						points.add(LocationOverlay.getLocation());
					}
					// 计算所有位置的经纬度范围
					int maxLng = 0;
					int minLng = 0;
					int maxLat = 0;
					int minLat = 0;
					for (GeoPoint geoPoint : points) {
						if (minLat == 0 && minLng == 0) {
							maxLat = geoPoint.getLatitudeE6();
							minLng = maxLng = geoPoint.getLongitudeE6();
							minLat = maxLat;
							continue;
						}
						if (maxLat < geoPoint.getLatitudeE6()) {
							maxLat = geoPoint.getLatitudeE6();
						}
						if (maxLng < geoPoint.getLongitudeE6()) {
							maxLng = geoPoint.getLongitudeE6();
						}
						if (minLat > geoPoint.getLatitudeE6()) {
							minLat = geoPoint.getLatitudeE6();
						}
						if (minLng > geoPoint.getLongitudeE6()) {
							minLng = geoPoint.getLongitudeE6();
						}
					}
					// The E6 bounds are divided by 100000.0 before calcZoomLevel, while centerOf
					// gets the raw E6 values; the GeoPoint below takes center[1] as latitude and
					// center[0] as longitude.
					int zoom = ManagerUtil.calcZoomLevel(screenHeight, screenWidth, minLng / 100000.0,
							minLat / 100000.0, maxLng / 100000.0, maxLat / 100000.0);
					int[] center = ManagerUtil.centerOf(minLat, minLng, maxLat, maxLng);
					try {
						// The level from calcZoomLevel is raised by 4 before use. Any exception
						// from the map controller is swallowed, so a bad zoom or center leaves the
						// view where it was.
						mapView.getController().setZoom((zoom + 4) * 1);
						mapView.getController().animateTo(new GeoPoint(center[1], center[0]));
					} catch (Exception e) {
						// 地图控制失败时忽略
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示网络状态提示
	 */
	void showNetworkState(boolean connected) {
		// On loss the tip turns yellow and netUnavailable is set. A connected call shows the green
		// tip only after a loss, then hides it 3000 ms later, so repeated connected calls do
		// nothing.
		if (!connected) {
			netTipLayout.setVisibility(View.VISIBLE);
			netTipText.setText("当前网络不可用，请检查网络设置");
			netTipText.setTextColor(Color.YELLOW);
			netUnavailable = true;
		} else if (netUnavailable) {
			netTipLayout.setVisibility(View.VISIBLE);
			netTipText.setText("网络已经正常连接");
			netTipText.setTextColor(Color.GREEN);
			netUnavailable = false;
			new Handler().postDelayed(new HideViewRunnable(this), 3000);
		}
	}

	public static void setDrivingResult(MKDrivingRouteResult drivingResult) {
		DriverMapActivity.drivingResult = drivingResult;
	}

	public static void setTransitResult(MKTransitRouteResult transitResult) {
		DriverMapActivity.transitResult = transitResult;
	}

	public static void setWalkingResult(MKWalkingRouteResult walkingResult) {
		DriverMapActivity.walkingResult = walkingResult;
	}

	/**
	 * Leaves the map where the user put it on the next position reply, until the my-position
	 * button sets the flag again.
	 */
	void disableCenterOnRoute() {
		centerOnRoute = false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 接受路线搜索返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, picks the route type; showRoute then draws from
		// the matching static field and draws nothing if it is null. A null intent skips the title
		// and the redraw.
		if (data != null) {
			switch (resultCode) {
			case 101:
			case 102:
			case 103:
				startTitle = data
						.getStringExtra("route_title_start");
				endTitle = data
						.getStringExtra("route_title_end");
				// With titles "A" and "B" the header reads "A  →  B".
				titleText = startTitle + "  →  "
						+ endTitle;
				titleContentView.setText(titleText);
				showRoute(resultCode);
				break;
			}
			mapView.invalidate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built once in onCreate and reused for registerReceiver.
	 */
	IntentFilter mFilter = null;
	/**
	 * Remembers a past loss so showNetworkState shows the reconnect notice only once per outage.
	 */
	boolean netUnavailable = false;

	/**
	 * 接收网络状态变动
	 */
	private ActionReceiver receiver;

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Each bottom-bar icon opens its screen and finishes this one, so going back does not
		// return to the map.
		case R.id.iv_order:
			startActivity(new Intent(DriverMapActivity.this, OrderMainActivity.class));
			finish();
			break;
		case R.id.iv_account:
			startActivity(new Intent(DriverMapActivity.this, AccountActivity.class));
			finish();
			break;
		case R.id.iv_setting:
			startActivity(new Intent(DriverMapActivity.this, SettingActivity.class));
			finish();
			break;
		case R.id.iv_more:
			startActivity(new Intent(DriverMapActivity.this, MoreActivity.class));
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_tolist:
			routeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_myposition:
			// Setting centerOnRoute lets the reload below rezoom to fit the cars; the reload only
			// happens in position mode.
			centerOnRoute = true;
			if (myPoint != null) {
				mapView.getController().animateTo(myPoint);
			} else if (LocationOverlay.getLocation() != null) {
				// With no fix yet, this falls back to the cached location, if any.
				mapView.getController().animateTo(LocationOverlay.getLocation());
			}
			if(followMyPosition) {
				loadFerryCarInfo();
			}
			break;
		case R.id.ll_change_search_type:
			// The item order matches the index mapping in switchSearchType for the current
			// searchMode.
			DriverDialogListener dialogListener = new DriverDialogListener(this);
			String[] items = null;
			switch (searchMode) {
			case 101:
				items = new String[] { "切换到步行", "切换到公交" };
				break;
			case 102:
				items = new String[] { "切换到步行", "切换到驾车" };
				break;
			case 103:
				items = new String[] { "切换到公交", "切换到驾车" };
				break;
			}
			DialogUtils.showListDialog(this,
					"切换出行方式", items,
					getResources().getString(R.string.alert_cancel), dialogListener);
			break;
		case R.id.im_tomap:
			routeLayout.setVisibility(View.GONE);
			break;
		// Reopens RouteActivity with the current titles, order and a mode code (9002, 9001 or
		// 9003). A missing result for the mode shows a toast and returns without starting it.
		case R.id.im_toroute:
			routeLayout.setVisibility(View.GONE);
			intent = new Intent(this, RouteActivity.class);
			GeoPoint startGeoPoint = null;
			GeoPoint endGeoPoint = null;
			intent.putExtra("route_start", startTitle);
			intent.putExtra("route_end", endTitle);
			if (searchOrder != null) {
				intent.putExtra("route_search_order", searchOrder);
			}
			switch (searchMode) {
			case 101:
				if (drivingResult == null) {
					DialogUtils.showToast(this,"数据出现错误");
					return;
				}
				startGeoPoint = drivingResult.getStart().pt;
				endGeoPoint = drivingResult.getEnd().pt;
				intent.putExtra("route_init_mode", 9002);
				break;
			case 102:
				if (transitResult == null) {
					DialogUtils.showToast(this,"数据出现错误");
					return;
				}
				startGeoPoint = transitResult.getStart().pt;
				endGeoPoint = transitResult.getEnd().pt;
				intent.putExtra("route_init_mode", 9001);
				break;
			case 103:
				if (walkingResult == null) {
					DialogUtils.showToast(this,"数据出现错误");
					return;
				}
				startGeoPoint = walkingResult.getStart().pt;
				endGeoPoint = walkingResult.getEnd().pt;
				intent.putExtra("route_init_mode", 9003);
				break;
			}
			if (startGeoPoint != null) {
				// Coordinates go as decimal "lat,lng", e.g. E6 values 31200000 and 121500000 give
				// "31.2,121.5"; with searchMode -1 neither coordinate nor mode is added.
				intent.putExtra(
						"start_coordinate",
						startGeoPoint.getLatitudeE6() / 1E6 + ","
								+ startGeoPoint.getLongitudeE6() / 1E6);
			}
			if (endGeoPoint != null) {
				intent.putExtra(
						"end_coordinate",
						endGeoPoint.getLatitudeE6() / 1E6 + ","
								+ endGeoPoint.getLongitudeE6() / 1E6);
			}
			// Request code 0; the reply is handled in onActivityResult by its result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_phone:
			ManagerUtil.callCompany(this);
			break;
		}
	}

	/**
	 * Oncreate事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.map);
		app = (EKSApplication) getApplication();
		mapView = (MapView) findViewById(R.id.mapview);
		baseZoomView = (BaseZoomView)findViewById(R.id.zoomview);
		myPositionButton = (Button) findViewById(R.id.btn_myposition);
		toListButton = (Button) findViewById(R.id.btn_tolist);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneButton = (Button) findViewById(R.id.btn_phone);
		orderIcon = (ImageView) findViewById(R.id.iv_order);
		positionIcon = (ImageView) findViewById(R.id.iv_postion);
		settingIcon = (ImageView) findViewById(R.id.iv_setting);
		accountIcon = (ImageView) findViewById(R.id.iv_account);
		moreIcon = (ImageView) findViewById(R.id.iv_more);
		navIcon = (ImageView) findViewById(R.id.iv_icon_nav);
		titleContentView = (TextView) findViewById(R.id.tv_title_content);
		distanceView = (TextView) findViewById(R.id.tv_title_more);
		routeListView = (ListView) findViewById(R.id.lv_route_detail);
		routeLayout = findViewById(R.id.ll_route_layout);
		netTipLayout = findViewById(R.id.ll_net_tip);
		netTipText = (TextView) findViewById(R.id.tv_net_tip);
		
		titleView.setText("查看位置");
		findViewById(R.id.ll_change_search_type).setOnClickListener(this);
		findViewById(R.id.im_toroute).setOnClickListener(this);
		findViewById(R.id.im_tomap).setOnClickListener(this);
		myPositionButton.setOnClickListener(this);
		toListButton.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		accountIcon.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		orderIcon.setOnClickListener(this);
		mapView.setOnTouchListener(this);
		moreIcon.setOnClickListener(this);
		findViewById(R.id.btn_net_close).setOnClickListener(
				new HideViewClickListener(this));
		
		positionIcon.setBackgroundResource(R.drawable.positon_bg_2);
		// 初始化地图
		mapManagerHolder = MapSearcher.getInstance();
		// The map manager is started and passed to initMapActivity before MapSearcher and the
		// location manager are set up, since both take it from here.
		bMapManager = new BMapManager(this);
		bMapManager.init("YOUR_BAIDU_MAP_KEY", new BaiduMapGeneralListener());
		bMapManager.start();
		super.initMapActivity(bMapManager);
		//设置search
		MapSearcher.getInstance().init(this, bMapManager, this.mapView);

		mLocationManager = bMapManager.getLocationManager();
		// The overlay is added to the map, registered for updates and both GPS and network
		// providers are enabled; onPause undoes this and onResume redoes it.
		myLocationOverlay = new DriverLocationOverlay(this,this,mapView);
		mapView.getOverlays().add(myLocationOverlay);
		mLocationManager.requestLocationUpdates(myLocationOverlay);
		mLocationManager.enableProvider(MKLocationManager.MK_GPS_PROVIDER);
		mLocationManager.enableProvider(MKLocationManager.MK_NETWORK_PROVIDER);
		myLocationOverlay.enableMyLocation();
		
		baseZoomView.bindMap(mapView, mapManagerHolder.getMapManager());

		// Starts the view at the cached location, if one exists, before any new fix arrives.
		if (LocationOverlay.getLocation() != null) {
			mapView.getController().animateTo(LocationOverlay.getLocation());
		}
		
		//初始化车辆信息气泡档案
		bubbleView = LayoutInflater.from(this).inflate(
				R.layout.map_bubble_myposition, null);
		// 为view提供布局参数
		MapView.LayoutParams geoLP = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				0, 0, MapView.LayoutParams.TOP_LEFT);
		// 将view加入到MapView中
		mapView.addView(bubbleView, geoLP);
		bubbleView.setVisibility(View.GONE);

		// Created once and passed to every route search; the search callbacks cancel it.
		progressDialog = DialogUtils.showProgressDialog(this,
				getString(R.string.progress_title_wait_please), "正在请求服务器。",
				false);
		if(getIntent() != null){
			String start = getIntent().getStringExtra("route_start");
			String end = getIntent().getStringExtra("route_end");
			String startPoint = getIntent().getStringExtra("start_coordinate");
			String endPoint = getIntent().getStringExtra("end_coordinate");
			searchOrder = (OrderTask)getIntent().getSerializableExtra("route_search_order");
			// Only when both route titles are present does the activity switch to route planning:
			// it hides the bottom bar, stops following and forwards everything to RouteActivity.
			// The screen size is not measured in this branch, so screenWidth and screenHeight stay
			// 0.
			if(!StringUtils.isEmptyValue(start) && !StringUtils.isEmptyValue(end)) {
				findViewById(R.id.ll_bottom_map).setVisibility(View.GONE);
				titleView.setText("规划路线");
				followMyPosition = false;
				// 传入开始位置和结束位置进入
				Intent intent = new Intent(this, RouteActivity.class);
				intent.putExtra("route_start", start);
				intent.putExtra("route_end", end);
				intent.putExtra("start_coordinate", startPoint);
				intent.putExtra("end_coordinate", endPoint);
				if (searchOrder != null) {
					intent.putExtra("route_search_order", searchOrder);
				}
				startActivityForResult(intent, 0);
			} else {
				// Screen size is stored for calcZoomLevel in showCarPositions before the first
				// load.
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				screenWidth = wm.getDefaultDisplay().getWidth();
				screenHeight = wm.getDefaultDisplay().getHeight();
				if(app.getUserInfo() != null && app.getUserInfo().getRefreshInterval() > 0) {
					refreshInterval = app.getUserInfo().getRefreshInterval();
				}
				loadFerryCarInfo();
			}
		} else {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
			if(app.getUserInfo() != null && app.getUserInfo().getRefreshInterval() > 0) {
				refreshInterval = app.getUserInfo().getRefreshInterval();
			}
			
			loadFerryCarInfo();
		}
		
		// The receiver and filter are created only once, and the receiver is registered here and
		// unregistered in onDestroy.
		if(receiver == null) {
			receiver = new ActionReceiver(this);
		}
		
		if(mFilter == null) {
			mFilter = new IntentFilter();
			mFilter.addAction("ACTION_CALL_INLINE");
			mFilter.addAction("ACTION_CALL_NETWORKINLIN");
			mFilter.addAction("ACTION_CALL_NETWORKUNLINE");
			mFilter.addAction("ACTION_CALL_LOSTLOCATION");
			mFilter.addAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
			mFilter.addCategory(Intent.CATEGORY_DEFAULT);
		}
		
		registerReceiver(receiver, mFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		// Clearing the static results keeps a later instance from showing this instance's routes.
		transitResult = null;
		drivingResult = null;
		walkingResult = null;
		MapSearcher.getInstance().destroy();
	}
	
	@Override
	public void onGetAddrResult(MKAddrInfo mkAddrInfo, int error) {
		// A nonzero error or a null result is dropped; otherwise the address is handed to
		// AddressInfoRunnable through the handler.
		if (error != 0 || mkAddrInfo == null) {
			return;
		} else {
			handler.post(new AddressInfoRunnable(this, mkAddrInfo));
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		// The dialog is cancelled whether or not the search found a route; on success the result
		// is stored and drawn, otherwise a toast asks for a new query.
		if(progressDialog != null) {
			progressDialog.cancel();
		}
		if (error == 0 && res != null) {
			DriverMapActivity.setDrivingResult(res);
			showRoute(101);
		} else {
			DialogUtils.showToast(this,
					"未找到路线信息，请重新查询");
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {}

	@Override
	public void onGetRGCShareUrlResult(String url, int error) {}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int error) {}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		if(progressDialog != null) {
			progressDialog.cancel();
		}
		if (error == 0 && res != null) {
			DriverMapActivity.setTransitResult(res);
			showRoute(102);
		} else {
			DialogUtils.showToast(this,
					"未找到路线信息，请重新查询");
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		if(progressDialog != null) {
			progressDialog.cancel();
		}
		if (error == 0 && res != null) {
			DriverMapActivity.setWalkingResult(res);
			showRoute(103);
		} else {
				DialogUtils.showToast(this,
						"未找到路线信息，请重新查询");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the route list and consumes the key; with the list hidden it finishes,
		// and the key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (routeLayout.getVisibility() == View.VISIBLE) {
				routeLayout.setVisibility(View.GONE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Stops location updates, removes the overlay so onResume can tell it must be added back,
		// stops the map manager and cancels any pending refresh.
		if (mapManagerHolder.getMapManager() != null) {
			mapManagerHolder.getMapManager().getLocationManager().removeUpdates(myLocationOverlay);
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
				mapView.getOverlays().remove(myLocationOverlay);
			}
			mapManagerHolder.getMapManager().stop();
		}
		periodicHandler.removeCallbacks(refreshTask);
		com.android.xks.util.AppNotifier.getInstance(this).notifyRunningIfNotForeground();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// onCreate has already added and registered the overlay; only a resume after onPause adds it back.
		if (myLocationOverlay != null && !mapView.getOverlays().contains(myLocationOverlay)) {
			mapManagerHolder.getMapManager().getLocationManager().requestLocationUpdates(myLocationOverlay);
		    mLocationManager.enableProvider(MKLocationManager.MK_GPS_PROVIDER);
		    mLocationManager.enableProvider(MKLocationManager.MK_NETWORK_PROVIDER);
			myLocationOverlay.enableMyLocation();
			mapView.getOverlays().add(myLocationOverlay);
		}
		// Restarts the map manager stopped in onPause.
		if (mapManagerHolder.getMapManager() != null) {
			mapManagerHolder.getMapManager().start();
		}
		if(followMyPosition) {
			// The refresh is only scheduled in position mode, after one full interval.
			periodicHandler.postDelayed(refreshTask, refreshInterval);
		}
		com.android.xks.util.AppNotifier.getInstance(this).dismissRunningNotice();
		super.onResume();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		 // Returning false leaves the touch to MapView for panning and zooming; the gesture
		 // detector only observes it.
		 gestureDetector.onTouchEvent(event);
		return false;
	}
	
}
