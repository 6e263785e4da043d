/*
 * Builds the list of cells for a month view: blank strings up to the weekday of the 1st, then the
 * day numbers as strings. It gets that weekday by counting every day from 1800 up to the month,
 * using the two private helpers for leap years and month lengths.
 */
package com.android.xks.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历工具类
 */
public final class CalendarUtil {
	public static String[] weekdayNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 获取当月日期列表, 前面以空字符串补齐到当月1日所在的星期
	 * @param year 年
	 * @param month 月(1-12)
	 */
    public static List<String> getMonthDays(int year, int month) {
        int totalDays = 0;
        // Adds up whole years from 1800 up to the year before the requested one; a year before
        // 1800 adds nothing.
        for (int i = 1800; i < year; i++) {
        	boolean isLeapYear = isLeapYear(i);// 判断是否是闰年
        	if(isLeapYear) {
        		totalDays += 366;
        	} else {
        		totalDays += 365;
			}
        }
        for (int i = 1; i < month; i++) {
        	int daysinmon = getDaysInMonth(year, i);// 当月天数
        	totalDays += daysinmon;
        }
        // 当月1日是星期几(0为周日)
        int weekday = (totalDays + 1) % 7;
        List<String> dayNumberList = new ArrayList<String>();// 用来存放日期的集合
        int daysInMonth = getDaysInMonth(year, month);// 当月天数
        // 填充日历上空闲部分,补全空白,使日期以周为单位对齐
        int blankDaysLen = weekday;
        // The number of blank entries equals the weekday index, so list position modulo 7 matches
        // the column in weekdayNames.
        for (int i = 0; i < blankDaysLen; i++) {
        	dayNumberList.add("");
        }
        for (int day = 1; day <= daysInMonth; day++) {
        	dayNumberList.add(day + "");
        }
        return dayNumberList;
    }

    // 能被4整除即视为闰年
    private static boolean isLeapYear(int year) {
        return year % 400 == 0 || year % 4 == 0 && year % 400 != 0;
    }

    /**
     * Month values outside 1 to 12 fall through the switch and return 0, so getMonthDays then
     * returns only the leading blanks.
     */
    private static int getDaysInMonth(int year, int month) {
        int days = 0;
        switch (month) {
	        case 1:
	        case 3:
	        case 5:
	        case 7:
	        case 8:
	        case 10:
	        case 12:
	        	days = 31;
	        	break;
	        case 4:
	        case 6:
	        case 9:
	        case 11:
	        	days = 30;
	        	break;
	        case 2:
	        	days = isLeapYear(year) ? 29 : 28;
	        	break;
        }
        return days;
    }

}
