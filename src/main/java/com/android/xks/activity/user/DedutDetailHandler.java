/*
 * Updates the deduction detail screen on the main thread from DedutDataCallback's messages.
 * Message 1 follows a parsed page and 3 follows a failed request; 2 and any other code are
 * ignored. The first success either builds the adapter and reveals the list or, with no records,
 * shows a no-more text in the loading area. Later successes only refresh the adapter.
 */
package com.android.xks.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class DedutDetailHandler extends Handler {
   final DedutDetailActivity activity;

   DedutDetailHandler(DedutDetailActivity activity) {
      super();
      this.activity = activity;
   }

   public final void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         // firstLoad is cleared on the first success even when that page is empty, so adapter can
         // still be null here.
         if (!this.activity.firstLoad) {
            if (this.activity.adapter != null) {
               this.activity.adapter.notifyDataSetChanged();
            }
         } else {
            this.activity.firstLoad = false;
            if (this.activity.deductRecords != null && this.activity.deductRecords.size() > 0) {
               this.activity.adapter = new DedutDetailAdapter(activity, activity,
                     this.activity.deductRecords);
               this.activity.deductListView.setAdapter(this.activity.adapter);
               this.activity.loadingLayout.setVisibility(View.GONE);
               this.activity.deductListView.setVisibility(View.VISIBLE);
               this.activity.noInfoView.setVisibility(View.GONE);
            } else {
               this.activity.progressBar.setVisibility(View.GONE);
               this.activity.loadingText.setText(R.string.txt_not_more);
            }
         }

         this.activity.footerMsg.setVisibility(View.VISIBLE);
         this.activity.footerLoading.setVisibility(View.GONE);
         // For example, with totalPage 2 the footer stays while pageNo is 2 or less and hides once
         // pageNo reaches 3.
         if (this.activity.pageNo > this.activity.deductTotalPages) {
            this.activity.footerView.setVisibility(View.GONE);
         }
         break;
      case 2:
      default:
         break;
      case 3:
         // Before the first success, a failure replaces the loading text. After it, the footer is
         // restored for a retry and a toast is shown.
         if (!this.activity.firstLoad) {
            this.activity.footerMsg.setVisibility(View.VISIBLE);
            this.activity.footerLoading.setVisibility(View.GONE);
            DialogUtils.showToast(this.activity, R.string.txt_loading_fail);
         } else {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.loadingText.setText(R.string.alert_server_busy);
         }
      }

   }
}
