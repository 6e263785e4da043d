/*
 * Static helpers that split a reserved-time string of the form "yyyy-MM-dd HH:mm" into parts. Each
 * returns "" for null or blank input, and null when the separator it looks for is missing or
 * misplaced.
 */
package com.android.xks.activity.order;

import java.util.Calendar;

final class ReservedTimeParser {
		/**
		 * Returns the four characters before the first '-' only when that '-' is at index 4;
		 * "12345-..." or "5-..." give null.
		 */
		static String parseDate(String reservedTime){
			String date = null;
			
			if(reservedTime == null || reservedTime.trim().length() == 0)
				return "";
			
			int idx = reservedTime.indexOf('-');	// 年与月之间用'-'分隔
			if(idx == 4){							// 得到年份 yyyy
				date = reservedTime.substring(0, idx);  
			}
			return date;
		}
		
		static String parseTime(String reservedTime){
			String time = null;
			
			if(reservedTime == null || reservedTime.trim().length() == 0)
				return "";
			
			// Returns everything after the first space, so "yyyy-MM-dd HH:mm" yields "HH:mm"; no
			// space, or a space at index 0, gives null.
			int idx = reservedTime.indexOf(' ');	// Date与time间用一个空格分隔
			if(idx > 0){							// 已得到完整的时间 HH:mm
				time = reservedTime.substring(idx+1);
			}
			return time;
		}
		static String parseMonthDayWeek(String reservedTime){
			String monthDayWeek = null;
			
			if(reservedTime == null || reservedTime.trim().length() == 0)
				return "";
			
			int idx = reservedTime.indexOf(' ');	// Date与time间用一个空格分隔 YYYY-MM-DD
			
			// No space (-1) or a space before index 8 means the date part is too short, so null is
			// returned after logging.
			if(idx < 8){ 											// 日期不完整
				System.out.println("parseMonthDayWeek() idx!=4 reservedTime: " + reservedTime);
			} else {								// 已得到完整的日期
				String ymd = reservedTime.substring(0, idx);
			 
				
				Calendar cal = Calendar.getInstance();
				String[] ymds = ymd.split("-");
				if (ymds.length != 3) {
					System.out.println("parseMonthDayWeek() idx!=3 ymd: " + ymd);
					return monthDayWeek;
				}
				
				cal.set(Calendar.YEAR, Integer.parseInt(ymds[0]));
				// Calendar months are zero-based, hence -1; a non-numeric part throws
				// NumberFormatException to the caller.
				cal.set(Calendar.MONTH, Integer.parseInt(ymds[1]) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ymds[2]));
				// WEEK_OF_YEAR depends on the default locale's first day of week and minimal days
				// in the first week.
				int week = cal.get(Calendar.WEEK_OF_YEAR);
				
				// One leading zero is dropped, so "05" becomes "5" and "00" becomes "0".
				if (ymds[1].startsWith("0"))
					ymds[1] = ymds[1].substring(1);
				if (ymds[2].startsWith("0"))
					ymds[2] = ymds[2].substring(1);
				
				
				
				// The result has the form "M月D日  W周": month, 月, day, 日, two spaces, week number,
				// 周.
				monthDayWeek = new StringBuilder(ymds[1]).append("月")
						.append(ymds[2]).append("日").append("  ").append(week).append("周").toString();
			}
			return monthDayWeek;
		}
}
