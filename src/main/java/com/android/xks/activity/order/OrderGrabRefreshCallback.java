/*
 * Single-method callback raised when the grab list should refresh.
 */
package com.android.xks.activity.order;

public abstract interface OrderGrabRefreshCallback {
  public abstract void onRefresh();
}
