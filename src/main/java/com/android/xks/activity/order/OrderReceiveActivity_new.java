/*
 * Screen for accepting or rejecting one pending order. A non-empty BUNDLE_ORDER_ID extra sets
 * receiveOrderType to "NoPushedOrder" and requests that order's detail from the server, with
 * ReceiveOrderResponseHandler taking the reply. Without that extra, the screen loads
 * UnreceivedOrderCache, shows its last order and finishes the grab screen held in the static
 * orderGrabActivity. onCreate and onNewIntent run the same branch, so a reused instance switches
 * to the new order. receiveOrder and rejectOrder post the decision asynchronously behind a
 * progress dialog, and the cache listener is attached only between onResume and onPause.
 */
package com.android.xks.activity.order;

import android.app.ProgressDialog;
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
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.common.LogFactory;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.baidu.mapapi.GeoPoint;

import java.util.Date;

/**
 * 新订单接收Activity
 */
public class OrderReceiveActivity_new extends AbstractBaseFrameActivity implements View.OnClickListener {

    /********************************* 常量 ***************************************/

    /**
     * 结束抢单
     */
    public static OrderGrabActivity orderGrabActivity;
    /**
     * 订单详情加载成功
     */
    private static final int MSG_DETAIL_OK = 1001;
    /**
     * 订单详情加载失败
     */
    private static final int MSG_DETAIL_FAIL = 1002;
    /**
     * 第一种状态
     */
    private final int TYPE_ONE = 1;
    /**
     * 第二种状态
     */
    private final int TYPE_TWO = 2;
    /**
     * 第三种状态
     */
    private final int TYPE_THREE = 3;
    /**
     * 第四种状态
     */
    private final int TYPE_FOUR = 4;

    /**************************** 控件  **************************/
    //受理方式布局
    private LinearLayout executeTypeLayout;
    //代收款布局
    private LinearLayout collectionChargesLayout;
    //预约时间布局
    private LinearLayout appointmentLayout;
    //订单金额
    private TextView orderMoneyView;
    //受理方式
    private TextView executeTypeView;
    //代收款
    private TextView collectionChargesView;
    //预约时间
    private TextView appointmentTimeView;

    /**
     * 出发时间、出发地址、目的地址、客户类型、
     * 收款、物品重量、留言、里程数、物品名称
     */
    private TextView timeDateText, startNameText, endNameText,
            customerTypeText, receivedMoneyText, driverMoneyText, memoText,
            distanceText, itemNameView;

    View progressLayout;
    ProgressBar progressBar;
    TextView loadingText;


    private Button phoneButton;
    private Button confirmButton;
    private Button rejectButton;
    /**
     * Sent as the receiveOrderType parameter of the accept request. It stays empty on the cache
     * path and becomes "NoPushedOrder" when an id arrives; a later intent without an id does not
     * reset it.
     */
    String receiveOrderType = "";
    ProgressDialog progressDialog;

    private AppNotifier loadingHelper;
    /**
     * The order on screen. showOrderInfo dereferences it without a null check, so it must be set
     * before that method runs.
     */
    OrderTask receivedOrder;

    /**
     * 订单号
     */
    private String orderNumber = "";

    //消息处理
    Handler messageHandler;

    /**
     * 构造函数
     */
    public OrderReceiveActivity_new() {
        // Built when the activity object is created, before onCreate, so the default Handler
        // constructor binds it to the thread that creates the activity.
        messageHandler = new ReceiveOrderMessageHandler(this);
    }

    /**
     * 从待接单缓存中删除指定订单
     */
    final void removeUnreceivedOrder(String orderId) {
        // Scans by position for a matching id, then removes by id and saves the cache once; the
        // break stops after the first match. A null orderId throws at equals, and an id not in the
        // cache changes and saves nothing.
        UnreceivedOrderCache unreceivedOrderCache = UnreceivedOrderCache.getInstance();
        for (int i = 0; i < unreceivedOrderCache.getCount(); i++) {
            OrderTask order = unreceivedOrderCache.getOrder(i);
            if (order != null && orderId.equals(order.getOrderId())) {
                unreceivedOrderCache.removeOrder(orderId);
                unreceivedOrderCache.saveOrders(this);
                break;
            }
        }
    }

