/*
 * Shows a dialog-style picker for an order time. It has a day wheel with five consecutive days
 * from the initial date, hour and minute wheels, and a label that follows every wheel change. The
 * initial time comes from the "date_init_time" extra in "yyyy-MM-dd HH:mm" form and falls back to
 * now. Confirming returns the picked time under "date_retult_time" with result code 109, unless it
 * is before the current minute. Cancel or a tap on the shadow closes the picker without a result.
 */
package com.android.xks.activity.datepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;
import com.android.xks.widget.wheel.WheelAdapter;
import com.android.xks.widget.wheel.WheelListener;
import com.android.xks.widget.wheel.WheelView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/** 服务单-时间选择器 */
public class DatePickerActivity extends BaseActivity implements View.OnClickListener, WheelListener {
	
	/**
	 * Each entry holds the Date behind the day-wheel item at the same index.
	 */
	private Date[] dates = new Date[5];
	private TextView timeText;
	private LinearLayout shadowLayout;
	private LinearLayout showLayout;
	WheelView dayWheel;
	WheelView hourWheel;
	WheelView minuteWheel;

	// 年份
	private int year;

	// 月份
	private int month;
	private long initTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.date_picker_layout);
		shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
		showLayout = (LinearLayout) findViewById(R.id.ll_show);
		timeText = (TextView) findViewById(R.id.tv_time);
		// 显示对话框动画
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		scaleAnimation.setFillAfter(true);
		showLayout.setAnimation(scaleAnimation);

		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_route);
		shadowLayout.setAnimation(alphaAnimation);
		 
		dayWheel = (WheelView) findViewById(R.id.day);
		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.mins);
		
		initTime = System.currentTimeMillis();
		if (getIntent() != null) {
			String tempInitTime = getIntent().getStringExtra("date_init_time");
			if (!StringUtils.isEmptyValue(tempInitTime)) {
				try {
					// A parse failure is ignored and leaves initTime at the current time.
					initTime = StringUtils.parseDate("yyyy-MM-dd HH:mm", tempInitTime).getTime();
				} catch (Exception e) {
				}
			}
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(initTime);
		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based; on confirm this field is overwritten with a one-based
		// month.
		month = calendar.get(Calendar.MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);

		/* 日期选择器 */
		String[] rawDates = new String[5];
		long dateMillisecond = initTime;
		Date date = new Date(dateMillisecond);
		for (int i = 0; i < rawDates.length; i++) {
			// 第一天为初始日期，其后逐日递增
			if (i != 0)
				dateMillisecond += (3600 * 1000 * 24);
			date = new Date(dateMillisecond);
			dates[i] = date;
			String formatDate = StringUtils.formatDate("MM月dd日 ", date);
			Calendar dayCalendar = Calendar.getInstance();
			dayCalendar.setTime(date);
			int weekday = dayCalendar.get(Calendar.DAY_OF_WEEK);
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
			switch (weekday) {
			case 1:
				formatDate += " 周日";
				break;
			case 2:
				formatDate += " 周一";
				break;
			case 3:
				formatDate += " 周二";
				break;
			case 4:
				formatDate += " 周三";
				break;
			case 5:
				formatDate += " 周四";
				break;
			case 6:
				formatDate += " 周五";
				break;
			case 7:
				formatDate += " 周六";
				break;
			}
			rawDates[i] = formatDate;
		}

		// 设置字体大小
		int textSize = 26;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Screens shorter than 800 pixels use 17; all others keep 26.
		if (getWindowManager().getDefaultDisplay().getHeight() < 800) {
			textSize = 17;
		} else if (getWindowManager().getDefaultDisplay().getHeight() > 800) {
		}
		
		dayWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;

		dayWheel.setCyclic(false);

		dayWheel.setAdapter(new WheelAdapter(rawDates));
		dayWheel.setCurrentItem(rawDates.length);
		
		// The hour and minute wheels' item indexes are used directly as the hour and minute in the
		// label and the result.
		hourWheel.setAdapter(new WheelAdapter(23, "%02d时" ));
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItem(hour);
		
		minuteWheel.setAdapter(new WheelAdapter(59, "%02d分"));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(mins);
		
        String day = StringUtils.formatDate("MM月dd日", dates[dayWheel.getCurrentItem()]);
        String hourText = hourWheel.getCurrentItem() + "时";
        String min = minuteWheel.getCurrentItem() + "分";
		timeText.setText("下单时间:" + day + " " + hourText + min);
		
		findViewById(R.id.btn_datetime_cancel).setOnClickListener(this);
		findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
		shadowLayout.setOnClickListener(this);
		
		dayWheel.addWheelListener(this);
		hourWheel.addWheelListener(this);
		minuteWheel.addWheelListener(this);

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onWheelChanged() {
			String day = StringUtils.formatDate("MM月dd日", dates[dayWheel.getCurrentItem()]);
			String hour = hourWheel.getCurrentItem() + "时";
			String min = minuteWheel.getCurrentItem() + "分 ";
			timeText.setText("下单时间:" + day + " " + hour + min);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes all three wheels a quarter second after each resume, through
		// WheelRefreshRunnable.
		new Handler().postDelayed(new WheelRefreshRunnable(this), 250);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_datetime_sure:{
				DecimalFormat decimalFormat = new DecimalFormat("00");
				// The year comes from the picked day, so the wheel can roll into the next year.
				// Starting on 30 December, picking 2 January gives the following year.
				String yearText = StringUtils.formatDate("yyyy", dates[dayWheel.getCurrentItem()]);
				year = Integer.parseInt(yearText);
				// Date.getMonth is zero-based, hence the +1; getDate is the day of the month.
				month = dates[dayWheel.getCurrentItem()].getMonth() + 1;
				int day = dates[dayWheel.getCurrentItem()].getDate();
				String time;
				// Formatting and reparsing drops the seconds, so 10:15:40 becomes 10:15. With the
				// 59 s allowance, 10:14 (10:14:59) is rejected and 10:15 is accepted.
				String nowtime = StringUtils.formatDate("yyyy-MM-dd HH:mm", new Date());
				time = (year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) )
						+ " " + decimalFormat.format(hourWheel.getCurrentItem()) + ":" + decimalFormat.format(minuteWheel.getCurrentItem());
				Date pickedDate = StringUtils.parseDate("yyyy-MM-dd HH:mm", time);
				Date nowDate = StringUtils.parseDate("yyyy-MM-dd HH:mm", nowtime);
				
				//容错59s
				if(pickedDate.getTime() + 59 * 1000 >= nowDate.getTime()){
					Intent intent = new Intent();
					intent.putExtra("date_retult_time", time);
					setResult(109, intent);
				} else {
					DialogUtils.showToast(this, "选择的时间不能小于当前时间");
					// break skips finish, so the picker stays open for another choice.
					break;
				}
			}
		// A confirmed valid time falls through to here, so the activity finishes right after
		// setResult.
		case R.id.ll_shadow:
		case R.id.btn_datetime_cancel:
			finish();
			break;
		}		
	}
}
