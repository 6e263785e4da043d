/*
 * Callback for BaseListView.loadPageWithParam. On status 200 it parses the body and sets hasMore
 * from the boolean under the given key, which also turns the list's load-more footer on or off. On
 * a non-200 status or a parse failure it steps page back by one and shows a retry toast.
 */
package com.android.xks.widget;

import com.app.http.ResponseCallback;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

/**
 * Description 标准列表从网络请求后，访问response，管理数据标记的回调类
 */
final class QueryResponseCallback implements ResponseCallback {
	final BaseListView view;
	private final String key;
	
	QueryResponseCallback(BaseListView mView, String theKey) {
		this.view = mView;
		this.key = theKey;
	}
	
	@Override
	public final void onResponse(int status, byte[] data) {
		//结束上拉加载状态
		this.view.listView.stopLoadMore();
		JSONObject jsonObject = null;
		if(status == 200) {
			try {
				jsonObject = new JSONObject(StringUtils.decodeUtf8Json(data));
				// optBoolean gives false when the key is missing, so load-more is then disabled.
				this.view.hasMore = jsonObject.optBoolean(key);
				this.view.listView.setPullLoadEnable(this.view.hasMore);
			} catch (Exception e) {
				e.printStackTrace();
				// Nothing of this page was read: a later load asks for it again.
				this.view.page = this.view.page - 1;
				DialogUtils.showToast(this.view.context, "查询记录失败，请稍后重试");
			}
		} else {
			// For example, after onLoadMore raised page to 3 and the query failed, page returns to
			// 2, and the next load-more asks for 3 again.
			this.view.page = this.view.page - 1;
			DialogUtils.showToast(this.view.context, "查询记录失败，请稍后重试");
		}
		
		// The listener is called on every outcome, with a null json unless parsing succeeded.
		if(view.listener != null) { 
			view.listener.onResult(status, 101, jsonObject);
		}
	}
}
