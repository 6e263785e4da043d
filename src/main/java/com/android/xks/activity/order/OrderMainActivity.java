/*
 * Runs the main order screen. onCreate binds the views, clears the application's pushed and
 * executing order lists and reloads both order caches. It also restarts the location service,
 * watches connectivity, stores the XMPP host and starts the XMPP client. Each onResume attaches
 * the cache listeners and fires two asynchronous requests, one for unreceived orders and one for
 * order sync. Before those requests it resets driverOrdersLoaded and orderSynLoaded; callers set
 * them through the mark methods. showContentIfLoaded reveals the main content only once both flags
 * are true. onPause detaches the cache listeners again.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.notice.NoticeDetailActivityDialog;
import com.android.xks.broadcast.DataStatusReceiver;
import com.android.xks.client.xmpp.XmppServiceManager;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.service.SendingLocationService;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.TrafficMonitor;
import com.android.xks.util.update.UpdateManager;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单首页
 */
public class OrderMainActivity extends AbstractBaseFrameActivity {

	ProgressBar progressBar;
	TextView loadingText;
	LinearLayout loadingLayout;

	ListView startingList;
	TextView startingLoadingText;

	RelativeLayout djOrderLayout;
	TextView djOrderNumText;
	RelativeLayout historyOrderLayout;
	TextView historyOrderNumText;

	// 新建订单布局
	private RelativeLayout newOrderLayout;

	int orderCount;

	private OrderStateListener orderListener;
	// 正在执行的订单更新
	private OrderStateListener startingListener;

	/**
	 * The four tab types take the values 1, 2, 3 and 4, each one more than the last.
	 */
	private final int tabTypeOne = 1;
	private final int tabTypeTwo = tabTypeOne + 1;
	private final int tabTypeThree = tabTypeTwo + 1;
	private final int tabTypeFour = tabTypeThree + 1;

	/**
	 * Set to false at the start of each sync round in onResume.
	 */
	boolean syncing;

	// 未接订单的加载
	boolean driverOrdersLoaded = false;
	// 正在执行的订单加载
	boolean orderSynLoaded = false;

	Handler messageHandler = new OrderMainHandler(this);
	/**
	 * Timeout handlers started by scheduleOrderCheck are collected here. The list is only created
	 * in onResume.
	 */
	List<Handler> pendingHandlers;
	Handler syncHandler;

	private final int pollDelayMs = 1000;
	/**
	 * 1000 * 3 + 1000 / 3 = 3000 + 333 = 3333 ms, using integer division.
	 */
	private final int retryDelayMs = pollDelayMs * 3 + pollDelayMs / 3;

	/**
	 * 1000 * 4 + 4000 / 9 = 4000 + 444 = 4444 ms, using integer division.
	 */
	private final int timeoutDelayMs = pollDelayMs * 4 + pollDelayMs * 4 / 9;

	/**
	 * Reused for both requests in onResume, so after onResume it refers to the second (sync)
	 * request.
	 */
	private HttpTask request;

	private ImageView diverImage;

	private DataStatusReceiver statusReceiver;

	@Override
	protected final int getLayoutId() {
		return R.layout.order_main;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_order;
	}

	// 两类订单都加载完成后显示主界面
	static void showContentIfLoaded(OrderMainActivity activity) {
		// Both requests must have reported before the content is shown. This keeps a half-loaded
		// screen from appearing, whichever reply comes first.
		if (activity.driverOrdersLoaded && activity.orderSynLoaded) {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.findViewById(R.id.ll_main_context).setVisibility(View.VISIBLE);
			activity.historyOrderNumText.setText(String.valueOf(activity.orderCount));
			activity.djOrderLayout.setVisibility(View.VISIBLE);
			activity.historyOrderLayout.setVisibility(View.VISIBLE);
			activity.refreshView();
		}
	}

	// 延时检查订单，小于1000的时长按分钟计算
	static void scheduleOrderCheck(OrderMainActivity activity, OrderTask order, long delay) {
		// Values under 1000 are read as minutes and others as milliseconds. A delay of 5 gives 60
		// * 5 * 1000 = 300000 ms, while 1500 stays 1500 ms.
		long delayMs = delay < 1000L ? 60L * delay * 1000L : delay;
		Handler handler = new OrderTimeoutHandler(activity, order, activity);
		handler.sendEmptyMessageDelayed(0, delayMs);
		// Needs pendingHandlers, which onResume creates. Calling this before the first onResume
		// would fail on the null list.
		activity.pendingHandlers.add(handler);
	}

	static void markDriverOrdersLoaded(OrderMainActivity activity) {
		activity.driverOrdersLoaded = true;
	}

