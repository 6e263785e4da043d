/*
 * Called with no arguments each time a wheel's selected index changes.
 */
package com.android.xks.widget.wheel;

/** 滚轮选中项变化监听。 */
public interface WheelListener {

	void onWheelChanged();
}
