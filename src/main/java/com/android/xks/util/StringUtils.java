/*
 * Static string helpers: trimming ASCII and full-width spaces, formatting and parsing dates,
 * treating null, "" and "null" as empty, and cutting the JSON object out of a server reply.
 */
package com.android.xks.util;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public final class StringUtils {
	/**
	 * 去除字符串首尾的空格和全角的空格
	 * @param value 要处理的字符串Value
	 * @return 处理后的字符串
	 */
	public static String trimSpaces(String value) {
		// Null, "" and "null" in any case all return "".
		if (isEmptyValue(value))
			return "";

		int len = value.length();
		boolean trimStart = true;
		boolean trimEnd = true;
		String returnValue = value;

		// Each pass strips at most one character from each end: "  a  " becomes " a " and then
		// "a", and the loop stops after at most len passes.
		for (int i = 1; i <= len; i++) {
			if (trimStart && returnValue.length() > 0) {
				char first = returnValue.charAt(0);
				
				if (first == ' ' || first == '　') {
					returnValue = returnValue.substring(1, returnValue.length());
				} else {
					trimStart = false;
				}
			}

			// The end is trimmed only while more than one character is left; a lone space is
			// removed by the start check instead.
			if (trimEnd && returnValue.length() > 1) {
				char last = returnValue.charAt(returnValue.length() - 1);
				if (last == ' ' || last == '　') {
					returnValue = returnValue.substring(0, returnValue.length() - 1);
				} else {
					trimEnd = false;
				}
			}
			if (!trimStart && !trimEnd) {
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * 将日期格式化为指定格式的字符串形式
	 * @param format 日期格式
	 * @param date 要格式化的日期
	 * @return 格式化后的日期字符串
	 */
	public static String formatDate(String format, Date date) {
		// A new formatter is made on every call, so no formatter state is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * 解码UTF8 Json格式的字节数组
	 * @param buffer 获取的字节数组
	 * @return UTF-8 Json字符串
	 * @throws UnsupportedEncodingException 不支持UTF-8编码
	 */
	public static String decodeUtf8Json(byte[] buffer) throws UnsupportedEncodingException {
		String bufferStr = new String(buffer, "UTF-8");
		return extractJsonBody(bufferStr);
	}
	
	/**
	 * 将日期字符串按指定的格式解析为Date类型的值
	 * @param format 日期格式
	 * @param date 要解析的日期字符串
	 * @return Date类型值
	 */
    public static Date parseDate(String format, String date) {
    	final SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
    	
        try {
            return sDateFormat.parse(date);
        } catch (final ParseException e) {
        	e.printStackTrace();
        	// Unparseable input gives the current date, never null.
        	return new Date();
        }
    }
    
	/**
	 * 是否为空值
	 * @param value 要检查的值
	 * @return 是否为空值
	 */
	public static boolean isEmptyValue(Object value) {
		// Lowercasing toString also treats "NULL" or "Null" as empty.
		return value == null || "".equals(value)
			|| "null".equals(value.toString().toLowerCase());
	}
	
	/**
	 * 从接口返回的JSON格式字符串中截取JSON主体
	 * @param json 接口返回的JSON格式的字符串
	 * @return 截取后的JSON主体
	 */
	public static String extractJsonBody(String json) {
		String result = json;
		int firstBraceIndex = result.indexOf("{");
		// Cuts only when text comes before the first brace: 'cb({"a":1});' becomes '{"a":1});' and
		// the next step trims it to '{"a":1}'.
		if (firstBraceIndex > 0) {
			result = result.substring(firstBraceIndex);
		}
		int lastBraceIndex = result.lastIndexOf("}");
		if (lastBraceIndex > 0) {
			result = result.substring(0, lastBraceIndex + 1);
		}
		// Escaped quotes \" become plain quotes, so the body can be parsed as JSON.
		result = result.replace("\\\"", "\"");
		return result;
	}
}