	static void markOrderSynLoaded(OrderMainActivity activity) {
		activity.orderSynLoaded = true;
	}

	/**
	 * Reloads both caches first, so the badge and the list reflect their latest contents.
	 */
	final void refreshView() {
		UnreceivedOrderCache.getInstance().loadOrders(this);
		ExecutingOrderCache.getInstance().loadOrders(this);
		int num = UnreceivedOrderCache.getInstance().getCount();
		// 待接订单数
		djOrderNumText.setText(String.valueOf(num));
		// A zero count hides the unreceived-order badge rather than showing "0".
		djOrderNumText.setVisibility(num == 0 ? View.GONE : View.VISIBLE);

		// With executing orders present, the list is shown and its adapter notified. With none,
		// the list is hidden and the placeholder text is shown instead.
		if (ExecutingOrderCache.getInstance().getCount() > 0) {
			startingList.setVisibility(View.VISIBLE);
			startingLoadingText.setVisibility(View.GONE);
			BaseAdapter adapter = (BaseAdapter) startingList.getAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else {
			startingList.setVisibility(View.GONE);
			startingLoadingText.setVisibility(View.VISIBLE);
		}

		ManagerUtil.setListViewHeightByChildren(startingList);

		diverImage.setVisibility(View.VISIBLE);
	}

	/* 绑定跳转 */
	@Override
	protected final void bindActivityLaunch(View btnLaunch, Class activityClass2Launch) {
		btnLaunch.setOnClickListener(new StartActivityListener(this, this, activityClass2Launch));
	}

	@Override
	protected final void bindOrderButton(ImageView orderImage) {
		orderImage.setBackgroundResource(R.drawable.order_bg_2);
	}

	/*
	 * 获取 订单状态 param order 订单信息 return 订单 对应的 描述 状态
	 */
	static String getStatusText(OrderTask order) {
		String stateText = null;
		int status = order.getOrderTaskStatus();
		// The status number only matters while the cancel-apply status is normal. For example,
		// status 4 gives "已取件，正在派送中" and status 9 gives "未知订单状态". If the cancel-apply status is
		// anything else, the result is the cancel-pending text whatever the status is.
		if (order.getApplyCancelTaskStatus() == OrderTask.STATUS_NORMAL.intValue()) {
			switch (status) {
			case 0:
				stateText = "未接单";
				break;
			case 1:
				stateText = "已接单";
				break;
			case 2:
				stateText = "等待上门取件";
				break;
			case 3:
				stateText = "已开始服务，前往目的地点";
				break;
			case 4:
				stateText = "已取件，正在派送中";
				break;
			case 5:
				stateText = "已申请取消订单，等待确认";
				break;
			default:
				stateText = "未知订单状态";
				break;
			}
		} else {
			stateText = "已申请取消订单，等待确认";
		}
		return stateText;
	}

	// 构造方法
	public OrderMainActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this instance in a static field of MoreActivity, so code there can reach the
		// running order screen.
		MoreActivity.orderActivity = this;

		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		startingList = (ListView) findViewById(R.id.lv_order_starting_list);
		startingLoadingText = (TextView) findViewById(R.id.tv_loading_starting);

		djOrderLayout = (RelativeLayout) findViewById(R.id.rl_djdd);
		djOrderNumText = (TextView) findViewById(R.id.tv_order_djnum);

		historyOrderLayout = (RelativeLayout) findViewById(R.id.rl_lsdd);
		historyOrderNumText = (TextView) findViewById(R.id.tv_order_lsnum);
		diverImage = (ImageView) findViewById(R.id.im_diver);
		newOrderLayout = (RelativeLayout) findViewById(R.id.rl_newdd);
		// 适配器
		StartingOrderAdapter startingAdapter = new StartingOrderAdapter(this, this);
		startingList.setAdapter(startingAdapter);
		ManagerUtil.setListViewHeightByChildren(startingList);

		// Both application lists are emptied before the two caches reload.
		app.getPushOrders().clear();
		app.getExecutingOrders().clear();
		UnreceivedOrderCache.getInstance().loadOrders(this);
		ExecutingOrderCache.getInstance().loadOrders(this);
		// 未接订单按钮监听
		djOrderLayout.setOnClickListener(new GrabOrderClickListener(this));
		// 历史订单按钮监听
		historyOrderLayout.setOnClickListener(new HistoryClickListener(this));
		newOrderLayout.setOnClickListener(new CreateOrderClickListener(this));

		// 启动定位(上传定位信息)
		stopService(new Intent(this, SendingLocationService.class));
		startService(new Intent(this, SendingLocationService.class));
		// 流量监控
		new TrafficMonitor(this);

		statusReceiver = new DataStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy.
		registerReceiver(statusReceiver, filter);

		// start xmpp client
		SharedPreferences p = this.getSharedPreferences("boruicy_xmpp_client_preferences", MODE_PRIVATE);
		String host = app.getServerConfig().getXmppServerHost();
		ServerConfig.getXmppServerPort();
		// The host is stored only when it is non-blank, and the port is always the fixed 9896.
		// commit writes synchronously, so both are saved before the XMPP client is started below.
		if (host != null && host.trim().length() > 0) {
			SharedPreferences.Editor edt = p.edit();
			edt.putString("XMPP_HOST", host);
			edt.putInt("XMPP_PORT", 9896);
			edt.commit();
		}
		XmppServiceManager.getInstance(this).start(this);
		AppNotifier.getInstance(getApplication()).setRunningIconEnabled(true);
		ManagerUtil.startLocationAlarm(app);
		ManagerUtil.startSessionKeepAlive(this);
		// 未接订单监听
		orderListener = new OrderCountListener(this);
		startingListener = new OrderListRefreshListener(this);

		// Hidden because this is the main screen.
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		super.registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		if (statusReceiver != null)
			unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	// 监听后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕获back按键，进行主页显示
		boolean isConsumed = false;
		// Back opens the home screen instead of finishing, so this activity stays alive in the
		// background. Returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
			isConsumed = true;
		} else
			isConsumed = super.onKeyDown(keyCode, event);
		return isConsumed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching means the caches no longer call into this activity while it is paused.
		UnreceivedOrderCache.getInstance().setListener(null);
		ExecutingOrderCache.getInstance().setListener(null);
		ExecutingOrderCache.getInstance().setListener(null);

