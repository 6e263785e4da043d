/*
 * Shows the full detail of one past order. onCreate binds every view, reads the order id passed in
 * the intent and starts an asynchronous GET for the order detail, whose response goes to
 * DetailResponseCallback. showOrderDetail then fills all views from the order field, formatting
 * times, distance, used minutes, discount, prices and compensation amounts. onClick handles
 * calling a service phone through a confirm dialog, the two expand toggles and the back button,
 * while the top-right button, labeled as upload, is handled by CopyDetailClickListener.
 */
package com.android.xks.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;

import java.util.Date;

/**
 * 历史订单详情界面
 */
public class OrderHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView orderNoView;            // 订单号
    TextView yearView;
    TextView dateView;
    TextView moonWeekView;
    TextView receiveTimeView; // 接单时间
    TextView arriveTimeView; // 到达时间
    TextView serviceStartView; // 开始服务时间
    TextView serviceEndView;// 结束服务时间

    TextView leaveAreaView;        // 出发地
    TextView arriveAreaView;        // 目的地
    TextView routeKmView;        // 行驶里程
    TextView waitTimeView;        // 等候时间
    TextView usedTimeView;        // 实际用时
    TextView wayAreaView;        // 途经地
    TextView memoView;        // 备注

    TextView dictTypeView;        // 叫车类型
    TextView carNumView;   // 车牌号
    TextView userNameView;        // 用户名称
    TextView carTypeView;        // 用车类型
    TextView companyView; // 乘车人公司
    /**
     * Parsed money amounts written by showOrderDetail; a source value that
     * StringUtils.isEmptyValue rejects counts as 0.0.
     */
    double waitPrice;
    double favoPrice; // 优惠金额
    double basisPrice; // 基础价格
    double totalPrice;
    TextView basisPriceView; // 基础价格
    TextView waitPriceView; // 等候价格
    TextView userMemoView;//userMemoInfo 乘车人备注信息
    TextView favoPriceView;
    TextView priceCountView; // 总价
    View orderFormLayout; // 报单金额布局
    TextView orderFormView; // 报单金额
    View deductMoneyLayout; // 扣款布局
    TextView deductMoneyView;// 扣款金额
    View compensationLayout; // 补偿金额布局
    TextView compensationView;// 补偿金额
    View additionalCompensationLayout; // 额外补偿金额布局
    TextView additionalCompensationView; // 额外补偿金额
    /**
     * nullToEmpty:null to ""
     *
     * @param s
     */
    private static String nullToEmpty(String s) {
        return StringUtils.isEmptyValue(s) ? "" : s;
    }

    /**
     * 去除首尾空格，最多保留19个字符，空值返回""
     */
    static String trimTime(String s) {
        String result;
        if (s != null && s.trim().length() != 0) {
            result = s.trim();
            if (result.length() > 19) {
                result = result.substring(0, 19);
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 将订单信息显示到界面上
     */
    static void showOrderDetail(OrderHistoryDetailActivity activity) {
        activity.findViewById(R.id.sl_detail).setVisibility(View.VISIBLE);
        activity.orderNoView.setText(activity.order.getOrderNo());
        activity.receiveTimeView.setText(trimTime(activity.order.getReceiveTime()));
        activity.arriveTimeView.setText(trimTime(activity.order.getArriveTime()));
        // Company and user name show 无 when empty, whereas most other text fields fall back to an
        // empty string.
        activity.companyView.setText(StringUtils.isEmptyValue(activity.order.getCustomerName()) ? "无"
                : activity.order.getCustomerName());
        activity.userNameView.setText(StringUtils.isEmptyValue(activity.order.getUserName()) ? "无"
                : activity.order.getUserName());
        activity.leaveAreaView.setText(nullToEmpty(activity.order.getReservedPlace()));
        activity.arriveAreaView.setText(nullToEmpty(activity.order.getTargetAddress()));
        activity.dictTypeView.setText(activity.order.getDictType());
        activity.serviceStartView.setText(trimTime(activity.order.getServiceStartTime()));
        activity.serviceEndView.setText(trimTime(activity.order.getServiceEndTime()));
        int routeKm;
        try {
            // The distance is parsed as a float and truncated toward zero, so "12.7" shows 12;
            // text that is not a number is caught and shown as 0.
            routeKm = (int) Float.parseFloat(activity.order.getKilometerNumber());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            routeKm = 0;
        }
        // Negative distances are clamped, so -3 is shown as 0.
        int shownRouteKm = routeKm < 0 ? 0 : routeKm;
        activity.routeKmView.setText(String.valueOf(shownRouteKm));
        try {
            String startTime = activity.order.getServiceStartTime();
            Date startDate;
            // A time is parsed only when its trimmed text is longer than 15 characters, the length
            // needed for yyyy-MM-dd HH:mm; a shorter value leaves that side null.
            if (startTime != null && startTime.trim().length() > 15) {
                startDate = StringUtils.parseDate("yyyy-MM-dd HH:mm", startTime);
            } else {
                startDate = null;
            }
            String endTime = activity.order.getServiceEndTime();
            Date endDate;
            if (endTime != null && endTime.trim().length() > 15) {
                endDate = StringUtils.parseDate("yyyy-MM-dd HH:mm", endTime);
            } else {
                endDate = null;
            }
            // Used time is written only when both times parsed; otherwise the view keeps whatever
            // text it already had.
            if (startDate != null && endDate != null) {
                // Whole minutes between start and end, with the remainder dropped: a start at
                // 09:10 and an end at 10:05 of the same day give 55.
                long usedMinutes = (endDate.getTime() - startDate.getTime()) / 1000L / 60L;
                activity.usedTimeView.setText(String.valueOf(usedMinutes));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure both views get "0", but the next line then sets the wait time
            // from the order in every case, so only the used time keeps this 0.
            activity.waitTimeView.setText("0");
            activity.usedTimeView.setText("0");
        }
        activity.waitTimeView.setText(activity.order.getWaitTime());
        String discount;
        // 100 means no discount; any other value is shown as its digits followed by 折.
        if (activity.order.getOfferDiscount().intValue() == 100) {
            discount = "无折扣";
        } else {
            // Every '0' character is stripped from the printed value, so a value printing as 90
            // shows 9折 and 85 shows 85折.
            String discountValue = String.valueOf(activity.order.getOfferDiscount()).replaceAll("0", "");
            discount = discountValue + "折";
        }
        activity.discountView.setText(discount);
        activity.tableOrderNoView.setText(nullToEmpty(activity.order.getTableOrderNo()));
        // Shows 无 for an empty supply amount, otherwise the amount followed by 元.
        activity.supplyNoView.setText(StringUtils.isEmptyValue(activity.order.getSupplyMoney()) ? "无"
                : nullToEmpty(activity.order.getSupplyMoney()) + "元");
        activity.wayAreaView.setText(nullToEmpty(activity.order.getWay()));
        activity.memoView.setText(nullToEmpty(activity.order.getMemoInfo()));
        activity.userMemoView.setText(nullToEmpty(activity.order.getUserMemoInfo()));
        activity.carNumView.setText(nullToEmpty(activity.order.getCarNumber()));
        activity.carTypeView.setText(nullToEmpty(activity.order.getCarType()));
        // Double.parseDouble runs only after the empty check, so an empty amount becomes 0.0
        // instead of reaching the parser.
        activity.basisPrice = StringUtils.isEmptyValue(activity.order.getReservedMoney()) ? 0.0
                : Double.parseDouble(activity.order.getReservedMoney());
        activity.waitPrice = StringUtils.isEmptyValue(activity.order.getWaitMoney()) ? 0.0
                : Double.parseDouble(activity.order.getWaitMoney());
        activity.favoPrice = StringUtils.isEmptyValue(activity.order.getDiscountMoney()) ? 0.0
                : Double.parseDouble(activity.order.getDiscountMoney());
        double price = StringUtils.isEmptyValue(activity.order.getRealMoney()) ? 0.0
                : Double.parseDouble(activity.order.getRealMoney());
        // 基础价格为0时显示订单价格
        activity.basisPriceView.setText("￥" + (activity.basisPrice != 0.0 ? activity.basisPrice : price));
        activity.waitPriceView.setText("￥" + activity.waitPrice);
        activity.favoPriceView.setText("￥" + activity.favoPrice);
        // Example: basis 50, wait 5, discount 10 gives 45.0, shown as ￥45.0 because doubles print
        // with a decimal. A basis of 0 counts the order price, as its row shows.
        activity.totalPrice = (activity.basisPrice != 0.0 ? activity.basisPrice : price) + activity.waitPrice - activity.favoPrice;
        activity.priceCountView.setText("￥" + activity.totalPrice);
        String orderDate = activity.order.getReservedTime();
        // ReservedTimeParser splits the one reserved time into three display pieces: date, time,
        // and month, day and week.
        String year = ReservedTimeParser.parseDate(orderDate);
        String date = ReservedTimeParser.parseTime(orderDate);
        String moonWeek = ReservedTimeParser.parseMonthDayWeek(orderDate);
        activity.yearView.setText(year);
        activity.dateView.setText(date);
        activity.moonWeekView.setText(moonWeek);
        // The order-form row is made visible only when a value exists; otherwise it keeps the
        // visibility set in the layout.
        if (!StringUtils.isEmptyValue(activity.order.getOrderForm())) {
            activity.orderFormLayout.setVisibility(View.VISIBLE);
            activity.orderFormView.setText(activity.order.getOrderForm());
        }
        // The compensation, additional compensation and deduction rows are always shown, with 0元
        // when the amount is empty.
        activity.compensationLayout.setVisibility(View.VISIBLE);
        activity.compensationView.setText(
                StringUtils.isEmptyValue(Integer.valueOf(activity.order.getDriverCompensationMoney())) ? "0元"
                        : activity.order.getDriverCompensationMoney() + "元");
        activity.additionalCompensationLayout.setVisibility(View.VISIBLE);
        activity.additionalCompensationView.setText(
                StringUtils.isEmptyValue(activity.order.getDriverAdditionalCompensationMoney()) ? "0元"
                        : activity.order.getDriverAdditionalCompensationMoney() + "元");
        activity.deductMoneyLayout.setVisibility(View.VISIBLE);
        activity.deductMoneyView.setText(StringUtils.isEmptyValue(activity.order.getDriverDeductMoney()) ? "0元"
                : activity.order.getDriverDeductMoney() + "元");
    }

    /**
     * Track whether the time-status block and the user block are expanded; both start collapsed
     * and are flipped on each tap in onClick.
     */
    private boolean timeExpanded = false;
    private boolean userExpanded = false;
    private ImageButton statusExpandButton;
    private LinearLayout statusTimeLayout;
    private LinearLayout timeClickLayout;
    private RelativeLayout userLayout;
    private ImageButton userExpandButton;
    private TextView titleView;
    private Button backButton, phoneButton;

    TextView supplyNoView;// 供应商订单号
    TextView tableOrderNoView; // 报表订单号
    TextView discountView; // 乘车人优惠

    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView loadingText;

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Views registered for route, wait time, prices and car type reach the default case and do
        // nothing here.
        switch (v.getId()) {
            case R.id.btn_call_from_company_phone:
                String phoneNub;
                /*
                 * 如果城市不存在城市服务电话，则拨打总公司电话号码
                 */
                if (StringUtils.isEmptyValue(order.getFromCompanyServicePhone())) {
                    // The order's own service phone is preferred; only when it is empty does the
                    // company phone from the server config get used.
                    phoneNub = app.getServerConfig().getCompanyTelephone();
                } else {
                    phoneNub = order.getFromCompanyServicePhone();
                }
                // When neither number is available, a toast is shown and no dialog opens.
                if (StringUtils.isEmptyValue(phoneNub)) {
                    DialogUtils.showToast(this, "无法获取到电话号码");
                    break;
                }
                // Dialing happens only through DialPhoneListener after the user confirms, not
                // directly from this tap.
                DialogUtils.showMessageDialog(this,
                        getString(R.string.prompt_title), "确定要拨打电话：" + phoneNub,
                        getString(R.string.alert_ok),
                        getString(R.string.alert_cancel), "",
                        new DialPhoneListener(this, phoneNub));
                break;
            case R.id.ll_time_click:
                // 展开按钮的事件响应
                statusTimeLayout.setVisibility(timeExpanded ? View.GONE
                        : View.VISIBLE);
                statusExpandButton
                        .setBackgroundResource(timeExpanded ? R.drawable.expand_open
                                : R.drawable.expand_close);
                timeExpanded = !timeExpanded ? true : false;

                break;

            case R.id.rl_user:
                // 展开按钮的事件响应
                userExpandButton
                        .setBackgroundResource(!userExpanded ? R.drawable.expand_close
                                : R.drawable.expand_open);
                userExpanded = !userExpanded ? true : false;

                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail layout is set before the base onCreate, and every findViewById call below
        // runs after both.
        setContentView(R.layout.history_order_detail);
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.btn_back);

        phoneButton = (Button) findViewById(R.id.btn_phone);


        progressLayout = (LinearLayout) findViewById(R.id.ll_pb);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);// 加载中。。。
        loadingText = (TextView) findViewById(R.id.tv_loading);

        // The top-right button is relabeled as upload and handled by CopyDetailClickListener
        // instead of this activity's onClick.
        phoneButton.setOnClickListener(new CopyDetailClickListener(this));
        titleView.setText("订单详细信息");
        backButton.setOnClickListener(this);
        phoneButton.setText("上传");

        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        receiveTimeView = (TextView) findViewById(R.id.tv_receive_time);
        arriveTimeView = (TextView) findViewById(R.id.tv_arrive_time);
        yearView = (TextView) findViewById(R.id.txt_time_year);
        dateView = (TextView) findViewById(R.id.txt_time_date);
        moonWeekView = (TextView) findViewById(R.id.txt_time_moon_week);
        usedTimeView = (TextView) findViewById(R.id.tv_used_time);
        wayAreaView = (TextView) findViewById(R.id.et_way_area);
        memoView = (TextView) findViewById(R.id.et_memoInfo);
        userMemoView = (TextView) findViewById(R.id.tv_userMemoInfo);//乘车人备注信息
        priceCountView = (TextView) findViewById(R.id.tv_price_count);
        companyView = (TextView) findViewById(R.id.tv_user_gongsi);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        carTypeView = (TextView) findViewById(R.id.et_car_type);
        serviceEndView = (TextView) findViewById(R.id.tv_service_end_time);
        serviceStartView = (TextView) findViewById(R.id.tv_service_start_time);
        leaveAreaView = (TextView) findViewById(R.id.et_leave_area);
        arriveAreaView = (TextView) findViewById(R.id.et_arrive_area);
        carNumView = (TextView) findViewById(R.id.et_car_num);
        dictTypeView = (TextView) findViewById(R.id.tv_dict_type);
        routeKmView = (TextView) findViewById(R.id.btn_route_kil);
        waitTimeView = (TextView) findViewById(R.id.btn_wait_time);
        basisPriceView = (TextView) findViewById(R.id.btn_basis_price);
        waitPriceView = (TextView) findViewById(R.id.btn_wait_price);
        favoPriceView = (TextView) findViewById(R.id.btn_favo_price);

        statusExpandButton = (ImageButton) findViewById(R.id.ibt_order_status_expand);
        statusTimeLayout = (LinearLayout) findViewById(R.id.ll_status_time);
        timeClickLayout = (LinearLayout) findViewById(R.id.ll_time_click);
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
        userExpandButton = (ImageButton) findViewById(R.id.ibt_user_expand);
        tableOrderNoView = (TextView) findViewById(R.id.tv_tableorder_no);
        supplyNoView = (TextView) findViewById(R.id.tv_supply_no);
        discountView = (TextView) findViewById(R.id.tv_offer_discount);
        orderFormLayout = findViewById(R.id.ll_order_form); // 报表金额行
        orderFormView = (TextView) findViewById(R.id.tv_order_form); // 报表金额
        deductMoneyLayout = findViewById(R.id.ll_driver_deductMoney);
        compensationLayout = findViewById(R.id.ll_driver_compensation_money);
        additionalCompensationLayout = findViewById(R.id.ll_driver_additional_compensation_money);
        deductMoneyView = (TextView) findViewById(R.id.tv_driver_deductMoney);
        compensationView = (TextView) findViewById(R.id.tv_driver_compensation_money);
        additionalCompensationView = (TextView) findViewById(R.id.tv_driver_additional_compensation_money);
        /*
         * 路途、等候时间、 基础价格、等候价格、优惠金额 的onclick事件
         */
        routeKmView.setOnClickListener(this);
        waitTimeView.setOnClickListener(this);
        basisPriceView.setOnClickListener(this);
        waitPriceView.setOnClickListener(this);
        favoPriceView.setOnClickListener(this);
        // 展开按钮的事件响应
        timeClickLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        carTypeView.setOnClickListener(this);
        findViewById(R.id.btn_call_from_company_phone).setOnClickListener(
                this);
        // The detail is requested only when an intent exists; the order id comes from the same
        // extra key that OrderHistoryActivity writes.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra(
                    "bundle_key_orderinfo_OrderId");
            // 查询数据


            EKSApplication eksApplication = (EKSApplication) getApplicationContext();
            eksApplication.getServerConfig();
            String baseUrl = ServerConfig.getApplicationUrl();
            StringBuffer sb = new StringBuffer(baseUrl);
            sb.append("/m/order/detail");
            sb.append("?imei=").append(ManagerUtil.getImei(this));
            // The order id is appended as given; a missing extra would send an empty or null value
            // to the server.
            sb.append("&orderId=").append(orderId);

            // Unlike the list request, no Cookie or BRCY-Mobile header is added to this request.
            HttpTask task = new RequestHeaders(this);
            task.setRequest(sb.toString(), HttpMethod.GET);
            task.setCachePolicy(CachePolicy.NOCACHE);
            task.setAsync(true);

            // The response goes to DetailResponseCallback, which receives this activity as its
            // target.
            task.setCallback(new DetailResponseCallback(this));
            task.execute();
        }
        super.registerNetworkReceiver();
    }

    final private int requestCodeDetail = 201;

    final private int requestCodeUpload = 202;
    /**
     * DetailHandler is bound to this activity, so messages it handles can reach the activity's
     * fields and views.
     */
    Handler handler = new DetailHandler(this);
    /**
     * Holds the loaded order; showOrderDetail reads every displayed value from it, and onClick
     * uses it for the service phone.
     */
    OrderTask order;

}
