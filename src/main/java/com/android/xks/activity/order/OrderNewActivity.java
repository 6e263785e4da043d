/*
 * Lets a user create a new order and send it to the server. The main submit button reads the form,
 * checks the start place, name and phone, may attach the current location coordinate, and asks for
 * confirmation. The alternate button builds an order from the current location, the present time
 * and the first company telephone, then asks for confirmation. submitOrder is a static helper that
 * posts an order asynchronously and stores its progress dialog in the activity's progressDialog
 * field. The start time comes back from a date picker through onActivityResult, and onResume
 * rebuilds the recent incoming-call list in callLogs.
 */
package com.android.xks.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.activity.datepicker.DatePickerActivity;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.baidu.mapapi.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderNewActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. Only result code 109 is used, and the picked text
        // arrives in the date_retult_time extra.
        if (data != null) {
            switch (resultCode) {
                case 109:
                    String pickedTime = data.getStringExtra("date_retult_time");
                    startTimeView.setText(pickedTime);
                    break;
                default:
                    break;
            }
        }
    }

    private TextView titleView;
    private Button backButton;
    private Button phoneButton;
    private Button callLogButton;

    private EditText outsetEdit;
    private EditText endEdit;
    private TextView startTimeView;
    EditText userNameEdit;
    EditText userPhoneEdit;
    EditText buchongEdit;
    private EditText reservedMoneyEdit;

    private View submitView;
    private final int modeOne = 1;
    private final int modeTwo = 2;

    public OrderNewActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_new);
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.btn_back);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        outsetEdit = (EditText) findViewById(R.id.et_outset);
        endEdit = (EditText) findViewById(R.id.et_end);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        userNameEdit = ((EditText) findViewById(R.id.et_user_name));
        userPhoneEdit = ((EditText) findViewById(R.id.et_user_phone));
        buchongEdit = (EditText) findViewById(R.id.et_start_buchong);
        reservedMoneyEdit = (EditText) findViewById(R.id.et_reservedmoney);
        submitView = findViewById(R.id.btn1);

        // Keeps this field numeric: "1a2" becomes "12" and a field without digits becomes "0".
        buchongEdit.addTextChangedListener(new TextWatcher() {// 要限制时间的选项只能输入数字

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        String d = s.toString();
                        // The regex accepts only digit strings, so empty or mixed text is
                        // rewritten. The setText call fires this watcher again, but the new text
                        // is all digits, so the condition fails and the recursion stops.
                        if (!d.matches("^\\d*$") || d.equals("")) {
                            int k;
                            if (d.replaceAll("\\D", "").equals(""))
                                k = 0;
                            else
                                k = Integer.parseInt(d.replaceAll("\\D", ""));
                            ((EditText) findViewById(R.id.et_start_buchong)).setText(k + "");
                            ((EditText) findViewById(R.id.et_start_buchong)).setSelection(
                                    ((EditText) findViewById(R.id.et_start_buchong)).getText().toString().length());

                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        titleView.setText(R.string.txt_neworder);
        phoneButton.setText("提交订单");
        // The default start time is now, to the minute, in yyyy-MM-dd HH:mm form, the same format
        // the alternate order uses.
        startTimeView
                .setText(StringUtils.formatDate("yyyy-MM-dd HH:mm", new Date(System.currentTimeMillis())));
        // The start field is prefilled with the current district. That prefix later decides
        // whether the location coordinate is attached to the order.
        outsetEdit.setText(StringUtils.trimSpaces(LocationOverlay.getDistrict()));

        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        callLogButton = (Button) findViewById(R.id.btn_to_calllog);
        callLogButton.setOnClickListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager wm = getWindowManager();

        // Screens whose default display height is 800 pixels or less get call-log button text of
        // size 9. Taller screens keep the layout's size.
        if (wm.getDefaultDisplay().getHeight() < 800)
            callLogButton.setTextSize(9);
        else if (wm.getDefaultDisplay().getHeight() == 800)
            callLogButton.setTextSize(9);
        super.registerNetworkReceiver();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone:
                // The order is built before validation, so the checks below read the trimmed
                // values stored in orderTask, not the raw field text.
                OrderTask orderTask = new OrderTask();
                orderTask.setUserName(StringUtils.trimSpaces(userNameEdit.getText().toString()));
                orderTask.setUserPhone(StringUtils.trimSpaces(userPhoneEdit.getText().toString()));
                String userCity = LocationOverlay.getCity();
                String userStart = StringUtils.trimSpaces(outsetEdit.getText().toString());
                orderTask.setReservedPlace(userStart);
                orderTask.setTargetAddress(StringUtils.trimSpaces(endEdit.getText().toString()));
                orderTask.setReservedTime(StringUtils.trimSpaces(startTimeView.getText().toString()));
                orderTask.setReservedMoney(StringUtils.trimSpaces(reservedMoneyEdit.getText().toString()));
                boolean valData = false;
                // The checks run in a fixed order: start place, then customer name, then phone.
                // Only the first missing value shows a toast and takes focus, and valData stays
                // false.
                if (StringUtils.isEmptyValue(orderTask.getReservedPlace())) {
                    DialogUtils.showToast(this, "请输入出发地点");
                    outsetEdit.requestFocus();
                } else if (StringUtils.isEmptyValue(orderTask.getUserName())) {
                    DialogUtils.showToast(this, "请输入客户姓名");
                    userNameEdit.requestFocus();
                } else if (StringUtils.isEmptyValue(orderTask.getUserPhone())) {
                    DialogUtils.showToast(this, "请输入客户电话");
                    userPhoneEdit.requestFocus();
                } else {
                    valData = true;
                }
                if (valData) {
                    String districtName = LocationOverlay.getDistrict();
                    if (districtName == null)
                        Log.e("OrderNewActivity", "strAddr is null.");
                    GeoPoint point = LocationOverlay.getLocation();
                    // The coordinate is attached only when the typed start still begins with the
                    // located district. If the user replaced the prefilled place, the device
                    // position would not match it, so no coordinate is sent.
                    if (point != null && districtName != null && districtName.trim().length() > 0
                            && userStart.startsWith(districtName)) {
                        // E6 values are integer microdegrees, so a latitudeE6 of 39915000 becomes
                        // 39.915. The string is latitude then longitude, separated by a comma.
                        String coordinate = point.getLatitudeE6() / 1E6 + "," + point.getLongitudeE6() / 1E6;
                        orderTask.setReservedPlaceCoordinate(coordinate);
                    } else if (point == null) {
                        Log.e("OrderNewActivity", "The 'point' [it came from BaiduLocation.getMyPosition()] is null,"
                                + " can't get coordinate info from it.");
                    }

                    // The city is read when the button is clicked and passed to the listener with
                    // the order. An empty city is rejected later in submitOrder.
                    DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "确定要提交订单吗？", "提交订单",
                            getString(R.string.alert_cancel), null, new OrderNewConfirmListener(this, orderTask, userCity));
                }
                break;
            case R.id.btn1:
                // This quick order needs no user input: a placeholder name, the current district
                // as the start, the current time, and empty target and money values.
                orderTask = new OrderTask();
                orderTask.setUserName(StringUtils.trimSpaces("未知"));
                userCity = LocationOverlay.getCity();
                orderTask.setReservedPlace(StringUtils.trimSpaces(LocationOverlay.getDistrict()));
                orderTask.setTargetAddress("");
                orderTask.setReservedTime(StringUtils.formatDate("yyyy-MM-dd HH:mm",
                        new Date(System.currentTimeMillis())));
                orderTask.setReservedMoney("");

                String phones = ((EKSApplication) this.getApplicationContext()).getServerConfig()
                        .getCompanyTelephone();
                // A trailing comma is removed before splitting, so "111,222," becomes "111,222".
                // The first entry, "111", is used as the order phone.
                if (phones.endsWith(",")) {
                    phones = phones.substring(0, phones.lastIndexOf(","));
                }
                String[] phoneArray = phones.split(",");
                orderTask.setUserPhone(StringUtils.trimSpaces((phoneArray != null && phoneArray.length > 0) ? phoneArray[0]
                        : phones));

                // 订单地址的位置
                if (!StringUtils.isEmptyValue(LocationOverlay.getDistrict()) && LocationOverlay.getLocation() != null) {
                    // Unlike the main path, the coordinate is attached whenever a district and a
                    // location exist, because the start place here is the district itself.
                    GeoPoint startPoint = LocationOverlay.getLocation();
                    String coordinate = startPoint.getLatitudeE6() / 1E6 + "," + startPoint.getLongitudeE6() / 1E6;
                    orderTask.setReservedPlaceCoordinate(coordinate);
                }
                DialogUtils.showMessageDialog(this, getString(R.string.prompt_title), "确定要提交订单吗？", "提交订单",
                        getString(R.string.alert_cancel), null, new OrderNewAlternateConfirmListener(this, orderTask, userCity));
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_start_time:// 打开时间选择器
            {
                String startTime = startTimeView.getText().toString();
                Intent intent = new Intent(OrderNewActivity.this, DatePickerActivity.class);
                intent.putExtra("date_init_time", startTime);
                // Request code 0 is not checked on return. The picked time is matched only by
                // result code 109 in onActivityResult.
                startActivityForResult(intent, 0);
            }
                break;
            case R.id.btn_to_calllog:// 呼叫记录按钮被点击
                DialogUtils.showAdapterDialog(this, "选择来电", new CallLogAdapter(this), null, null, null, new PhoneChoiceClickListener(this) ,null);
                break;
            default:
                break;
        }
    }

    // 提交新订单到服务器
    static void submitOrder(OrderNewActivity activity, OrderTask orderTask, String cityName) {
        // The network is checked first and the city second. Either failure shows a toast and sends
        // nothing, and no progress dialog is opened.
        if (!ManagerUtil.isNetworkAvailable(activity)) {
            DialogUtils.showToast(activity, R.string.alert_no_net);
        } else if (StringUtils.isEmptyValue(cityName)) {
            DialogUtils.showToast(activity, "定位不到城市信息，请检查网络后重试");
        } else {
            // The dialog is stored on the activity so that other code holding the activity can
            // reach it, such as the cancel listener and the response callback.
            activity.progressDialog = DialogUtils.showProgressDialog(activity,
                    activity.getString(R.string.progress_title_wait_please), "正在提交订单...");
            activity.app.getServerConfig();
            String url = ServerConfig.getApplicationUrl() + "/m/order/submitNewOrderInfo";
            HttpTask request = new RequestHeaders(activity);
            request.setRequest(url, HttpMethod.POST);
            request.setCachePolicy(CachePolicy.NOCACHE);
            request.setAsync(true);
            request.addParam("reservedPlace", orderTask.getReservedPlace());
            // The coordinate is the only optional parameter. Every other field is sent even when
            // empty, as with the alternate order's empty target address and money.
            if (!StringUtils.isEmptyValue(orderTask.getReservedPlaceCoordinate())) {
                request.addParam("reservedPlaceCoordinate", orderTask.getReservedPlaceCoordinate());
            }
            request.addParam("targetAddress", orderTask.getTargetAddress());
            request.addParam("reservedTime", orderTask.getReservedTime());
            request.addParam("userName", orderTask.getUserName());
            request.addParam("userPhone", orderTask.getUserPhone());
            request.addParam("reservedMoney", orderTask.getReservedMoney());
            request.addParam("imei", ManagerUtil.getImei(activity));
            request.addParam("cityName", cityName);
            if (activity.progressDialog != null) {
                // Cancelling the progress dialog hands control to a listener that holds this
                // request. The dialog is null-checked because the helper's return value is not
                // assumed.
                activity.progressDialog.setOnCancelListener(new RequestCancelListener(activity, request));
            }
            // The callback has to be set before execute, because the request runs asynchronously
            // and may finish at any time after it starts.
            request.setCallback(new CreateOrderResponseCallback(activity));
            request.execute();
        }
    }

    /**
     * Rebuilt on every resume, so it reflects calls made while this screen was in the background.
     */
    List<CallLogItem> callLogs = new ArrayList<CallLogItem>();

    @Override
    protected void onResume() {
        // Clearing the list first stops repeated resumes from appending duplicate entries.
        callLogs.clear();
        String[] projection = new String[]{android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.CACHED_NAME, android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.DATE,
                android.provider.CallLog.Calls.DURATION};
        // 这里selection是一个约束条件，相当于sqlite数据库中的where，这样写表示取CallLog.Calls.TYPE =
        // CallLog.Calls.INCOMING_TYPE的记录，即来电记录
        String selection = android.provider.CallLog.Calls.TYPE + " = ?";
        String[] selectionArgs = new String[]{CallLog.Calls.INCOMING_TYPE + ""};
        // 按照日期倒序排列
        String sortOrder = android.provider.CallLog.Calls.DATE + " DESC";
        // 根据条件取得cursor
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        // The query sorts newest first, and the bound i <= 4 keeps at most five entries, positions
        // 0 to 4. Fewer rows are taken if the cursor has fewer.
        for (int i = 0; i < cursor.getCount() && i <= 4; ++i) {
            cursor.moveToPosition(i);
            String number = cursor.getString(0);// 返回NUMBER字段
            String name = cursor.getString(1);// 根据实际情况，有可能返回null
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM月dd日");
            // Column 3 is DATE, read as text and parsed to epoch milliseconds. It is then shown as
            // hour, minute, month and day.
            String ago = formatter.format(new Date(Long.parseLong(cursor.getString(3))));
            CallLogItem item = new CallLogItem(this, name, number, ago);
            callLogs.add(item);
        }
        cursor.close();
        super.onResume();
    }

    /**
     * Set by submitOrder while a request is running. It is null until the first submission.
     */
    ProgressDialog progressDialog;
    Handler handler = new OrderNewHandler(this);

}
