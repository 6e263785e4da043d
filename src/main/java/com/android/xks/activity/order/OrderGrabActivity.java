/*
 * Shows a paged list of assignable orders from the server's /m/order/assign endpoint, filtered by
 * a pickup range of 2, 4 or 6 km that the user picks from a slide-up menu and that is kept in
 * shared preferences. loadOrders builds the GET request from the device IMEI, the page and the
 * range, and hands a callback object this activity. showOrders parses the JSON, skips orders
 * already listed, adds each order's distance from the current location, re-applies the chosen sort
 * and feeds the shared orders list to the adapter. The isLoading flag stops requests from
 * overlapping, and pull-to-refresh and range changes cancel the running request, clear the list
 * and restart at page 1. Per-date lists of order IDs are read from a cache file in onCreate, with
 * old dates purged, and written back in onDestroy.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.activity.order.neworder.OrderComparator;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.common.FileUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.baidu.mapapi.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单抢单界面
 */
public class OrderGrabActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * footerView is the load-more row added under the list; loadMoreText inside it is the tap
	 * target that asks for the next page, and loadingFooterView is its progress part.
	 */
	View footerView, menuView, emptyView, loadingFooterView;
	TextView loadMoreText, titleView;
	private ListView menuListView;
	OrderGrabListAdapter orderAdapter;
	private BaseAdapter menuAdapter;
	PullToRefreshListView orderListView;
	/**
	 * Title suffix such as "(12)". It holds the server's orderNum after a load, but the local list
	 * size after an order is removed.
	 */
	String orderCountText = "(0)";
	// 用来保存显示的单据
	List<OrderTask> orders = new ArrayList<OrderTask>();
	/**
	 * Only onClick advances it, and only when a request will actually be sent; refresh and range
	 * changes reset it to 1.
	 */
	private int pageNo = 1; // 当前页码
	private Button btn_right;
	private TextView tv_tip, tv_loading;
	/**
	 * Stays 0 until onCreate reads the saved range. While it is 0, no kilometerNumber parameter is
	 * sent.
	 */
	private int distanceKm = 0;
	private View pb_loading;
	private SharedPreferences preferences;
	/**
	 * Preference key holding the selected index into distanceOptions, not the kilometre value.
	 */
	private final static String DISTANCE_KEY = "SHARED_SELECT_INDEX";
	private final int HMRESULT_orderrefresh = 1011;
	private final int HMRESULT_FAIL = 1012;
	private ImageView iv_order_dis, iv_order_time, iv_order_money, iv_order_customertype;
	// 当前排序方式
	int sortType = 0;
	private ImageView iv_order_pushmoney;
	private Gson gson = new Gson();
	// 按日期保存的订单ID
	private HashMap<String, List<String>> dateOrderCache;
	// 今天的订单ID
	List<String> todayOrderIds;
	// 一天的毫秒数
	private final int oneDayMillis = 24 * 60 * 60 * 1000;
	/**
	 * Both this and pushCallback are registered only between onResume and onPause, so they receive
	 * events only while the screen is in the foreground.
	 */
	private OrderGrabRefreshCallback orderChangeListener;
	// 待移除的订单ID
	public String pendingOrderId = "";
	private boolean isNewOrder = false;
	Handler orderHandler = new OrderGrabHandler(this);
	boolean isLoading = false;
	// 当前请求是否为下拉刷新
	boolean isRefresh;
	AbsListView.LayoutParams footerLayoutParams;
	private OrderStateListener pushCallback = new OrderGrabFinishListener(this);
	private HttpTask httpRequest;
	/**
	 * Range choices in km. Menu row positions and the saved index both point into this array, so
	 * index 2 means 6 km.
	 */
	final String[] distanceOptions = { "2", "4", "6" };
	/**
	 * Defaults to 2, the 6 km option, when nothing is saved.
	 */
	int distanceIndex = 2;

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared before reloading page 1. Otherwise the duplicate check in showOrders
		// would skip every re-fetched order. Load-more starts again after page 1, and a load still
		// running is cancelled so that page 1 is asked for now.
		pageNo = 1;
		if (httpRequest != null) {
			httpRequest.cancel();
		}
		isLoading = false;
		if (orders != null) {
			orders.clear();
			if (orderAdapter != null) {
				orderAdapter.setOrders(new ArrayList<OrderTask>());
				orderAdapter.notifyDataSetChanged();
			}
		}
		loadOrders(1, 1);
	}

	void loadOrders(final int pageNo, final int refreshMode) {
		// A call made while a request is in flight is dropped, not queued. Load-more during a load
		// does nothing; pull-to-refresh and a range change cancel the load first.
		if (isLoading)
			return;
		// 如果网络异常，显示网络异常提示
		if (!ManagerUtil.isNetworkAvailable(OrderGrabActivity.this)) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				pb_loading.setVisibility(View.GONE);
				tv_loading.setText("请检查网络连接是否正常");
			} else {
				DialogUtils.showToast(this, "请检查网络连接是否正常");
			}
			orderListView.onRefreshComplete();
		} else {
			// 如果没有在等待加载数据，状态更改为正在加载
			isLoading = true;
			// refreshMode 1 marks a pull-to-refresh; showOrders reads isRefresh to decide how to
			// treat the footer.
			isRefresh = 1 == refreshMode ? true : false;
			// While the footer is showing, its load-more text is hidden during the request. A
			// refresh also hides the footer's progress part, because the pull header already shows
			// progress.
			if (OrderGrabActivity.this.footerView.getVisibility() == View.VISIBLE) {
				this.loadMoreText.setVisibility(View.GONE);
				if (1 == refreshMode) {
					this.loadingFooterView.setVisibility(View.GONE);
				}
			}
			app.getServerConfig();
			// 获取配置的和服务器交互的主机
			String mHost = ServerConfig.getApplicationUrl();
			// 加上请求参数,同时以基础主机ip地址构造访问路径的URL
			String sessionId = app.getUserInfo().getSessionId();
			StringBuffer url = new StringBuffer(mHost);
			url.append("/m/order/assign");
			url.append("?driverImei=").append(ManagerUtil.getImei(this));
			url.append("" + "&pageNo=").append(pageNo);
			// After onCreate distanceKm is always 2, 4 or 6, so the range parameter is sent from
			// then on.
			if (distanceKm > 0) {
				url.append("&kilometerNumber=").append(distanceKm);

			}
			httpRequest = new RequestHeaders(this);
			httpRequest.setRequest(url.toString(), HttpMethod.GET);
			httpRequest.setCachePolicy(CachePolicy.NOCACHE);
			httpRequest.setAsync(true);
			httpRequest.addHeader("BRCY-Mobile", "TRUE");
			// The session cookie from app.getUserInfo() is sent as the Cookie header.
			httpRequest.addHeader("Cookie", sessionId);
			httpRequest.setCallback(new OrderGrabResponseHandler(this));
			httpRequest.execute();

		}
	}

	/**
	 * type is the view ID of the tapped sort header. Only that header's arrow stays visible, and
	 * the list is sorted in place: descending when sortIconRes is the down icon, ascending
	 * otherwise. An empty list leaves the adapter untouched.
	 */
	private void sortBy(int type) {
		sortType = type;
		iv_order_time.setVisibility(type == R.id.ll_time ? View.VISIBLE
				: View.GONE);
		iv_order_dis.setVisibility(type == R.id.ll_dis ? View.VISIBLE : View.GONE);
		iv_order_money.setVisibility(type == R.id.ll_money ? View.VISIBLE
				: View.GONE);
		iv_order_pushmoney
				.setVisibility(type == R.id.ll_pushmoney ? View.VISIBLE : View.GONE);
		iv_order_customertype.setVisibility(type == R.id.ll_customertype ? View.VISIBLE : View.GONE);
		if (orders != null && orders.size() > 0) {
			Collections.sort(orders, new OrderComparator(type,
					sortIconRes == R.drawable.order_order_down ? "desc" : "asc"));
			if (orderAdapter != null) {
				orderAdapter.setOrders(orders);
				orderAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * msg.obj replaces the default text when it is not empty. The text goes into the empty view
	 * when that is showing, and into a toast otherwise.
	 */
	void showLoadError(Message msg) {
		String info = "加载失败，请稍后重试！";
		if (!StringUtils.isEmptyValue(msg.obj)) {
			info = msg.obj.toString();
		}
		orderListView.onRefreshComplete(); // 刷新完成
		pb_loading.setVisibility(View.GONE);
		if (emptyView.getVisibility() == View.VISIBLE) {
			tv_loading.setText(info);
			if (orders.size() == 0) {
				// For a screen opened with the "xin" extra and nothing loaded, the no_account text
				// replaces the message once; the flag is then cleared, so later failures show the
				// normal text.
				if (isNewOrder) {
					tv_loading.setText(getResources().getString(R.string.no_account));
					isNewOrder = false;
				}
			}
			pb_loading.setVisibility(View.GONE);
		} else {
			DialogUtils.showToast(this, info);
		}
	}

	/**
	 * Throws JSONException when orderInfos is missing, before any UI changes. orderNum sets the
	 * title count, and isMore controls the footer.
	 */
	void showOrders(String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		JSONArray jsonArray = object.getJSONArray("orderInfos");
		Gson orderGson = new Gson();
		orderListView.onRefreshComplete();
		orderCountText = "(" + object.optInt("orderNum") + ")";
		titleView.setText(getString(R.string.txt_djdd) + orderCountText);
		// Non-refresh loads, and a refresh with more pages, decide from isMore whether the
		// load-more footer is shown. Any other refresh just restores a footer that is already visible.
		if (!isRefresh || object.optBoolean("isMore")) {
			if (object.optBoolean("isMore")) {
				loadMoreText.setVisibility(View.VISIBLE);
				loadingFooterView.setVisibility(View.VISIBLE);
				footerView.setLayoutParams(footerLayoutParams);
				footerView.requestLayout();
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}
		} else if (footerView.getVisibility() == View.VISIBLE) {
			loadMoreText.setVisibility(View.VISIBLE);
			loadingFooterView.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			// reservedCoordinate is copied by hand from the raw JSON object, next to the Gson
			// mapping.
			OrderTask order = orderGson.fromJson(jsonArray.getString(i), OrderTask.class);
			order.setReservedPlaceCoordinate(jsonArray.getJSONObject(i).optString("reservedCoordinate"));
			// 跳过已在列表中的订单
			boolean exists = false;
			// A linear scan by orderId, so a page that repeats orders already listed adds only the
			// new ones.
			for (OrderTask item : orders) {
				if (item.getOrderId().equals(order.getOrderId())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				if (!StringUtils.isEmptyValue(order.getReservedPlaceCoordinate())) {
					// The coordinate is "a,b": the first part becomes the latitude and the second
					// the longitude, each scaled by 1E06, so "39.9,116.4" becomes 39900000 and
					// 116400000.
					String[] coordinates = order.getReservedPlaceCoordinate().split(",");
					GeoPoint point = new GeoPoint((int) (Double.parseDouble(coordinates[0]) * 1E06),
							(int) (Double.parseDouble(coordinates[1]) * 1E06));
					// With no known location, sortIndex and the distance label are left unset for
					// this order.
					if (LocationOverlay.getLocation() != null) {
						// 计算订单位置和当前位置的距离（米）
						int distance = (int) ManagerUtil.distance(point.getLatitudeE6() / 1E06,
								point.getLongitudeE6() / 1E06, LocationOverlay.getLocation().getLatitudeE6() / 1E06,
								LocationOverlay.getLocation().getLongitudeE6() / 1E06);
						// sortIndex holds the distance in metres, and promotionCardMoney holds the
						// distance label shown for the order.
						order.setSortIndex(distance);
						// Under 1 km the label is in metres, so 850 gives "850M".
						if (distance < 1000) {
							order.setPromotionCardMoney(distance + "M");
						} else {
							// distance / 1000 is integer division before the cast. For 2500 m this
							// gives 2, then "2.0", which is cut at the dot to "2" and shown as
							// "2KM".
							String km = String.valueOf((double) (distance / 1000));
							int indexOf = km.indexOf(".");
							if (indexOf > 0 && indexOf + 1 < km.length()) {
								km = km.substring(0, indexOf);
							}
							order.setPromotionCardMoney(km + "KM");
						}
					}
				}
				order.setRead(false);
				orders.add(order);
			}
		}
		// sortType and sortIconRes stay 0 until a sort header is tapped, so a fresh page keeps
		// server order until then.
		if (sortType != 0 && sortIconRes != 0 && orders != null && orders.size() > 0) {
			sortBy(sortType);
			Collections.sort(orders, new OrderComparator(sortType,
					sortIconRes == R.drawable.order_order_down ? "desc" : "asc"));
		}
		if (orders.size() > 0) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			// The adapter is created on the first non-empty result and attached once; after that
			// only its data is swapped.
			if (orderAdapter == null) {
				orderAdapter = new OrderGrabListAdapter(this, this, orders);
				orderListView.setAdapter(orderAdapter);
			} else {
				orderAdapter.setOrders(orders);
				orderAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty result is shown through showLoadError with the no-orders text.
			Message message = new Message();
			message.obj = "当前无待接订单，请修改接单范围后重试";
			showLoadError(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "xin" marks a screen opened for a new order; showLoadError reads it once.
		isNewOrder = getIntent().getBooleanExtra("xin", false);
		emptyView = findViewById(R.id.ll_pb);
		menuView = findViewById(R.id.ll_menu);
		this.pb_loading = findViewById(R.id.pb_loading);
		this.orderListView = (PullToRefreshListView) findViewById(R.id.lv_order_infos);
		this.btn_right = (Button) findViewById(R.id.btn_phone);
		this.tv_loading = (TextView) findViewById(R.id.tv_loading);
		this.menuListView = (ListView) findViewById(R.id.lv_menu);
		this.titleView = (TextView) findViewById(R.id.tv_title);
		this.tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_order_customertype = (ImageView) findViewById(R.id.iv_order_customertype);
		iv_order_pushmoney = (ImageView) findViewById(R.id.iv_order_pushmoney);
		iv_order_money = (ImageView) findViewById(R.id.iv_order_money);
		iv_order_dis = (ImageView) findViewById(R.id.iv_order_dis);
		iv_order_time = (ImageView) findViewById(R.id.iv_order_time);
		this.menuAdapter = new OrderGrabMenuAdapter(this, this);
		menuListView.setAdapter(menuAdapter);
		btn_right.setText(R.string.title_setting);
		titleView.setText(getString(R.string.txt_djdd) + orderCountText);
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// The footer is attached to the ListView inside the pull-to-refresh wrapper.
		orderListView.getRefreshableView().addFooterView(footerView);

		// Fixed 60 px height, applied again in showOrders whenever the footer is shown.
		footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60);
		loadMoreText = (TextView) footerView.findViewById(R.id.tv_msg);
		loadingFooterView = footerView.findViewById(R.id.ll_loading);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A saved index of 5 is remapped to the 6 km option.
		distanceIndex = preferences.getInt(DISTANCE_KEY, 2);
		if (distanceIndex == 5) {
			distanceIndex = 2;
		}
		distanceKm = Integer.parseInt(distanceOptions[this.distanceIndex]);
		tv_tip.setText("当前接单范围为：" + distanceKm + "公里");
		loadMoreText.setOnClickListener(this);

		menuView.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		menuListView.setOnItemClickListener(this);
		orderListView.setOnRefreshListener(this);
		findViewById(R.id.ll_tip).setOnClickListener(this);
		findViewById(R.id.ll_dis).setOnClickListener(this);
		findViewById(R.id.ll_time).setOnClickListener(this);
		findViewById(R.id.ll_money).setOnClickListener(this);
		findViewById(R.id.ll_pushmoney).setOnClickListener(this);
		findViewById(R.id.ll_customertype).setOnClickListener(this);
		orderChangeListener = new OrderGrabRefreshListener(this);
		orderListView.setOnItemClickListener(new OrderGrabItemClickListener(this));
		// 读取缓存的订单ID
		String oders = FileUtils.readFile(CacheUtils.getOrderReadStateDir(this)
				+ "orderGrab.txt");
		if (!StringUtils.isEmptyValue(oders)) {
			try {
				Date today = new Date();
				Type type = new OrderGrabMapTypeToken(this)
						.getType();
				dateOrderCache = gson.fromJson(oders, type);
				if (dateOrderCache == null) {
					dateOrderCache = new HashMap<String, List<String>>();
				}
				// todayOrderIds is the list stored under today's date, or a new empty list;
				// onDestroy saves it back under that date.
				todayOrderIds = dateOrderCache.get(StringUtils
						.formatDate("yyyy-MM-dd", today));
				if (todayOrderIds == null) {
					todayOrderIds = new ArrayList<String>();
				}
				// 遍历所有的日期，和当前日期做比较，判断是否需要删除
				List<String> overdueDatekeys = new ArrayList<String>();
				for (String key : dateOrderCache.keySet()) {
					// 计算缓存的订单ID日期和当前时间的天相差多少
					if ((today.getTime() - StringUtils
							.parseDate("yyyy-MM-dd", key).getTime())
							/ oneDayMillis > 2) {
						// 记录超过两天的日期
						overdueDatekeys.add(key);
					}
				}
				// Keys are gathered first and removed afterwards, because removing from keySet
				// inside the loop would throw ConcurrentModificationException.
				for (int i = 0; i < overdueDatekeys.size(); i++) {
					dateOrderCache.remove(overdueDatekeys.get(i));
				}
			} catch (JsonSyntaxException e) {
				dateOrderCache = new HashMap<String, List<String>>();
				todayOrderIds = new ArrayList<String>();
			}
		} else {
			dateOrderCache = new HashMap<String, List<String>>();
			todayOrderIds = new ArrayList<String>();
		}

		// First load: page 1 in non-refresh mode, so isMore decides the footer.
		loadOrders(pageNo, 0);
		super.registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		// 保存订单ID缓存
		if (todayOrderIds != null && todayOrderIds.size() > 0) {
			// Today's list is stored only if it is non-empty. The whole map is then written, so
			// dates purged in onCreate leave the file too.
			dateOrderCache.put(
					StringUtils.formatDate("yyyy-MM-dd", new Date()),
					todayOrderIds);
		}
		String data = gson.toJson(dateOrderCache);
		FileUtils.writeFile(
				CacheUtils.getOrderReadStateDir(this) + "orderGrab.txt", data);

		// Clears any removal still pending, so it is not applied later.
		pendingOrderId = "";
		super.onDestroy();
	}

	@Override
	protected final int getTitleId() {
		return R.string.txt_djdd;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.order_grab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_menu:
			// Hides the menu and shows the loading state in the empty view while the new range
			// loads.
			menuView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			this.pb_loading.setVisibility(View.VISIBLE);
			tv_loading.setText(R.string.txt_loading);
			pageNo = 1;
			if (orders != null) {
				orders.clear();
			}
			// The menu position indexes distanceOptions directly, so the menu must have exactly
			// three rows. The page and list are reset, and a load of the old range is cancelled,
			// before reloading with the new range.
			if (httpRequest != null) {
				httpRequest.cancel();
			}
			isLoading = false;
			distanceKm = Integer.parseInt(distanceOptions[position]);
			tv_tip.setText("当前接单范围为：" + distanceKm + "公里");
			this.distanceIndex = position;
			// commit() writes synchronously, so the choice is saved before the reload and read
			// again in the next onCreate.
			preferences.edit().putInt(DISTANCE_KEY, distanceIndex)
					.commit();
			menuAdapter.notifyDataSetChanged();
			loadOrders(pageNo, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed: it closes an open menu first and finishes the activity only
		// when the menu is already hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuView.getVisibility() == View.VISIBLE) {
				menuView.setVisibility(View.GONE);
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/**
	 * Arrow icon of the current sort. It is shared by all five headers and is 0 until the first
	 * tap; sortBy reads it to choose desc or asc.
	 */
	int sortIconRes;

	// 请求结束：允许再次加载，隐藏加载进度
	static void hideProgress(OrderGrabActivity activity) {
		activity.isLoading = false;
		activity.pb_loading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Animation anim = null;
		switch (v.getId()) {
		case R.id.tv_msg:
			// pageNo advances only when the request is sent: a tap while offline or during a load
			// sends none.
			if (!isLoading && ManagerUtil.isNetworkAvailable(this)) {
				pageNo++;
			}
			loadOrders(pageNo, 0);
			break;
		case R.id.ll_tip:
		case R.id.btn_phone:
		case R.id.ll_menu:
			// Opening slides the menu in from the bottom, and setFillAfter keeps its end position;
			// closing hides it at once with no animation.
			if (menuView.getVisibility() == View.GONE) {
				menuView.setVisibility(View.VISIBLE);
				anim = AnimationUtils.loadAnimation(this,
						R.anim.slide_bottom_in);
				anim.setFillAfter(true);
				anim.setAnimationListener(new OrderAnimationListener(this));
				menuView.setAnimation(anim);
			} else {
				menuView.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_dis:
			// The same toggle is used for all five headers. If this header's arrow is hidden, or
			// the icon is already up, the choice is down (desc); otherwise it is up (asc). So taps
			// on one header go desc, asc, desc, and moving to another header always starts at desc
			// because its arrow was hidden.
			if (iv_order_dis.getVisibility() != View.GONE
					&& sortIconRes != R.drawable.order_order_up) {
				sortIconRes = R.drawable.order_order_up;
			} else {
				sortIconRes = R.drawable.order_order_down;
			}
			iv_order_dis.setImageResource(sortIconRes);
			sortBy(v.getId());
			break;
		case R.id.ll_time:
			if (iv_order_time.getVisibility() != View.GONE
					&& sortIconRes != R.drawable.order_order_up) {
				sortIconRes = R.drawable.order_order_up;
			} else {
				sortIconRes = R.drawable.order_order_down;
			}
			iv_order_time.setImageResource(sortIconRes);
			sortBy(v.getId());
			break;
		case R.id.ll_money:
			if (iv_order_money.getVisibility() != View.GONE
					&& sortIconRes != R.drawable.order_order_up) {
				sortIconRes = R.drawable.order_order_up;
			} else {
				sortIconRes = R.drawable.order_order_down;
			}
			iv_order_money.setImageResource(sortIconRes);
			sortBy(v.getId());
			break;
		case R.id.ll_pushmoney:
			if (iv_order_pushmoney.getVisibility() != View.GONE
					&& sortIconRes != R.drawable.order_order_up) {
				sortIconRes = R.drawable.order_order_up;
			} else {
				sortIconRes = R.drawable.order_order_down;
			}
			iv_order_pushmoney.setImageResource(sortIconRes);
			sortBy(v.getId());
			break;
		case R.id.ll_customertype:
			if (iv_order_customertype.getVisibility() != View.GONE
					&& sortIconRes != R.drawable.order_order_up) {
				sortIconRes = R.drawable.order_order_up;
			} else {
				sortIconRes = R.drawable.order_order_down;
			}
			iv_order_customertype.setImageResource(sortIconRes);
			sortBy(v.getId());
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		// Result code 100021 closes this screen as well.
		case 100021:
			finish();
			break;
		case 100022:
			// With no data the ID is "", which matches an order only if its orderId is "".
			String id = data == null ? "" : data.getStringExtra("BUNDLE_ORDER_ID");
			// 移除本地数据
			if (orders != null) {
				int position = -1;
				// The scan keeps the last matching index, and only that one entry is removed.
				for (int i = 0; i < orders.size(); i++) {
					if (id.equals(orders.get(i).getOrderId())) {
						position = i;
					}
				}
				if (position >= 0) {
					orders.remove(position);
				}
				if (orders.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					tv_loading.setText("当前无待接订单，请修改接单范围后重试");
					pb_loading.setVisibility(View.GONE);
				}
				// The count now comes from the local list size, not from the server's orderNum.
				orderCountText = "(" + orders.size() + ")";
				titleView.setText(getString(R.string.txt_djdd)
						+ orderCountText);
				if (orderAdapter != null) {
					orderAdapter.setOrders(orders);
					orderAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Asks for page 1 without clearing the list, so orders already shown are skipped by
		// showOrders' ID check. The call is dropped if a load is already running.
		loadOrders(1, 0);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// 移除已被接走的订单
		if (!StringUtils.isEmptyValue(pendingOrderId) && orders != null) {
			int position = -1;
			for (int i = 0; i < orders.size(); i++) {
				if (pendingOrderId.equals(orders.get(i).getOrderId())) {
					position = i;
				}
			}
			pendingOrderId = "";
			if (position >= 0) {
				orders.remove(position);
			}
			if (orders.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				tv_loading.setText("当前无待接订单，请修改接单范围后重试");
				pb_loading.setVisibility(View.GONE);
			}
			orderCountText = "(" + orders.size() + ")";
			titleView.setText(getString(R.string.txt_djdd)
					+ orderCountText);
		}
		// The adapter is rebound on every resume, even when nothing was removed.
		if (orderAdapter != null) {
			orderAdapter.setOrders(orders);
			orderAdapter.notifyDataSetChanged();
		}
		UnreceivedOrderCache.getInstance().setListener(pushCallback);
		app.setOrderGrabRefreshCallback(orderChangeListener);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregistering here mirrors onResume, so neither the cache nor the app calls back into a
		// paused activity.
		UnreceivedOrderCache.getInstance().setListener(null);
		app.setOrderGrabRefreshCallback(null);
		super.onPause();
	}

}
