/*
 * Updates AssetDetailActivity's outlay list after each page request, in the same shape as the
 * income handler but using outlayRecords, outlayPage and firstOutlayLoad. Loading-screen changes
 * are gated on showIncome being false, so they apply only while the outlay list is the one shown.
 * What 1 builds the adapter on the first load and notifies it afterwards, and what 2 reports
 * failure. What 3 always stops the spinner and shows the "no more" text, whichever tab is active.
 */
package com.android.xks.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class AssetDetailPageHandler extends Handler {
    final AssetDetailActivity assetDetailActivity;

    AssetDetailPageHandler(AssetDetailActivity activity) {
        assetDetailActivity = activity;
    }
    
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Later loads only notify the adapter built on the first load; if no first load
                // has succeeded, the adapter is null and nothing refreshes.
                if (!assetDetailActivity.firstOutlayLoad) {
                    // 加载更多数据，更新列表数据
                    if (assetDetailActivity.outlayAdapter != null) {
                        assetDetailActivity.outlayAdapter.notifyDataSetChanged();
                    }
                } else {
                    // 首次加载完成
                    assetDetailActivity.firstOutlayLoad = false;
                    if (assetDetailActivity.outlayRecords != null
                        && assetDetailActivity.outlayRecords.size() > 0)
                    {
                        // 显示列表
                        assetDetailActivity.outlayAdapter = new AssetDetailAdapter(assetDetailActivity,
                            assetDetailActivity, assetDetailActivity.outlayRecords);
                        assetDetailActivity.outlayListView.setAdapter(assetDetailActivity.outlayAdapter);
                        if (!assetDetailActivity.showIncome) {
                            assetDetailActivity.loadingLayout.setVisibility(View.GONE);
                            assetDetailActivity.outlayListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 没有更多数据可供显示
                        if (!assetDetailActivity.showIncome) {
                            assetDetailActivity.progressBar.setVisibility(View.GONE);
                            assetDetailActivity.loadingText
                                .setText(R.string.txt_not_more);
                        }
                    }
                }
                assetDetailActivity.outlayFooterMsg.setVisibility(View.VISIBLE);
                assetDetailActivity.outlayFooterLoading.setVisibility(View.GONE);
                // For example, outlayPage 5 against outlayTotalPages 4 hides the footer, and
                // nothing here shows it again.
                if (assetDetailActivity.outlayPage > assetDetailActivity.outlayTotalPages) {
                    assetDetailActivity.outlayFooter.setVisibility(View.GONE);
                }
                break;
            case 2:
                // 加载失败
                if (!assetDetailActivity.firstOutlayLoad) {
                    assetDetailActivity.outlayFooterMsg.setVisibility(View.VISIBLE);
                    assetDetailActivity.outlayFooterLoading.setVisibility(View.GONE);
                    DialogUtils.showToast(assetDetailActivity, R.string.txt_loading_fail);
                } else if (!assetDetailActivity.showIncome) {
                    assetDetailActivity.progressBar.setVisibility(View.GONE);
                    assetDetailActivity.loadingText.setText(R.string.alert_server_busy);
                }
                break;
            case 3:
                // Unlike what 1 and 2, this ignores both showIncome and firstOutlayLoad.
                assetDetailActivity.progressBar.setVisibility(View.GONE);
                assetDetailActivity.loadingText.setText(R.string.txt_not_more);
                break;
            default:
                break;
        }
    }
}
