/*
 * Shows a driver's attendance calendar for the current month or the one before it, fetching one
 * month at a time from the server. loadMonth stores the chosen month in selectedYear and
 * selectedMonth, hides the calendar and sends an async GET. onResponse turns the JSON into one
 * AttendanceItem per day in items, then posts a code to AttendanceHandler, which changes the
 * views. Cells and later leave requests read year, month, today, the selected month and
 * allowCancel from this activity, and they share its httpRequest field.
 */
package com.android.xks.activity.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.app.http.ResponseCallback;
import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.CalendarUtil;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司机考勤界面
 */
public class AttendanceActivity extends AbstractBaseFrameActivity implements
		View.OnClickListener, ResponseCallback {
	LinearLayout loadingLayout;
	ProgressBar progressBar;
	TextView loadingText;
	/**
	 * 上月，下月按钮
	 */
	private Button lastMonthButton, nextMonthButton;
	/**
	 * 年月
	 */
	private TextView yearMonthText;

	/**
	 * 日历表主体
	 */
	GridView calendarGrid;

	/**
	 * Cells for the shown month. onResponse fills it with days only; the handler then adds weekday
	 * headers in front and blank cells at the end.
	 */
	List<AttendanceItem> items;

	/**
	 * 当前年份
	 */
	int year;
	/**
	 * 当前月份
	 */
	int month;
	/**
	 * 今天是本月第几日，1—31
	 */
	int today;
	/**
	 * 选中的年
	 */
	int selectedYear;
	/**
	 * 选中的月
	 */
	int selectedMonth;

	/**
	 * The one outstanding request. Month loads and ConfirmListener's leave changes are both stored
	 * here, so starting a month load cancels whichever request was stored last.
	 */
	HttpTask httpRequest;

	/**
	 * 表示正常考勤
	 */
	private final String typeNormal = "0";
	/**
	 * 表示请假
	 */
	private final String typeLeave = "1";

	/**
	 * Message codes for the handler. AttendanceHandler and AttendanceCallback use the same values
	 * as the literals 1 to 4, so a change here must be made there too.
	 */
	private final int msgLoaded = 1;
	private final int msgError = 2;
	private final int msgUpdated = 3;
	private final int msgFailed = 4;

	/**
	 * 是否允许司机取消管理员给设置的考勤记录
	 */
	boolean allowCancel = true;

	/**
	 * The handler is created along with the activity, so it runs on the UI thread that built it;
	 * network callbacks post to it instead of touching views.
	 */
	Handler handler = new AttendanceHandler(this);

	@Override
	protected final int getLayoutId() {
		return R.layout.attendance;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_attend;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_lastmonth: {// last month
			// Works from the current month, not the one shown: in January the previous month
			// becomes 12 of the year before. Hiding this button and showing the other keeps
			// browsing to these two months.
			int month = this.month;
			int year = this.year;
			month--;
			if (month <= 0) {
				month = 12;
				year--;
			}
			yearMonthText.setText(String.valueOf(year) + "年" + month + "月");
			lastMonthButton.setVisibility(View.INVISIBLE);
			nextMonthButton.setVisibility(View.VISIBLE);
			loadMonth(year, month);
			break;
		}
		case R.id.btn_nextmonth: {// next month
			yearMonthText
					.setText(String.valueOf(year) + "年" + this.month + "月");
			lastMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.INVISIBLE);
			loadMonth(year, this.month);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lastMonthButton = (Button) findViewById(R.id.btn_lastmonth);
		nextMonthButton = (Button) findViewById(R.id.btn_nextmonth);
		calendarGrid = (GridView) findViewById(R.id.my_calendar);
		yearMonthText = (TextView) findViewById(R.id.tv_yearmonth);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		Time time = new Time();
		time.setToNow();
		year = time.year;
		// Time.month counts from 0, so adding 1 gives 1 to 12.
		month = time.month + 1;
		today = time.monthDay;

		yearMonthText.setText(String.valueOf(year) + "年" + month + "月");

		lastMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);

		loadMonth(this.year, this.month);
		super.registerNetworkReceiver();
	}

	/**
	 * 加载指定月份的考勤数据
	 * 
	 * @param year
	 * @param month
	 */
	private void loadMonth(int year, int month) {
		loadingLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_calender).setVisibility(View.GONE);

		// Stops the request still stored from an earlier load or leave change before a new one
		// replaces it.
		if (httpRequest != null)
			httpRequest.cancel();

		// onResponse builds the day list from these, and the adapter compares selectedMonth with
		// month. They must be set before the request starts.
		this.selectedYear = year;
		this.selectedMonth = month;

		EKSApplication application = (EKSApplication) getApplicationContext();
		application.getServerConfig();
		String serverPrefix = ServerConfig.getApplicationUrl();

		StringBuffer sb = new StringBuffer(serverPrefix);
		sb.append("/m/driverattendance/index");
		sb.append("?imei=").append(ManagerUtil.getImei(this));
		sb.append("&year=").append(year);
		// Pads the month to two digits: 3 becomes 03, and 11 stays 11.
		sb.append("&month=")
				.append(month < 10 ? ("0" + month) : String.valueOf(month));

        httpRequest = new RequestHeaders(this);
        httpRequest.setRequest(sb.toString(),HttpMethod.GET);
        httpRequest.setCachePolicy(CachePolicy.NOCACHE);
        httpRequest.setAsync(true);
        httpRequest.setCallback(this);
        httpRequest.execute();

	}

    @Override
    public void onResponse(int statusCode, byte[] body) {
        // A status other than 200 only shows the busy text; items and allowCancel keep their old
        // values.
        if(statusCode != 200) {
            handler.sendEmptyMessage(msgError);
            return;
        }
        try {
            String msg = StringUtils.decodeUtf8Json(body);
            JSONObject jsonObj = new JSONObject(msg);
            if (jsonObj.getBoolean("result")) {
                // Only the text false, in any case, turns cancelling off; a missing key gives an
                // empty string and leaves it allowed. Each record below uses the same rule.
                String allow = jsonObj.optString("allowCancelManagedAttendance");
                if ("false".equalsIgnoreCase(allow))
                    allowCancel = false;
                else
                    allowCancel = true;

                JSONArray datas = jsonObj.getJSONArray("infos");
                int count = datas.length();

                Map<String, AttendanceItem> attdMap = new HashMap<String, AttendanceItem>(
                        count);
                for (int i = 0; i < count; i++) {
                    JSONObject obj = datas.getJSONObject(i);
                    String date = obj.getString("date");// yyyy-MM-dd
                    String attendanceType = obj.optString("attendanceType");
                    String allowcancel = obj
                            .optString("allowCancelAttendance");

                    // Keeps the day part and drops one leading zero, so a date ending in -05 is
                    // keyed as 5 and -10 stays 10. A later record for the same day replaces an
                    // earlier one.
                    date = date.substring(date.lastIndexOf("-") + 1);
                    if (date.startsWith("0"))
                        date = date.substring(1);

                    AttendanceItem item = new AttendanceItem(this);
                    item.date = date;
                    // Any other type, including a missing one, counts as normal attendance.
                    item.attendanceType = (typeLeave.equals(attendanceType)) ? typeLeave
                            : typeNormal;
                    item.allowCancel = !"false".equalsIgnoreCase(allowcancel);

                    attdMap.put(date, item);
                }

                // The days come from the selected month. A day takes its server record only when
                // its string equals the key form above; otherwise it gets a default normal,
                // cancellable item.
                List<String> daysInOneMonth = CalendarUtil.getMonthDays(
                        selectedYear, selectedMonth);

                items = new ArrayList<AttendanceItem>();
                for (int i = 0; i < daysInOneMonth.size(); i++) {
                    AttendanceItem item;
                    if (attdMap.containsKey(daysInOneMonth.get(i))) {
                        item = attdMap.get(daysInOneMonth.get(i));
                    } else {
                        item = new AttendanceItem(this);
                        item.date = daysInOneMonth.get(i);
                        item.attendanceType = typeNormal;
                        item.allowCancel = true;
                    }
                    items.add(item);
                }

                handler.sendEmptyMessage(msgLoaded);
            } else {
                // When result is false, the server's own text goes to the handler as a failure
                // toast. A missing msg key throws, and the catch then shows the busy text.
                Message message = new Message();
                message.obj = jsonObj.getString("msg");
                message.what = msgFailed;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(msgError);
        }
    }
}