    //加载服务器上待接单位的信息
    private void loadOrderDetail(String orderId) {
        // The return value of getServerConfig is discarded; the base URL comes from the static
        // ServerConfig.getApplicationUrl.
        EKSApplication app = (EKSApplication) this.getApplicationContext();
        app.getServerConfig();
        String applicationUrl = ServerConfig.getApplicationUrl();

        // Produces base + "/m/order/detail?imei=" + imei + "&orderId=" + id, appending both values
        // as they are, without URL encoding.
        StringBuffer strReqUrl = new StringBuffer(applicationUrl);
        strReqUrl.append("/m/order/detail");
        strReqUrl.append("?");
        strReqUrl.append("imei=").append(ManagerUtil.getImei(this));
        strReqUrl.append("&orderId=").append(orderId);

        // The request runs asynchronously with caching off, so this method returns before any
        // detail exists; the reply is handled by ReceiveOrderResponseHandler.
        HttpTask task = new RequestHeaders(this);
        task.setRequest(strReqUrl.toString(), HttpMethod.GET);
        task.setCachePolicy(CachePolicy.NOCACHE);
        task.setAsync(true);
        task.setCallback(new ReceiveOrderResponseHandler(this));
        task.execute();
    }

    /**
     * 向服务器提交接收订单
     */
    final void receiveOrder(OrderTask order) {
        ((EKSApplication) getApplicationContext()).getServerConfig();
        String applicationUrl = ServerConfig.getApplicationUrl();
        // A new progress dialog is created on every call and stored in progressDialog before the
        // request is sent.
        showProgressDialog();
        String orderId = order.getOrderId();
        // pushId falls back to an empty string whenever StringUtils.isEmptyValue rejects the
        // dispatch note.
        String pushId = StringUtils.isEmptyValue(order.getDispatchNote()) ? "" : order.getDispatchNote();
        String smsToCustomer = order.getCloudCallNote();
        // receiveTime is the device clock at send time, with milliseconds. It is not sent as a
        // parameter; only AcceptOrderResponseHandler receives it, together with the id and the
        // whole order.
        String receiveTime = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss SSS", new Date());
        StringBuffer strReqUrl = new StringBuffer(applicationUrl).append("/m/neworder/receive");
        HttpTask task = new RequestHeaders(this);
        task.setRequest(strReqUrl.toString(), HttpMethod.POST);
        task.setCachePolicy(CachePolicy.NOCACHE);
        task.setAsync(true);
        task.addParam("imei", ManagerUtil.getImei(this));
        task.addParam("orderId", orderId);
        task.addParam("pushId", pushId);
        task.addParam("smsToCustomer", smsToCustomer);
        task.addParam("receiveOrderType", receiveOrderType);
        task.setCallback(new AcceptOrderResponseHandler(this, orderId, order, receiveTime));
        task.execute();
    }

    /**
     * 向服务器提交拒绝订单
     */
    final void rejectOrder(OrderTask order) {
        ((EKSApplication) getApplicationContext()).getServerConfig();
        String applicationUrl = ServerConfig.getApplicationUrl();
        showProgressDialog();
        String orderId = order.getOrderId();
        // Unlike receiveOrder, the dispatch note goes out as pushId without the empty-value
        // fallback, and no receive type or receive time is sent.
        String pushId = order.getDispatchNote();
        StringBuffer strReqUrl = new StringBuffer(applicationUrl).append("/m/neworder/reject");
        HttpTask task = new RequestHeaders(this);
        task.setRequest(strReqUrl.toString(), HttpMethod.POST);
        task.setCachePolicy(CachePolicy.NOCACHE);
        task.setAsync(true);
        task.addParam("imei", ManagerUtil.getImei(this));
        task.addParam("orderId", orderId);
        task.addParam("pushId", pushId);
        task.setCallback(new RejectOrderResponseHandler(this, orderId));
        task.execute();
    }

