/*
 * Supplies the labels a wheel shows: either a given array, or the numbers 0 to max, each run
 * through a format.
 */
package com.android.xks.widget.wheel;

/** 滚轮的数据：给定的文字，或 0..max 按格式生成的文字。 */
public class WheelAdapter {

	private final String[] items;

	public WheelAdapter(String[] items) {
		this.items = items;
	}

	/** 例如 (23, "%02d时") 得到 "00时" 到 "23时"。 */
	public WheelAdapter(int max, String format) {
		// Includes max itself, so (23, ...) gives 24 rows.
		items = new String[max + 1];
		for (int i = 0; i <= max; i++) {
			items[i] = String.format(format, i);
		}
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index];
	}
}
