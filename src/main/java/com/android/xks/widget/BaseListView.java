/*
 * Composite list widget. It inflates an XListView and a loading/message overlay, registers itself
 * for the list's pull-to-refresh and load-more events, and forwards both to a ListListener.
 * loadUrl fetches one full list through ListResponseCallback, which reports type 102.
 * loadPageWithParam fetches the current page through QueryResponseCallback, which reports type
 * 101, reads the more-pages flag and steps page back on failure. The callbacks read and write
 * page, hasMore, listener and listView directly, which is why those fields are package-private.
 */
package com.android.xks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.android.xks.R;
import com.android.xks.net.RequestHeaders;
import com.android.xks.widget.mlistview.XListView;
import com.android.xks.widget.mlistview.XListViewListener;

/**
 * Description 标准列表view组件
 */
public class BaseListView extends LinearLayout implements XListViewListener {
	Context context;
	XListView listView;
	ListListener listener;
	/**
	 * One-based page number. onLoadMore raises it, a failed page query lowers it again, and
	 * refresh does not touch it.
	 */
	int page = 1;
	private View contentView;
  	private ProgressBar loadingBar;
  	private TextView loadingText;
  	private LinearLayout loadingLayout;
  	boolean hasMore = false;
  	
	public BaseListView(Context context) {
		super(context);
		init(context);
	}
	
	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context mContext) {
		context = mContext;
		// Inflated with no parent, so the view has no layout params until it is added.
		contentView = LayoutInflater.from(context).inflate(R.layout.base_listview, null);
		loadingBar = (ProgressBar)contentView.findViewById(R.id.pb_loading);
		loadingText = (TextView)contentView.findViewById(R.id.tv_loading);
		listView = (XListView)contentView.findViewById(R.id.lv_listview);
		loadingLayout = (LinearLayout)contentView.findViewById(R.id.ll_loading);
		
		listView.setListViewListener(this);
		
		addView(contentView);
		// This must follow addView: only then does getLayoutParams return the defaults
		// LinearLayout assigned, and before that it is null. Both sizes are then changed so the
		// content fills this view.
		contentView.getLayoutParams().height = LayoutParams.FILL_PARENT;
		contentView.getLayoutParams().width = LayoutParams.FILL_PARENT;
		contentView.requestLayout();
	}
	
	public final XListView getListView() {
		return this.listView;
	}
	
	public final void setOnItemClickListener(final AdapterView.OnItemClickListener listen) {
		this.listView.setOnItemClickListener(listen);
	}
	
	/**
	 * Once data exists, the list replaces the loading overlay.
	 */
	public final void setAdapter(final BaseAdapter adapter) {
		this.listView.setAdapter(adapter);
		this.listView.setVisibility(VISIBLE);
		this.loadingLayout.setVisibility(GONE);
	}
	
	public final void setListener(final ListListener listen) {
		this.listener = listen;
	}
	
	/**
	 * The URL is sent unchanged as an uncached async GET.
	 */
	public final void loadUrl(String url) {
		final HttpMethod method = HttpMethod.GET;
		StringBuffer qRequest = new StringBuffer(url);
		HttpTask httpTask = new RequestHeaders(context);
		httpTask.setRequest(qRequest.toString(), method);
		httpTask.setCachePolicy(CachePolicy.NOCACHE);
		httpTask.setAsync(true);
		httpTask.setCallback(new ListResponseCallback(this));
		httpTask.execute();
	}
	
	/**
	 * Does nothing until an adapter is set. The page number is added as a query parameter: for url
	 * "a/list?x=1", pageParam "p" and page 3 the request is "a/list?x=1&p=3"; for "a/list" it is
	 * "a/list?p=3". paramKey names the JSON boolean that says whether more pages follow.
	 */
	public final void loadPageWithParam(String url, String pageParam, String paramKey) {
		final HttpMethod method = HttpMethod.GET;
		if(this.listView.getAdapter() != null) {
			StringBuffer qRequest = new StringBuffer(url);
			if(qRequest.indexOf("?") > 0) {
				qRequest.append("&");
			} else {
				qRequest.append("?");
			}
			qRequest.append(pageParam).append("=").append(this.page);
			HttpTask httpTask = new RequestHeaders(context);
			httpTask.setRequest(qRequest.toString(), method);
			httpTask.setCachePolicy(CachePolicy.NOCACHE);
			httpTask.setAsync(true);
			httpTask.setCallback(new QueryResponseCallback(this, paramKey));
			httpTask.execute();
		}
	}
	
	@Override
	public final void onRefresh() {
		//刷新
		this.stopLoading();
		if(listener != null) {
			listener.onRefresh();
		}
	}
	
	/**
	 * Ends both the header refresh and the footer load-more animations, so whichever gesture fired
	 * is stopped.
	 */
	private void stopLoading() {
	    listView.stopRefresh();
	    listView.stopLoadMore();
	    listView.setRefreshTime("刚刚");
	}
	
	/**
	 * Shows the text alone in the overlay, with no spinner, and hides the list; setAdapter
	 * reverses this.
	 */
	public final void showMessage(String message) {
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingText.setText(message);
	}
	
	@Override
	public final void onLoadMore() {
		//加载下一页
		this.stopLoading();
		// Raised before the listener runs, so a loadPageWithParam call made from onNextPage asks
		// for the new page; for example page 1 becomes 2.
		this.page += 1;
		if(listener != null) {
			listener.onNextPage();
		}
	}
}