		AppNotifier.getInstance(getApplication()).setRunningIconEnabled(true);
		AppNotifier.getInstance(getApplication()).notifyRunningIfNotForeground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnreceivedOrderCache.getInstance().loadOrders(this);
		ExecutingOrderCache.getInstance().loadOrders(this);
		UnreceivedOrderCache.getInstance().setListener(orderListener);
		ExecutingOrderCache.getInstance().setListener(startingListener);
		try {
			// 未接订单检索
			driverOrdersLoaded = false;
			((EKSApplication) getApplicationContext()).getServerConfig();
			String url = ServerConfig.getApplicationUrl();

			StringBuffer sb = new StringBuffer(url);
			sb.append("/m/order/driverorder");
			sb.append("?imei=").append(ManagerUtil.getImei(this));

			request = new RequestHeaders(OrderMainActivity.this);
			request.setRequest(sb.toString(), HttpMethod.GET);
			request.setCachePolicy(CachePolicy.NOCACHE);
			request.setAsync(true);
			request.setCallback(new HistoryCountCallback(this));
			request.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each step sits in its own try block, so a failure in one still lets the others run.
		try {
			refreshView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 进行中订单检索
			syncing = false;
			// The sync handler and the handler list are created only on the first resume. Later
			// resumes keep the same list and its pending handlers.
			if (syncHandler == null) {
				pendingHandlers = new ArrayList<Handler>(6);
				syncHandler = new OrderSyncHandler(this);
			}
			orderSynLoaded = false;
			((EKSApplication) getApplicationContext()).getServerConfig();
			String url = ServerConfig.getApplicationUrl();
			// The sync request also sends the session id as a Cookie header and a BRCY-Mobile
			// header, which the first request does not.
			String sessionCookie = ((EKSApplication) getApplicationContext()).getUserInfo().getSessionId();
			StringBuffer sb = new StringBuffer(url);
			sb.append("/m/order/driverordersyn");
			sb.append("?imei=").append(ManagerUtil.getImei(this));
			url = sb.toString();

			request = new RequestHeaders(this);
			request.setRequest(url, HttpMethod.GET);
			request.setCachePolicy(CachePolicy.NOCACHE);
			request.setAsync(true);
			request.addHeader("BRCY-Mobile", "TRUE");
			request.addHeader("Cookie", sessionCookie);
			request.setCallback(new OrderSyncCallback(this));
			request.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 清除同步订单提示标记
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("isShowSynOrderInfoMsg")
				.commit();
		// 弹出通知详情对话框
		if (app.isInitialized() && app.getNotices().size() > 0) {
			Intent formLoginIntent = new Intent(this, NoticeDetailActivityDialog.class);
			formLoginIntent.putExtra("BUNDLE_FORMLOGIN", true);
			startActivity(formLoginIntent);
		}

		// 移除之前的通知
		AppNotifier.getInstance(getApplication()).dismissRunningNotice();
		// 检查更新
		UpdateManager.getInstance(this).checkUpdate(false);
	}

}
