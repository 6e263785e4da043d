/*
 * Callback for BaseListView.loadUrl. It always stops the list's load-more animation. Only for
 * status 200 does it decode the body as UTF-8 JSON and pass it to the listener with type 102. A
 * non-200 status or a parse failure reaches no listener.
 */
package com.android.xks.widget;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

/**
 * Description 标准列表从网络请求后，访问response，管理数据的回调类
 */
final class ListResponseCallback implements ResponseCallback {
	final BaseListView view;
	
	ListResponseCallback(BaseListView mView) {
		this.view = mView;
	}
	
	@Override
	public final void onResponse(int status, byte[] data) {
		//结束上拉加载状态
		this.view.listView.stopLoadMore();
		if(status == 200) { //网络访问成功
			try {
				JSONObject jsonObject = new JSONObject(StringUtils.decodeUtf8Json(data));
				if(view.listener != null) { 
					view.listener.onResult(status, 102, jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
