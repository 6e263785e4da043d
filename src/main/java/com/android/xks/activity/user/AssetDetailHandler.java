/*
 * Updates AssetDetailActivity's income list after each page request. What 1 is success: the first
 * load builds an AssetDetailAdapter over incomeRecords, and later loads only notify that adapter,
 * because the callback appends to the same list. Loading-screen changes happen only while
 * showIncome is true. What 2 is failure, shown as a toast for later pages or as server-busy text
 * on a first load.
 */
package com.android.xks.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class AssetDetailHandler extends Handler {
    final AssetDetailActivity assetDetailActivity;
    
    AssetDetailHandler(AssetDetailActivity activity) {
        assetDetailActivity = activity;
    }
    
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // firstIncomeLoad stays true until a success, so a success after a failed first
                // load still takes the first-load branch.
                if (!assetDetailActivity.firstIncomeLoad) {
                    if (assetDetailActivity.incomeAdapter != null) {
                        assetDetailActivity.incomeAdapter.notifyDataSetChanged();
                    }
                } else {
                    assetDetailActivity.firstIncomeLoad = false;
                    if (assetDetailActivity.incomeRecords != null
                        && assetDetailActivity.incomeRecords.size() > 0)
                    {
                        assetDetailActivity.incomeAdapter = new AssetDetailAdapter(assetDetailActivity,
                            assetDetailActivity, assetDetailActivity.incomeRecords);
                        assetDetailActivity.incomeListView.setAdapter(assetDetailActivity.incomeAdapter);
                        if (assetDetailActivity.showIncome) {
                            assetDetailActivity.loadingLayout.setVisibility(View.GONE);
                            assetDetailActivity.incomeListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty first page on the visible tab replaces the spinner with the "no
                        // more" text.
                        if (assetDetailActivity.showIncome)
                        {
                            assetDetailActivity.progressBar.setVisibility(View.GONE);
                            assetDetailActivity.loadingText
                                .setText(R.string.txt_not_more);
                        }
                    }
                }
                assetDetailActivity.incomeFooterMsg.setVisibility(View.VISIBLE);
                assetDetailActivity.incomeFooterLoading.setVisibility(View.GONE);
                // The footer hides once the counter passes the total; for example, with a total of
                // 3 it stays at counter 3 and hides at 4. A missing totalPage gives a total of 0,
                // which hides it as soon as the counter is positive.
                if (assetDetailActivity.incomePage > assetDetailActivity.incomeTotalPages) {
                    assetDetailActivity.incomeFooter.setVisibility(View.GONE);
                }
                break;
            case 2:
                // 加载失败
                if (!assetDetailActivity.firstIncomeLoad) {
                    assetDetailActivity.incomeFooterMsg.setVisibility(View.VISIBLE);
                    assetDetailActivity.incomeFooterLoading.setVisibility(View.GONE);
                    DialogUtils.showToast(assetDetailActivity, R.string.txt_loading_fail);
                } else if (assetDetailActivity.showIncome) {
                    assetDetailActivity.progressBar.setVisibility(View.GONE);
                    assetDetailActivity.loadingText.setText(R.string.alert_server_busy);
                }
                break;
            default:
                break;
        }
    }
}