    /**
     * Accept and reject only open confirmation dialogs whose listeners receive this activity. The
     * back button starts the grab screen and finishes this one.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1://接收该订单
                DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "\u786e\u5b9a\u63a5\u6536\u6b64\u8ba2\u5355\uff1f", getString(R.string.alert_ok), getString(R.string.alert_cancel), null, new ConfirmOrderDialogListener(this));
                break;
            case R.id.btn2://不接收该订单
                DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "\u786e\u5b9a\u4e0d\u63a5\u6536\u6b64\u8ba2\u5355\uff1f", getString(R.string.alert_ok), getString(R.string.alert_cancel), null, new CancelOrderDialogListener(this));
                break;
            case R.id.btn_back://返回去抢单页面
                startActivity(new Intent(OrderReceiveActivity_new.this, OrderGrabActivity.class));
                finish();
                break;
        }
    }


    @Override
    protected final int getTitleId() {
        return R.string.txt_djdd;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.order_receive_new;
    }

    @Override
    protected void onDestroy() {
        // Releases the static reference to the grab screen. Because the field is static, every
        // instance of this activity shares and overwrites it.
        orderGrabActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newly delivered intent, so the extra read below
        // belongs to this delivery rather than to the one that started the activity. The branch
        // then repeats onCreate's, with views already bound.
        setIntent(intent);
        String receiveOrderId = getIntent().getStringExtra("BUNDLE_ORDER_ID");
        LogFactory.getLogger().logDebug("\u5f85\u63a5\u5355orderId\uff1a\u2014\u2014\u2014\u2014>" + receiveOrderId);
        //带有订单号，说明此订单不是推送过来的
        if (!StringUtils.isEmptyValue(receiveOrderId)) {
            receiveOrderType = "NoPushedOrder";
            loadOrderDetail(receiveOrderId);//则加载订单详情

        } else {
            progressLayout.setVisibility(View.GONE);//刷新加载控件不显示
            loadingHelper = new AppNotifier(this);
            UnreceivedOrderCache unreceivedOrderCache = UnreceivedOrderCache.getInstance();
            unreceivedOrderCache.setListener(orderListener);
            //取消新订单标志
            loadingHelper.cancelNewOrder();
            unreceivedOrderCache.loadOrders(this);
            if (unreceivedOrderCache.getCount() > 0) {
                int size = unreceivedOrderCache.getCount();
                receivedOrder = unreceivedOrderCache.getOrder(size - 1);
                showOrderInfo();

                //结束抢单
                setResult(100021);
                if (orderGrabActivity != null && !orderGrabActivity.isFinishing()) {
                    orderGrabActivity.finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are bound before the intent branch below, because the cache path calls
        // showOrderInfo synchronously and writes into them.
        executeTypeView = (TextView) findViewById(R.id.tv_order_execute_type);
        collectionChargesView = (TextView) findViewById(R.id.tv_collection_charges);
        appointmentTimeView = (TextView) findViewById(R.id.tv_send_time_appointment);
        collectionChargesLayout = (LinearLayout) findViewById(R.id.ll_collection_charges);
        executeTypeLayout = (LinearLayout) findViewById(R.id.ll_order_execute_type);
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_send_time_appointment);
        orderMoneyView = (TextView) findViewById(R.id.tv_order_money);

        phoneButton = (Button) findViewById(R.id.btn_phone);
        timeDateText = (TextView) findViewById(R.id.txt_time_date);
        startNameText = (TextView) findViewById(R.id.tv_start_name);
        endNameText = (TextView) findViewById(R.id.tv_endname);
        customerTypeText = (TextView) findViewById(R.id.tv_customertype);
        receivedMoneyText = (TextView) findViewById(R.id.tv_revceivedmoney);
        driverMoneyText = (TextView) findViewById(R.id.tv_drivermoney);
        memoText = (TextView) findViewById(R.id.tv_memoInfo);
        distanceText = (TextView) findViewById(R.id.tv_kilometer);
        itemNameView = (TextView) findViewById(R.id.tv_item_name);
        progressLayout = findViewById(R.id.ll_pb);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        confirmButton = (Button) findViewById(R.id.btn1);
        rejectButton = (Button) findViewById(R.id.btn2);
        confirmButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

        phoneButton.setVisibility(View.GONE);

        // backButton comes from the base class, and its clicks are handled in this activity's
        // onClick.
        backButton.setOnClickListener(this);
        String receiveOrderId = getIntent().getStringExtra("BUNDLE_ORDER_ID");
        LogFactory.getLogger().logDebug("\u5f85\u63a5\u5355orderId\uff1a\u2014\u2014\u2014\u2014>" + receiveOrderId);

        //带有订单号，说明此订单不是推送过来的
        if (!StringUtils.isEmptyValue(receiveOrderId)) {
            receiveOrderType = "NoPushedOrder";
            loadOrderDetail(receiveOrderId);//则加载订单详情
        } else {
            // Cache path: the loading overlay is hidden at once because the order data is already
            // local.
            progressLayout.setVisibility(View.GONE);//刷新加载控件不显示
            loadingHelper = new AppNotifier(this);
            UnreceivedOrderCache unreceivedOrderCache = UnreceivedOrderCache.getInstance();
            unreceivedOrderCache.setListener(orderListener);
            //取消新订单标志
            loadingHelper.cancelNewOrder();
            // loadOrders refills the cache from the application-level list for the cache's key,
            // replacing whatever the cache held in memory.
            unreceivedOrderCache.loadOrders(this);
            // The last entry is shown; with three pending orders, getOrder(2) is displayed. An
            // empty cache shows nothing and leaves the grab screen open.
            if (unreceivedOrderCache.getCount() > 0) {
                int size = unreceivedOrderCache.getCount();
                receivedOrder = unreceivedOrderCache.getOrder(size - 1);
                showOrderInfo();

                //结束抢单
                setResult(100021);
                if (orderGrabActivity != null && !orderGrabActivity.isFinishing()) {
                    orderGrabActivity.finish();
                }
            }
        }
        super.registerNetworkReceiver();
    }

    /**
     * 显示订单信息
     */
    final void showOrderInfo() {

        // The amount view is left untouched when the fact money is empty, so it keeps whatever
        // text it showed before.
        if (!StringUtils.isEmptyValue(receivedOrder.getFactMoney())) {
            orderMoneyView.setText(receivedOrder.getFactMoney() + "\u5143");
        }
        LogFactory.getLogger().logDebug("receivedOrder.getFactMoney()" + receivedOrder.getFactMoney() + "");
        //受理方式为空，则隐藏不显示
        if (StringUtils.isEmptyValue(receivedOrder.getOrderExecuteTypeStr())) {
            executeTypeLayout.setVisibility(View.GONE);
        } else {
            executeTypeLayout.setVisibility(View.VISIBLE);
            executeTypeView.setText(receivedOrder.getOrderExecuteTypeStr());
        }
        //预约时间为空，则隐藏不显示
        if (StringUtils.isEmptyValue(receivedOrder.getSendTimeAppointment())) {
            appointmentLayout.setVisibility(View.GONE);
        } else {
            appointmentLayout.setVisibility(View.VISIBLE);
            appointmentTimeView.setText(receivedOrder.getSendTimeAppointment());
        }
        // operateTime is parsed with the pattern yyyy-MM-dd HH:mm and displayed with only its hour
        // and minute.
        String dateTime = receivedOrder.getOperateTime();
        //出发时间
        timeDateText.setText(StringUtils.formatDate("HH:mm", StringUtils.parseDate("yyyy-MM-dd HH:mm", dateTime)));
        //出发地址
        startNameText.setText(receivedOrder.getReservedPlace());
        //目的地址
        endNameText.setText(StringUtils.isEmptyValue(receivedOrder.getTargetAddress()) ? "\u65e0" : receivedOrder.getTargetAddress());
        //客户类型
        customerTypeText.setText(receivedOrder.getPayerTypeStr());
        // Service money gets a fixed suffix, plus an extra marker whenever any payment type string
        // is present.
        String receiveString = receivedOrder.getServiceMoney() + "\u5143";
        Log.d("OrderReceiveActivity", receivedOrder.getReceiveMoneyTypeId(), null);
        //已支付，标记出来
        if (!StringUtils.isEmptyValue(receivedOrder.getPaymentTypeStr())) {
            receivedMoneyText.setText(receiveString + "(\u5df2\u652f\u4ed8)");
        } else {
            receivedMoneyText.setText(receiveString);
        }
        //物品重量
        driverMoneyText.setText(receivedOrder.getItemWeight() + "\u516c\u65a4");

        //物品名称
        itemNameView.setText(StringUtils.isEmptyValue(receivedOrder.getItemName()) ? "--" : receivedOrder.getItemName());
        //备注
        memoText.setText(StringUtils.isEmptyValue(receivedOrder.getMemoInfo()) ? "--" : receivedOrder.getMemoInfo());
        //距离
        String distance = receivedOrder.getKilometerNumber() + "\u516c\u91cc";
        // Distance defaults to the order's kilometer number with a fixed suffix. It is replaced
        // only when the pickup coordinate parses and LocationOverlay has a current location.
        if (!StringUtils.isEmptyValue(receivedOrder.getReservedPlaceCoordinate())) {
            try {
                // The coordinate is split on a comma into latitude and then longitude in degrees,
                // and each is scaled by 1E6 to GeoPoint's integer micro-degrees. A malformed
                // string throws, which is caught below and keeps the default distance.
                String geoPoints[] = receivedOrder.getReservedPlaceCoordinate().split(",");
                GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(geoPoints[0]) * 1E6), (int) (Double.parseDouble(geoPoints[1]) * 1E6));
                if (LocationOverlay.getLocation() != null) {

                    // Both points are scaled back to degrees for ManagerUtil.distance. Its result
                    // is truncated to an int and also stored as the order's sort index.
                    int distanceMeters = (int) ManagerUtil.distance(((double) geoPoint.getLatitudeE6()) / 1E6, ((double) geoPoint.getLongitudeE6()) / 1E6, ((double) LocationOverlay.getLocation().getLatitudeE6()) / 1E6, ((double) LocationOverlay.getLocation().getLongitudeE6()) / 1E6);
                    receivedOrder.setSortIndex(distanceMeters);
                    // Below 1000, the number is shown with one suffix. Otherwise integer division
                    // drops the remainder before formatting: 2500 gives 2, then "2.0", then "2"
                    // after cutting at the dot, so 1999 shows as 1.
                    if (distanceMeters < 1000) {
                        receivedOrder.setPromotionCardMoney(distanceMeters + "\u7c73");
                    } else {
                        String temp = String.valueOf((double) (distanceMeters / 1000));
                        int pos = temp.indexOf(".");
                        if (pos > 0 && (pos + 1) < temp.length()) {
                            temp = temp.substring(0, pos);
                        }
                        receivedOrder.setPromotionCardMoney(temp + "\u516c\u91cc");
                    }
                    // The formatted text is stored in the order through setPromotionCardMoney and
                    // read back for display.
                    distance = receivedOrder.getPromotionCardMoney();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        distanceText.setText(distance);


        // The loading overlay is hidden here, whichever path called this method.
        progressLayout.setVisibility(View.GONE);//刷新加载控件不显示

    }

    /**
     * Each call creates a new spinner dialog and replaces progressDialog, so only the latest
     * dialog stays referenced.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("\u8bf7\u7a0d\u7b49");
        progressDialog.setMessage("\u6b63\u5728\u64cd\u4f5c\u4e2d\u3002\u3002\u3002");
        progressDialog.show();
    }

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * onCreate and onResume attach it.
     */
    private OrderStateListener orderListener = new ReceiveOrderCallback(this);

    @Override
    protected void onPause() {
        UnreceivedOrderCache unreceivedOrderCache = UnreceivedOrderCache.getInstance();
        // The cache holds a single listener, so clearing it here also drops any listener another
        // screen set. onResume reattaches this screen's listener.
        unreceivedOrderCache.setListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        UnreceivedOrderCache unreceivedOrderCache = UnreceivedOrderCache.getInstance();
        unreceivedOrderCache.setListener(orderListener);
        super.onResume();
    }
}
