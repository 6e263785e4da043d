/*
 * Shows the details of one order. onCreate binds every view and reads the order id from the
 * launching intent. getOrderInfo then starts an asynchronous GET for that order and hands the
 * reply to OrderDetailCallback, which holds this activity. The static showOrderInfo copies an
 * already loaded orderInfo into the bound views and hides the loading overlay as its last step.
 * The back button finishes the screen.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.StringUtils;
import com.android.xks.util.ManagerUtil;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;

/**
 * 订单详细信息
 */
public class OrderHistoryDetailActivityNew extends AbstractBaseFrameActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button phoneButton;
	private TextView titleText;

	// 付款方式
	TextView customerTypeText;
	// 行车里程
	TextView kilometerText;
	TextView startNameText;
	TextView endNameText;
	TextView dateText;
	// 用时（分钟）
	TextView timeUsedText;
	// 到达目的时间
	TextView timeArrivedText;
	// 订单备注信息
	TextView memoText;
	LinearLayout memoLayout;
	// 实收费用
	TextView receivedMoneyText;
	// 重量（公斤）
	TextView driverMoneyText;
	// 取件时间
	TextView timeTakenText;

	TextView itemNameText;

	TextView orderNumberText;
	TextView orderMoneyText;
	TextView sendNameText;
	TextView recipientNameText;
	// 执行类型
	LinearLayout executeTypeLayout;
	TextView executeTypeText;
	// 代收货款
	private LinearLayout collectionChargesLayout;
	private TextView collectionChargesText;
	// 预约送货时间布局
	LinearLayout appointmentLayout;
	// 预约送货时间
	TextView appointmentTimeText;

	// 加载中布局
	View loadingView;
	ProgressBar progressBar;
	TextView loadingText;

	private final int requestCodeA = 0x03E9;
	private final int requestCodeB = 0x03EA;

	// 订单信息
	OrderTask orderInfo;
	// 订单ID
	String orderId;

	/**
	 * Built with this activity; the handler class itself is defined elsewhere.
	 */
	Handler handler = new OrderHistoryHandler(this);

	// 将订单信息显示到界面上
	static void showOrderInfo(OrderHistoryDetailActivityNew activity) {
		String orderTime = activity.orderInfo.getReservedTime();
		// The reserved time is parsed and then formatted with the same pattern, so the field shows
		// that normalised value.
		activity.dateText.setText(StringUtils.formatDate("yyyy-MM-dd HH:mm",
				StringUtils.parseDate("yyyy-MM-dd HH:mm", orderTime)));
		activity.startNameText.setText(activity.orderInfo.getReservedPlace());
		// An empty target address is shown as "无" instead of a blank field.
		activity.endNameText.setText(StringUtils.isEmptyValue(activity.orderInfo.getTargetAddress()) ? "无"
				: activity.orderInfo.getTargetAddress());
		// Only the exact string "0" counts as sender-pays (寄付); any other value, null included,
		// shows 到付.
		activity.customerTypeText.setText("0".equals(activity.orderInfo.getPayerType()) ? "寄付" : "到付");
		String receivedMoney = activity.orderInfo.getServiceMoney() + "元";
		Log.d("OrderHistoryDetailActivityNew", activity.orderInfo.toString(), null);
		// A non-empty payment type marks the fee as paid. For example, a service money of 30 shows
		// "30元(已支付)" with a payment type and "30元" without one.
		if (!StringUtils.isEmptyValue(activity.orderInfo.getPaymentTypeStr())) {
			activity.receivedMoneyText.setText(receivedMoney + "(已支付)");
		} else {
			activity.receivedMoneyText.setText(receivedMoney);
		}
		activity.itemNameText.setText(StringUtils.isEmptyValue(activity.orderInfo.getItemName()) ? "--"
				: activity.orderInfo.getItemName());
		// Despite the field name, this view shows the item weight, for example "12公斤". When the
		// weight is empty, the view keeps whatever text the layout gave it.
		if (!StringUtils.isEmptyValue(activity.orderInfo.getItemWeight())) {
			activity.driverMoneyText.setText(activity.orderInfo.getItemWeight() + "公斤");
		}
		// The memo row is hidden entirely when there is no memo, rather than shown empty.
		if (StringUtils.isEmptyValue(activity.orderInfo.getMemoInfo())) {
			activity.memoLayout.setVisibility(View.GONE);
		} else {
			activity.memoLayout.setVisibility(View.VISIBLE);
			activity.memoText.setText(activity.orderInfo.getMemoInfo());
		}
		// Kilometres, minutes used, pickup time and arrival time follow the same rule: they are
		// written only when present, with a unit or date format added.
		if (!StringUtils.isEmptyValue(activity.orderInfo.getKilometerNumber())) {
			activity.kilometerText.setText(activity.orderInfo.getKilometerNumber() + "公里");
		}
		if (!StringUtils.isEmptyValue(activity.orderInfo.getUseTime())) {
			activity.timeUsedText.setText(activity.orderInfo.getUseTime() + "分钟");
		}
		if (!StringUtils.isEmptyValue(activity.orderInfo.getServiceStartTime())) {
			activity.timeTakenText.setText(StringUtils.formatDate("yyyy-MM-dd HH:mm",
					StringUtils.parseDate("yyyy-MM-dd HH:mm", activity.orderInfo.getServiceStartTime())));
		}
		if (!StringUtils.isEmptyValue(activity.orderInfo.getArriveTime())) {
			activity.timeArrivedText.setText(StringUtils.formatDate("yyyy-MM-dd HH:mm",
					StringUtils.parseDate("yyyy-MM-dd HH:mm", activity.orderInfo.getArriveTime())));
		}
		activity.orderNumberText.setText(activity.orderInfo.getOrderNo());
		if (!StringUtils.isEmptyValue(activity.orderInfo.getFactMoney())) {
			activity.orderMoneyText.setText(activity.orderInfo.getFactMoney() + "元");
		}
		activity.sendNameText.setText(activity.orderInfo.getUserName());
		activity.recipientNameText.setText(activity.orderInfo.getReceiveUserName());
		// The execute-type row and the appointment row are shown only when their values are
		// non-empty, and are hidden otherwise.
		if (StringUtils.isEmptyValue(activity.orderInfo.getOrderExecuteTypeStr())) {
			activity.executeTypeLayout.setVisibility(View.GONE);
		} else {
			activity.executeTypeLayout.setVisibility(View.VISIBLE);
			activity.executeTypeText.setText(activity.orderInfo.getOrderExecuteTypeStr());
		}
		if (StringUtils.isEmptyValue(activity.orderInfo.getSendTimeAppointment())) {
			activity.appointmentLayout.setVisibility(View.GONE);
		} else {
			activity.appointmentLayout.setVisibility(View.VISIBLE);
			activity.appointmentTimeText.setText(activity.orderInfo.getSendTimeAppointment());
		}
		// Runs last, so the loading overlay stays up until every field has been filled.
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.order_history_detail;
	}

	@Override
	protected final int getTitleId() {
		return R.string.txt_ddxx;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneButton = (Button) findViewById(R.id.btn_phone);

		dateText = (TextView) findViewById(R.id.txt_time_date);
		startNameText = (TextView) findViewById(R.id.tv_start_name);
		endNameText = (TextView) findViewById(R.id.tv_endname);
		customerTypeText = (TextView) findViewById(R.id.tv_customertype);
		receivedMoneyText = (TextView) findViewById(R.id.tv_revceivedmoney);
		driverMoneyText = (TextView) findViewById(R.id.tv_drivermoney);
		memoText = (TextView) findViewById(R.id.tv_memoInfo);
		kilometerText = (TextView) findViewById(R.id.tv_kilometer);
		timeUsedText = (TextView) findViewById(R.id.txt_time_used);
		timeArrivedText = (TextView) findViewById(R.id.txt_time_arrved);
		timeTakenText = (TextView) findViewById(R.id.txt_time_take);

		itemNameText = (TextView) findViewById(R.id.tv_item_name);

		// 加载中视图
		loadingView = findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		// memoInfo layout
		memoLayout = (LinearLayout) findViewById(R.id.ll_memoinfo);

		orderNumberText = (TextView) findViewById(R.id.tv_order_number);
		orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
		sendNameText = (TextView) findViewById(R.id.tv_send_name);
		recipientNameText = (TextView) findViewById(R.id.tv_recipient_name);
		executeTypeLayout = (LinearLayout) findViewById(R.id.ll_order_execute_type);
		executeTypeText = (TextView) findViewById(R.id.tv_order_execute_type);
		collectionChargesLayout = (LinearLayout) findViewById(R.id.ll_tv_collection_charges);
		collectionChargesText = (TextView) findViewById(R.id.tv_collection_charges);
		appointmentLayout = (LinearLayout) findViewById(R.id.ll_send_time_appointment);
		appointmentTimeText = (TextView) findViewById(R.id.tv_send_time_appointment);

		Intent intent = this.getIntent();
		if (intent != null) {
			// The order id arrives under this extra key. The detail request is started right away,
			// before the click listeners below are attached.
			orderId = intent.getStringExtra("bundle_key_orderinfo_OrderId");
			getOrderInfo(orderId);
		}

		// This listener is attached, but the button is then hidden a few lines down, so it gets no
		// taps while hidden.
		phoneButton.setOnClickListener(new CopyOrderNumberListener(this));

		titleText.setText("订单详细信息");

		backButton.setOnClickListener(this);
		phoneButton.setText("上传");
		phoneButton.setVisibility(View.GONE);

		super.registerNetworkReceiver();
	}

	private void getOrderInfo(final String orderId) {
		((EKSApplication) getApplicationContext()).getServerConfig();
		// The URL has the form base + "/m/order/detail?imei=<imei>&orderId=<id>". A null orderId
		// would be appended as the text "null".
		String url = ServerConfig.getApplicationUrl();
		StringBuffer sb = new StringBuffer(url);
		sb.append("/m/order/detail");
		sb.append("?imei=").append(ManagerUtil.getImei(this));
		sb.append("&orderId=").append(orderId);

		HttpTask task = new RequestHeaders(this);
		// The request is asynchronous and uncached, so each open fetches fresh data. The result is
		// handled only by the callback.
		task.setRequest(sb.toString(), HttpMethod.GET);
		task.setCachePolicy(CachePolicy.NOCACHE);
		task.setAsync(true);
		task.setCallback(new OrderDetailCallback(this));
		task.execute();
	}
}
