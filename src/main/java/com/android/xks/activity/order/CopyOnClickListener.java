/*
 * Click listener for one history row; it passes the adapter's activity and the order id fixed at
 * construction to ManagerUtil.showUploadChoice.
 */
package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.util.ManagerUtil;

/**
 * 上传服务单
 */
final class CopyOnClickListener implements View.OnClickListener {
  private final String text;
  final OrderHistoryAdapter adapter;

  CopyOnClickListener(OrderHistoryAdapter adapter, String text) {
	this.adapter = adapter;
    this.text = text;
  }

  public final void onClick(View view) {
	  ManagerUtil.showUploadChoice(adapter.activity, text);
  }
}
