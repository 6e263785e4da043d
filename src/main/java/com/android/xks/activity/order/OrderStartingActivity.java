/*
 * Shows one order from ExecutingOrderCache and lets the courier move it forward by status: 1 posts
 * arrival, 2 posts the courier password to start delivery, and 3 posts the customer password to
 * complete. onCreate finds the order by id, falling back to a list index, and refreshViews maps
 * the status to labels, button text and visible sections. The operate button refuses while another
 * cached order is in status 2–4. submitOrderOperation sends the POST with this activity as
 * callback, and onResponse turns the JSON into a Message for responseHandler. The order object and
 * operateTime are shared between the request and its response.
 */
package com.android.xks.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.activity.map.DriverMapActivity;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.android.xks.util.ToastUtils;
import com.android.xks.util.common.LogFactory;
import com.android.xks.util.task.TaskFactory;
import com.android.xks.util.task.TaskRunner;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.app.http.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到达等待开始
 */
public class OrderStartingActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private TextView weightView;

    private TextView receiverNameView;
    private TextView senderNameView;
    private TextView memoView;
    private TextView orderTypeView;
    private TextView collectionChargesView;
    private TextView appointmentTimeView;
    private TextView incomeView;
    private LinearLayout collectionChargesLayout;
    private LinearLayout executeTypeLayout;
    private LinearLayout appointmentLayout;
    private LinearLayout memoLayout;
    /**
     * Read by submitOrderOperation: its text is required when the status is 3, and it is sent as
     * customerTakePwd whenever it is not empty.
     */
    EditText customerPwdInput;
    /**
     * Clicking it only shows a toast. It is visible in status 2, hidden in status 3, and replaced
     * by deliveryCountdownLayout when startDeliveryCountdown runs.
     */
    TextView deliveryCodeView;
    /**
     * Required when the status is 2 and sent as courierTakePwd whenever it is not empty. Its row
     * is hidden once refreshViews sees status 3.
     */
    EditText courierPwdInput;
    /**
     * Shown only by the status-3 branch of refreshViews; startPickupCountdown hides it in favour
     * of pickupCountdownLayout.
     */
    TextView pickupCodeView;
    /**
     * The countdown rows are shown only by the start*Countdown helpers, and every status-2 or
     * status-3 refresh hides them again.
     */
    LinearLayout deliveryCountdownLayout;
    LinearLayout pickupCountdownLayout;

    /**
     * Replaced with a new RequestHeaders on each submit, so it holds only the most recent request.
     */
    HttpTask requestTask = null;
    /**
     * Set only when onCreate finds the order. When the lookup fails it stays null, and none of the
     * click listeners that read it are attached.
     */
    OrderTask order;

    /**
     * Registered with the cache in onResume and cleared in onPause, so it gets cache callbacks
     * only while this screen is in the foreground. It is null when no order was found.
     */
    private OrderStateListener orderListener;
    /**
     * Created by startPickupCountdown and cancelled in onDestroy. A java.util.Timer runs its tasks
     * on its own background thread, not on the main thread.
     */
    Timer pickupTimer;
    /**
     * Created by startDeliveryCountdown, and cancelled both in onDestroy and when refreshViews
     * sees status 3.
     */
    Timer deliveryTimer;

    // //////////////////////////////////////////////////////////////////////
    // Field
    // //////////////////////////////////////////////////////////////////////

    private TextView titleView;
    private Button backButton;
    private Button phoneButton;
    private TextView orderNoView;
    private TextView leaveAreaView;
    private TextView arriveAreaView;
    private TextView routeDistanceView;
    private TextView remarkView;
    private TextView userRemarkView;
    private Button callPhoneButton;
    TextView statusView;
    TextView receiveTimeView;

    TextView serviceStartTimeView;
    private TextView serviceEndTimeView;
    LinearLayout arriveLeaveLayout;
    Button operateButton;
    private Button cancelButton;
    private TextView yearView;
    private TextView dateView;
    private TextView lunarWeekView;
    private TextView payTypeView;
    private TextView forecastView;
    private TextView itemNameView;

    /**
     * Log tag used for non-200 responses in onResponse.
     */
    private final String tag = "StartingOrderActivity";

    String pendingNote = "";
    TextView pickupCountdownText;
    TextView deliveryCountdownText;

    /// 提示的dialog
    ProgressDialog progressDialog;

    /**
     * The layout is set before super.onCreate is called, so the content view already exists when
     * the base class runs its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_starting);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        OrderTask targetOrder = null;
        int index = -1;
        String orderId = null;
        if (intent != null) {
            // 获取传入的参数
            index = intent.getIntExtra("bundle_key_orderinfo_index", -1);
            orderId = intent.getStringExtra("bundle_key_orderinfo_OrderId");
            // The id lookup comes first. The index is used only when the id finds nothing and the
            // index lies in 0..count-1: with 3 cached orders, index 2 picks the third order, while
            // index -1 (no extra) or 3 is ignored.
            targetOrder = ExecutingOrderCache.getInstance().getOrderById(orderId);
            if (targetOrder == null && index >= 0 && index < ExecutingOrderCache.getInstance().getCount()) {
                targetOrder = ExecutingOrderCache.getInstance().getOrder(index);
            }
        }

        // When neither key finds an order, only the dialog is shown. No views are bound, no
        // listeners are set and orderListener stays null.
        if (targetOrder == null) {
            // 不存在的订单
            DialogUtils.showMessageDialog(this, "提示", "不存在的订单。\n\n可能的原因：\n  . 订单已核准取消；\n  . 参数不正确；\n  . 其他未知原因。\n\n提示：确定后离开此界面。", "确定",
                    null, null, new EmptyDialogButtonListener(this));
        } else {
            // 存在此订单，初始化UI
            order = targetOrder;

            titleView = (TextView) findViewById(R.id.tv_title);
            backButton = (Button) findViewById(R.id.btn_back);
            phoneButton = (Button) findViewById(R.id.btn_phone);
            // Unlike the other buttons, the title-bar phone button gets its own listener object
            // rather than this activity.
            phoneButton.setOnClickListener(new OrderStartingClickListener(this));


            titleView.setText(R.string.title_starting_order);

            orderNoView = (TextView) findViewById(R.id.tv_order_no);
            leaveAreaView = (TextView) findViewById(R.id.tv_leave_area);
            arriveAreaView = (TextView) findViewById(R.id.tv_arrive_area);
            routeDistanceView = (TextView) findViewById(R.id.tv_route_kil);
            remarkView = (TextView) findViewById(R.id.tv_remark);
            statusView = (TextView) findViewById(R.id.tv_order_status);
            callPhoneButton = (Button) findViewById(R.id.btn_call_phone);
            receiveTimeView = (TextView) findViewById(R.id.tv_receive_time);
            serviceStartTimeView = (TextView) findViewById(R.id.tv_service_start_time);
            serviceEndTimeView = (TextView) findViewById(R.id.tv_service_end_time);
            yearView = (TextView) findViewById(R.id.txt_time_year);
            dateView = (TextView) findViewById(R.id.txt_time_date);
            lunarWeekView = (TextView) findViewById(R.id.txt_time_moon_week);
            arriveLeaveLayout = (LinearLayout) findViewById(R.id.ll_arrive_leave_view);
            userRemarkView = (TextView) findViewById(R.id.tv_userRemark);
            operateButton = (Button) findViewById(R.id.btn_do_set);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            courierPwdInput = (EditText) findViewById(R.id.et_courier_pwd);
            customerPwdInput = (EditText) findViewById(R.id.et_customer_pwd);
            payTypeView = (TextView) findViewById(R.id.tv_pay_type);
            forecastView = (TextView) findViewById(R.id.tv_forecast);
            itemNameView = (TextView) findViewById(R.id.tv_item_name);
            weightView = (TextView) findViewById(R.id.tv_item_he);
            incomeView = (TextView) findViewById(R.id.tv_order_income);
            senderNameView = (TextView) findViewById(R.id.send_pepole_name);
            receiverNameView = (TextView) findViewById(R.id.tv_recipient_name);
            memoView = (TextView) findViewById(R.id.tv_memoInfo);
            orderTypeView = (TextView) findViewById(R.id.tv_order_type);
            collectionChargesView = (TextView) findViewById(R.id.tv_collection_charges);
            appointmentTimeView = (TextView) findViewById(R.id.tv_send_time_appointment);
            collectionChargesLayout = (LinearLayout) findViewById(R.id.ll_tv_collection_charges);
            executeTypeLayout = (LinearLayout) findViewById(R.id.ll_order_execute_type);
            appointmentLayout = (LinearLayout) findViewById(R.id.ll_send_time_appointment);
            memoLayout = (LinearLayout) findViewById(R.id.ll_order_memoinfo);
            deliveryCodeView = (TextView) findViewById(R.id.tv_get_yzm_qujian);
            pickupCodeView = (TextView) findViewById(R.id.tv_get_yzm_shoujian);
            pickupCountdownLayout = (LinearLayout) findViewById(R.id.ll_count_down_shoujian);
            deliveryCountdownLayout = (LinearLayout) findViewById(R.id.ll_count_down_qujian);
            deliveryCountdownText = (TextView) findViewById(R.id.tv_count_down_qujian);
            pickupCountdownText = (TextView) findViewById(R.id.tv_count_down_shoujian);
            // Both code views route to onClick, which only shows a toast for them.
            deliveryCodeView.setOnClickListener(this);
            pickupCodeView.setOnClickListener(this);



            // 更新界面
            this.refreshViews();

            // 将备注中的链接替换为自定义的点击样式
             CharSequence remarkText = remarkView.getText();
            // This runs after refreshViews has set the memo, so the phone links in it are replaced.
            if (remarkText instanceof android.text.Spannable) {
                int end = remarkText.length();
               // Spans are read from the view's own text, because the copy built below has its
               // spans cleared.
               Spannable sp = (Spannable) remarkView.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(remarkText);
                // Removing the copied spans keeps the old URL links from sitting under the new
                // ones.
                style.clearSpans();// should clear old spans

                for (URLSpan url : urls) {
                    // Each link's number is its URL with the tel: prefix removed, so tel:123
                    // becomes 123.
                    PhoneNumberSpan p = new PhoneNumberSpan(this, url.getURL().replace("tel:", ""));
                    // The new span covers exactly the start and end of the link it replaces.
                    style.setSpan(p, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                remarkView.setText(style);

            }

            // These listeners are attached only on the found-order path, which is why onClick
            // reads order without a null check.
            backButton.setOnClickListener(this);
            operateButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            callPhoneButton.setOnClickListener(this);
            findViewById(R.id.btn_to_ruote).setOnClickListener(this);
            findViewById(R.id.btn_call_from_company_phone).setOnClickListener(this);
            // 创建订单状态监听器
            orderListener = new OrderStartingCallback(this);

            // 注册广播接收器
            super.registerNetworkReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        // Both countdown timers are cancelled so their threads stop after the screen is gone.
        // Either timer may be null if its countdown never started.
        super.onDestroy();
        if (deliveryTimer != null) {
            deliveryTimer.cancel();
        }
        if (pickupTimer != null) {
            pickupTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the event instead of passing it to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OrderStartingActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached before saveOrders runs, so cache events stop reaching this
        // paused screen. The save happens on every pause.
        ExecutingOrderCache.getInstance().setListener(null);
        ExecutingOrderCache.getInstance().saveOrders(OrderStartingActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the listener each time the screen returns. When no order was found, this
        // sets a null listener.
        ExecutingOrderCache.getInstance().setListener(orderListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_do_set: {
                ExecutingOrderCache cache = ExecutingOrderCache.getInstance();
                int countOfOrders = cache.getCount();

                // The scan is skipped when the cache holds exactly one order. Otherwise any other
                // order in status 2, 3 or 4 blocks the action: for example, another order in
                // status 3 shows the toast and returns before the confirm dialog.
                if (countOfOrders != 1) {
                    String currentOrderId = order.getOrderId();
                    for (int i = 0; i < countOfOrders; i++) {
                        OrderTask tempOrder = cache.getOrder(i);
                        // The current order is skipped by id, so its own status never blocks it.
                        if (!tempOrder.getOrderId().equals(currentOrderId)) {
                            int tempOrderStatus = tempOrder.getOrderTaskStatus();
                            if (tempOrderStatus == 2 || tempOrderStatus == 3 || tempOrderStatus == 4) {
                                DialogUtils.showToast(this, "目前您有其他正在执行的订单，请先完成该订单。");
                                return;
                            }
                        }
                    }
                }

                // Nothing is sent here. What happens on confirm is left to
                // OrderStartingDialogListener, which is built with this activity.
                DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "确认执行订单操作？",getString(R.string.alert_ok), getString(R.string.alert_cancel), "",							new OrderStartingDialogListener(this));
            }
                break;
            case R.id.btn_cancel:
                // The app does not cancel orders itself; the user is only told to contact company
                // staff.
                DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "请联系公司人员取消订单。", getString(R.string.alert_ok), null, "", new EmptyDialogListener(this));
                break;
            case R.id.btn_call_phone:
                // An empty booking phone shows a failure toast instead of the confirm dialog.
                if (!StringUtils.isEmptyValue(order.getBookingPersonPhone())) {
                    String telNum = order.getBookingPersonPhone();
                    DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "确定要拨打电话：" + telNum, getString(R.string.alert_ok),getString(R.string.alert_cancel), "", new CallPhoneDialogListener(this));
                } else {
                    DialogUtils.showToast(this, R.string.mapview_get_phone_fail);
                }
                break;
            case R.id.tv_get_yzm_qujian: {
                // Both code views show the same long toast and make no request.
                ToastUtils.show(OrderStartingActivity.this, this.getResources().getString(R.string.wangjin_password), Toast.LENGTH_LONG);
            }
            break;
            case R.id.tv_get_yzm_shoujian: {
                ToastUtils.show(OrderStartingActivity.this, this.getResources().getString(R.string.wangjin_password), Toast.LENGTH_LONG);
            }
            break;
            case R.id.btn_to_ruote:
                Intent tomap = new Intent(this, DriverMapActivity.class);
                tomap.putExtra("route_search_order", order);

                // With a target address and a status above 1, the route runs from the reserved
                // place to the target; otherwise it runs from the device position to the reserved
                // place. Status 1 therefore always takes the second branch, even when a target
                // address is set. Each extra is added only when its value is non-empty.
                if (StringUtils.isEmptyValue(order.getTargetAddress()) == false && order.getOrderTaskStatus() > 1) {
                    if (StringUtils.isEmptyValue(order.getReservedPlace()) == false) {
                        tomap.putExtra("route_start", order.getReservedPlace());
                    }
                    if (StringUtils.isEmptyValue(order.getReservedPlaceCoordinate()) == false) {
                        tomap.putExtra("start_coordinate", order.getReservedPlaceCoordinate());
                    }
                    if (StringUtils.isEmptyValue(order.getTargetAddress()) == false) {
                        tomap.putExtra("route_end", order.getTargetAddress());
                    }
                    if (StringUtils.isEmptyValue(order.getTargetAddressCoordinate()) == false) {
                        tomap.putExtra("end_coordinate", order.getTargetAddressCoordinate());
                    }
                } else {
                    // The start is the fixed label 我的位置 rather than a place from the order, and no
                    // start_coordinate is put.
                    tomap.putExtra("route_start", "我的位置");
                    if (StringUtils.isEmptyValue(order.getReservedPlace()) == false) {
                        tomap.putExtra("route_end", order.getReservedPlace());
                    }
                    if (StringUtils.isEmptyValue(order.getReservedPlaceCoordinate()) == false) {
                        tomap.putExtra("end_coordinate", order.getReservedPlaceCoordinate());
                    }
                }

                startActivity(tomap);
                break;
            case R.id.btn_call_from_company_phone:
                // Same flow as the booking phone, but using the source company's service number
                // and a different dialog listener.
                if (!StringUtils.isEmptyValue(order.getFromCompanyServicePhone())) {
                    String telNum = order.getFromCompanyServicePhone();
                    DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "确定要拨打电话：" + telNum, getString(R.string.alert_ok),getString(R.string.alert_cancel), "", new DialPassengerListener(this));
                } else {
                    DialogUtils.showToast(this, R.string.mapview_get_phone_fail);
                }
                break;
        }
    }

    /**
     * Set to the local send time by submitOrderOperation. A successful status-2 response replaces
     * it with the server's serviceStartTime when that field is non-empty.
     */
    String operateTime;

    /**
     * 处理订单操作请求的返回结果
     */
    @Override
    public final void onResponse(int status, byte[] responseBody) {
        // Only HTTP 200 is parsed. Any other code becomes MSG_HTTP_ERROR, with the code boxed as
        // msg.obj.
        if (status == 200) {
            try {
                String json = StringUtils.decodeUtf8Json(responseBody);
                JSONObject jsonObj = new JSONObject(json);
                LogFactory.getLogger().logDebug("json:-->1111" + jsonObj);
                // getBoolean throws JSONException when result is missing, which leads to
                // MSG_PARSE_ERROR.
                boolean result = jsonObj.getBoolean("result");
                Message reply = new Message();
                // The branch is picked from the order's status when the response arrives. A status
                // outside 1..3 leaves reply.what at 0.
                int orderStatus = order.getOrderTaskStatus();
                if (orderStatus == 1) {
                    // 到达返回的数据
                    if (result) {
                        reply.what = MSG_ARRIVED;
                    } else {
                        // On failure, the server's msg text is carried in reply.obj; getString
                        // throws if msg is absent.
                        reply.obj = jsonObj.getString("msg");
                        reply.what = MSG_FAILED;
                    }
                } else if (orderStatus == 2) {
                    // 开始送件返回的数据
                    if (result) {
                        reply.what = MSG_STARTED;
                        // optString returns an empty string for a missing key, so in that case
                        // operateTime keeps the local send time.
                        if (!StringUtils.isEmptyValue(jsonObj.optString("serviceStartTime"))) {
                            operateTime = jsonObj.optString("serviceStartTime");
                        }
                    } else {
                        reply.obj = jsonObj.getString("msg");
                        reply.what = MSG_FAILED;
                    }
                } else if (orderStatus == 3) {
                    // 完成提交返回数据
                    if (result) {
                        reply.what = MSG_COMPLETED;
                        JSONObject orderObj = jsonObj.getJSONObject("order");
                        // optInt gives 0 and optDouble gives NaN for missing keys, so a missing
                        // customerDeductNumber becomes Float.NaN on the order.
                        order.setCustomerDeductType(orderObj.optInt("customerDeductType"));
                        order.setCustomerDeductNumber((float) orderObj.optDouble("customerDeductNumber"));
                        order.setOfferDiscount(orderObj.optInt("offerDiscount"));

                        // Each dicts entry becomes a two-element array of dictId then dictName. A
                        // missing key throws and sends the whole response to MSG_PARSE_ERROR, even
                        // though result was true.
                        JSONArray dicts = jsonObj.getJSONArray("dicts");
                        int dictsSize = dicts.length();
                        List<String[]> dictList = new ArrayList<String[]>(dictsSize);
                        for (int i = 0; i < dictsSize; i++) {
                            JSONObject item = dicts.getJSONObject(i);
                            String[] temp = new String[2];
                            temp[0] = item.getString("dictId");
                            temp[1] = item.getString("dictName");
                            dictList.add(temp);
                        }
                        order.setDicts(dictList);
                    } else {
                        reply.obj = jsonObj.getString("msg");
                        reply.what = MSG_FAILED;
                    }
                }

                // Checked for every status and result. When present, the trimmed text and this
                // order's id travel in the message data.
                String deleteOrderInfo = jsonObj.optString("deleteOrderInfo");
                if (deleteOrderInfo != null && deleteOrderInfo.trim().length() > 0) {
                    Bundle data = new Bundle();
                    data.putString("deleteOrderInfo", deleteOrderInfo.trim());
                    data.putString("orderId", order.getOrderId());
                    reply.setData(data);
                }

                // All view work is left to responseHandler; this method only builds and posts the
                // message.
                responseHandler.sendMessage(reply);
            } catch (JSONException e) {
                // error解析失败
                e.printStackTrace();
                // JSON errors map to MSG_PARSE_ERROR, and any other exception maps to MSG_FAILED
                // with no message text.
                responseHandler.sendEmptyMessage(MSG_PARSE_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                responseHandler.sendEmptyMessage(MSG_FAILED);
            }

        } else {
            Message msg = new Message();
            msg.what = MSG_HTTP_ERROR;
            msg.obj = status;
            responseHandler.sendMessage(msg);
            Log.e(tag, "[onResponse()] responseCode: " + status);
        }
    }

    /**
     * Rebuilds the views from order. Visibility is changed only in the branch for the current
     * status, so a row shown by an earlier call stays shown.
     */
    final void refreshViews() {
        orderNoView.setText(order.getOrderNo());
        leaveAreaView.setText(emptyIfNull(order.getReservedPlace()));
        arriveAreaView.setText(emptyIfNull(order.getTargetAddress()));
        // An empty memo hides the whole remark row and leaves remarkView's text as it was.
        if (StringUtils.isEmptyValue(order.getMemoInfo())) {
            findViewById(R.id.ll_remark).setVisibility(View.GONE);
        } else {
            remarkView.setText(order.getMemoInfo());
        }

        if (StringUtils.isEmptyValue(order.getUserMemoInfo())) {
            findViewById(R.id.ll_userRemark).setVisibility(View.GONE);
        } else {
            userRemarkView.setText(order.getUserMemoInfo());
        }
        // Distance defaults to "0", so a missing value shows 0公里.
        String km = "0";
        if (StringUtils.isEmptyValue(order.getKilometerNumber()) == false) {
            km = order.getKilometerNumber();
        }
        routeDistanceView.setText(new StringBuilder().append(km).append("公里").toString());
        String reservedTime = order.getReservedTime();
        // The single reserved time is split by ReservedTimeParser into the three date views.
        String year = ReservedTimeParser.parseDate(reservedTime);
        String date = ReservedTimeParser.parseTime(reservedTime);
        String lunarWeek = ReservedTimeParser.parseMonthDayWeek(reservedTime);
        yearView.setText(year);
        dateView.setText(date);
        lunarWeekView.setText(lunarWeek);
        receiveTimeView.setText(truncateDateTime(emptyIfNull(order.getReceiveTime())));
        payTypeView.setText(order.getPayerTypeStr());
        itemNameView.setText(StringUtils.isEmptyValue(order.getItemName()) ? "--" : order.getItemName());
        weightView.setText(new StringBuilder().append(order.getItemWeight()).append("公斤").toString());

        String forecastStr = new StringBuilder().append(order.getServiceMoney()).append("元").toString();
        Log.d("OrderStartingActivity", order.getReceiveMoneyTypeId(), null);

        // Any non-empty payment type marks the forecast as paid: a service money of 25 then shows
        // 25元(已支付).
        if (StringUtils.isEmptyValue(order.getPaymentTypeStr())) {
            forecastView.setText(forecastStr);
        } else {
            forecastView.setText(new StringBuilder().append(forecastStr).append("(已支付)").toString());
        }
        int orderStatus = order.getOrderTaskStatus();
        // Status-driven layout runs only while no cancel request is pending. Any other cancel
        // state shows the status text, toasts it and hides the bottom operate bar.
        if (order.getApplyCancelTaskStatus() == OrderTask.STATUS_NORMAL.intValue()) {
            if (orderStatus == 1) {
                String statusText = OrderMainActivity.getStatusText(order);
                statusView.setText(statusText);
            }

            // Status 3 also passes through this block first. The status-3 block below then
            // overrides the button text and swaps the password rows.
            if (orderStatus == 2 || orderStatus == 3) {
                operateButton.setText("开始送件");
                findViewById(R.id.ll_courier_pwd).setVisibility(View.VISIBLE);
                String statusText = OrderMainActivity.getStatusText(order);
                statusView.setText(statusText);
                pickupCodeView.setVisibility(View.GONE);
                deliveryCodeView.setVisibility(View.VISIBLE);
                // Each refresh in status 2 or 3 hides both countdown rows and their texts, even if
                // a timer has been started.
                deliveryCountdownLayout.setVisibility(View.GONE);
                pickupCountdownLayout.setVisibility(View.GONE);
                pickupCountdownText.setVisibility(View.GONE);
                deliveryCountdownText.setVisibility(View.GONE);
            }

            // Entering status 3 stops the delivery countdown.
            if (orderStatus == 3) {
                serviceStartTimeView.setText(truncateDateTime(order.getServiceStartTime()));
                arriveLeaveLayout.setVisibility(View.VISIBLE);
                operateButton.setText("完成提交");
                String statusText = OrderMainActivity.getStatusText(order);
                statusView.setText(statusText);
                findViewById(R.id.ll_courier_pwd).setVisibility(View.GONE);
                findViewById(R.id.ll_customer_pwd).setVisibility(View.VISIBLE);
                if (deliveryTimer != null) {
                    deliveryTimer.cancel();
                }
                pickupCodeView.setVisibility(View.VISIBLE);
                deliveryCodeView.setVisibility(View.GONE);
                deliveryCountdownLayout.setVisibility(View.GONE);
                pickupCountdownLayout.setVisibility(View.GONE);
                pickupCountdownText.setVisibility(View.GONE);
                deliveryCountdownText.setVisibility(View.GONE);

            } else if (orderStatus == 4) {
                // Status 4 shows both start and end times and the end row, but sets no button
                // text.
                serviceStartTimeView.setText(truncateDateTime(order.getServiceStartTime()));
                serviceEndTimeView.setText(truncateDateTime(order.getServiceEndTime()));
                arriveLeaveLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_end).setVisibility(View.VISIBLE);
                String statusText = OrderMainActivity.getStatusText(order);
                statusView.setText(statusText);
            } else if (orderStatus == 5) {
                // Status 5 removes the operate bar, so no further step can be sent from this
                // screen.
                String statusText = OrderMainActivity.getStatusText(order);
                statusView.setText(statusText);
                DialogUtils.showToast(this, statusText);
                findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);
            }
        } else {
            String statusText = OrderMainActivity.getStatusText(order);
            statusView.setText(statusText);
            DialogUtils.showToast(this, statusText);
            findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);
        }

        // Income is set only when factMoney is non-empty; otherwise the view keeps its layout
        // text.
        if (!StringUtils.isEmptyValue(order.getFactMoney())) {
            incomeView.setText(new StringBuilder().append(order.getFactMoney()).append("元").toString());
        }

        receiverNameView.setText(order.getReceiveUserName());
        senderNameView.setText(order.getUserName());
        LogFactory.getLogger().logDebug("orderInfo.getReceiveUserName()" + order.getReceiveUserName());


        // The memo also appears in this second section. Unlike the remark row above, its
        // visibility is set both ways.
        if (StringUtils.isEmptyValue(order.getMemoInfo())) {
            memoLayout.setVisibility(View.GONE);
        } else {
            memoLayout.setVisibility(View.VISIBLE);
            memoView.setText(order.getMemoInfo());
        }
        if (StringUtils.isEmptyValue(order.getOrderExecuteTypeStr())) {
            executeTypeLayout.setVisibility(View.GONE);
        } else {
            executeTypeLayout.setVisibility(View.VISIBLE);
            orderTypeView.setText(order.getOrderExecuteTypeStr());
        }
        if (StringUtils.isEmptyValue(order.getSendTimeAppointment())) {
            appointmentLayout.setVisibility(View.GONE);
        } else {
            appointmentLayout.setVisibility(View.VISIBLE);
            appointmentTimeView.setText(order.getSendTimeAppointment());
        }
    }

    /**
     * Maps null, or any value StringUtils treats as empty, to an empty string.
     */
    private static String emptyIfNull(String value) {
        return StringUtils.isEmptyValue(value) ? "" : value;
    }

    /**
     * Trims the value, then keeps at most 19 characters. A 23-character value in the yyyy-MM-dd
     * HH:mm:ss SSS form used by submitOrderOperation loses its space and three millisecond digits.
     * Null or blank input gives an empty string.
     */
    static String truncateDateTime(String dateTime) {
        if (dateTime == null || dateTime.trim().length() == 0) {
            return "";
        }
        String trimmed = dateTime.trim();
        if (trimmed.length() > 19) {
            trimmed = trimmed.substring(0, 19);
        }
        return trimmed;
    }

    /**
     * Does nothing when no submit has created a dialog yet.
     */
    static void dismissProgressDialog(OrderStartingActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
    }

    /**
     * Hides the code link, shows the countdown row and creates a fresh deliveryTimer whose task
     * receives this activity.
     */
    static void startDeliveryCountdown(OrderStartingActivity activity) {
        activity.deliveryCodeView.setVisibility(View.GONE);
        activity.deliveryCountdownLayout.setVisibility(View.VISIBLE);
        activity.deliveryTimer = new Timer();
        // The status-3 branch of refreshViews, which cancels deliveryTimer, stops this countdown.
        // The first tick fires at once, then one every 1000 ms.
        activity.deliveryTimer.schedule(new SecondCountdownTask(activity), 0L, 1000L);
    }

    /**
     * Counterpart of startDeliveryCountdown for the pickup views and pickupTimer.
     */
    static void startPickupCountdown(OrderStartingActivity activity) {
        activity.pickupCodeView.setVisibility(View.GONE);
        activity.pickupCountdownLayout.setVisibility(View.VISIBLE);
        activity.pickupTimer = new Timer();
        // The first tick fires at once, then one every 1000 ms.
        activity.pickupTimer.schedule(new FirstCountdownTask(activity), 0L, 1000L);
    }

    static void onOrderCompleted(OrderStartingActivity activity) {
        DialogUtils.showToast(activity, "订单已顺利完成。");
        // The order is removed by id and the cache is saved before finishing, so it no longer
        // counts in the other-order check on btn_do_set.
        ExecutingOrderCache.getInstance().removeOrder(activity.order.getOrderId());
        ExecutingOrderCache.getInstance().saveOrders(activity);
        TaskRunner.run(TaskFactory.create(activity));
        activity.finish();
    }

    /**
     * The status picks the endpoint and the required password: 1 needs none, 2 needs the courier
     * password and 3 needs the customer password. Any other status returns without sending or
     * showing anything, and a missing password shows a toast before any dialog.
     */
    static void submitOrderOperation(OrderStartingActivity activity) {
        String courierPwd = activity.courierPwdInput.getText().toString();
        String customerPwd = activity.customerPwdInput.getText().toString();
        int status = activity.order.getOrderTaskStatus();
        String path;
        if (status == 1) {
            path = "/m/order/arrived";
        } else if (status == 2) {
            path = "/m/order/start";
            if (StringUtils.isEmptyValue(courierPwd)) {
                DialogUtils.showToast(activity, "请输入取件密码");
                return;
            }
        } else {
            if (status != 3) {
                return;
            }
            path = "/m/order/complete";
            if (StringUtils.isEmptyValue(customerPwd)) {
                DialogUtils.showToast(activity, "请输入收件密码");
                return;
            }
        }
        ((EKSApplication) activity.getApplicationContext()).getServerConfig();
        String serverUrl = ServerConfig.getApplicationUrl();
        // A fresh spinner is shown before the request is built; dismissProgressDialog cancels it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setTitle("请稍等");
        activity.progressDialog.setMessage("正在提交数据...");
        activity.progressDialog.show();
        StringBuffer url = new StringBuffer(serverUrl).append(path);
        activity.requestTask = new RequestHeaders(activity);
        activity.requestTask.setRequest(url.toString(), HttpMethod.POST);
        activity.requestTask.setCachePolicy(CachePolicy.NOCACHE);
        activity.requestTask.setAsync(true);
        // Every request carries the device IMEI and the order id.
        activity.requestTask.addParam("imei", ManagerUtil.getImei(activity));
        activity.requestTask.addParam("orderId", activity.order.getOrderId());
        // The millisecond timestamp is sent under the param name for the current step.
        activity.operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date());
        if (status == 1) {
            activity.requestTask.addParam("arriveTime", activity.operateTime);
        } else if (status == 2) {
            activity.requestTask.addParam("serviceStartTime", activity.operateTime);
        } else if (status == 3) {
            activity.requestTask.addParam("serviceEndTime", activity.operateTime);
        }
        // Both passwords are sent whenever they are filled in, not only the one the current status
        // requires.
        if (!StringUtils.isEmptyValue(courierPwd)) {
            activity.requestTask.addParam("courierTakePwd", courierPwd);
        }
        if (!StringUtils.isEmptyValue(customerPwd)) {
            activity.requestTask.addParam("customerTakePwd", customerPwd);
        }
        // arriveTime 在任何状态下都会提交
        activity.requestTask.addParam("arriveTime", activity.operateTime);
        // With async set, the result comes back later through this activity's onResponse.
        activity.requestTask.setCallback(activity);
        activity.requestTask.execute();
    }

    /**
     * Both countdowns start from 90 seconds, and each has its own Handler built with this activity
     * at construction.
     */
    int pickupCountdownSeconds = 90;
    Handler pickupCountdownHandler = new FirstCountdownHandler(this);

    int deliveryCountdownSeconds = 90;
    Handler deliveryCountdownHandler = new SecondCountdownHandler(this);

    // ///////////////////////////////////////////////////////////////////////
    // Handler
    // ///////////////////////////////////////////////////////////////////////

    private static final int MSG_ARRIVED = 1;
    /**
     * Reply codes set by onResponse, one per step: arrived, started, completed.
     */
    private static final int MSG_STARTED = 2;
    private static final int MSG_COMPLETED = 3;

    private static final int MSG_FAILED = 5;

    /**
     * MSG_HTTP_ERROR carries the HTTP status in obj; MSG_PARSE_ERROR carries nothing.
     */
    private static final int MSG_HTTP_ERROR = 3001;
    private static final int MSG_PARSE_ERROR = 3002;

    private static final int MSG_SPARE_6 = 6;
    private static final int MSG_SPARE_7 = 7;
    private static final int MSG_SPARE_8 = 8;

    /**
     * Receives every message posted by onResponse. It is built at construction with this activity.
     */
    private Handler responseHandler = new OrderStartingMessageHandler(this);

}
