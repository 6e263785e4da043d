/*
 * Lists past orders in a pull-to-refresh list and opens the detail screen for a tapped order.
 * onCreate attaches a footer whose message text loads the next page, then requests page 1.
 * loadPage builds an asynchronous GET and hands the response to HistoryOrderCallback together with
 * the activity's handler. The orders themselves live in the application object's history list,
 * which item clicks read by position and onDestroy clears.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.model.OrderTask;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;

/**
 * 历史订单
 */
public class OrderHistoryActivity extends AbstractBaseFrameActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    // 异步请求
    private HttpTask httpRequest;

    /**
     * Last page requested, starting at 1 to match the first load in onCreate.
     */
    private int pageNo = 1;
    TextView footerMsgView;
    OrderHistoryAdapter adapter;
    PullToRefreshListView listView;
    // 订单加载中
    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView loadingText;
    //list footer布局
    View footerView;
    AbsListView.LayoutParams layoutParams;
    //footer中的加载中视图
    View loadingView;
    boolean hasMore;

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_msg:
                // The counter is pre-incremented before the request is built, so the first footer
                // tap after the initial load fetches page 2, the next one page 3.
                loadPage(handler, ++pageNo);
                break;
            default:
                break;
        }
    }

    private final int loadFirstCode = 1;
    private final int loadMoreCode = 2;
    /**
     * Passed into every request's callback, so responses for the first and all later pages come
     * back through this single OrderHistoryListHandler bound to the activity.
     */
    private Handler handler = new OrderHistoryListHandler(this);

    /**
     * Builds the month-list URL, attaches the session cookie and starts a non-cached asynchronous
     * GET; the method returns at once and the result arrives through HistoryOrderCallback and the
     * handler given here.
     */
    private void loadPage(Handler handler, int pageNo) {
        //传入imei
        EKSApplication eksApplication = (EKSApplication) getApplication();
        eksApplication.getServerConfig();
        String baseUrl = ServerConfig.getApplicationUrl();
        // The session id stored in the application's user info is sent as the raw Cookie header
        // value below.
        String cookie = ((EKSApplication) getApplicationContext()).getUserInfo().getSessionId();
        StringBuffer sb = new StringBuffer(baseUrl);
        sb.append("/m/order/month");
        sb.append("?imei=").append(ManagerUtil.getImei(this));
        // yearMonth carries today's date in full yyyy-MM-dd form, while startDate and endDate are
        // sent with empty values.
        sb.append("&yearMonth=").append(StringUtils.formatDate("yyyy-MM-dd", new Date()));
        sb.append("&startDate=");
        sb.append("&endDate=");
        sb.append("&pageNo=").append(pageNo);

        httpRequest = new RequestHeaders(this);
        httpRequest.setRequest(sb.toString(), HttpMethod.GET);
        httpRequest.setCachePolicy(CachePolicy.NOCACHE);
        httpRequest.setAsync(true);
        httpRequest.addHeader("BRCY-Mobile", "TRUE");
        httpRequest.addHeader("Cookie", cookie);
        Log.e("====历史地址sb=======", "=sb=====sb======" + sb);
        // Set before execute(), so the response is routed to HistoryOrderCallback with the handler
        // passed in rather than the field.
        httpRequest.setCallback(new HistoryOrderCallback(OrderHistoryActivity.this, handler));
        httpRequest.execute();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.order_history;
    }

    @Override
    protected final void bindOrderButton(ImageView view) {
        view.setBackgroundResource(R.drawable.order_bg_2);
    }

    @Override
    protected final int getTitleId() {
        return R.string.title_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressLayout = (LinearLayout) findViewById(R.id.ll_pb);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);// 加载中。。。
        loadingText = (TextView) findViewById(R.id.tv_loading);
        listView = (PullToRefreshListView) findViewById(R.id.lv_histroy_detail);
        // Inflated without a parent because addFooterView below places it into the inner ListView
        // of the pull-to-refresh view.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60);
        // 初始化控件
        footerMsgView = (TextView) footerView.findViewById(R.id.tv_msg);
        loadingView = footerView.findViewById(R.id.ll_loading);
        //将list footer添加到listview
        ListView list = listView.getRefreshableView();
        list.addFooterView(footerView);
        // Puts the list into its refreshing state while the first page is requested.
        listView.setRefreshing();
        listView.demo();
        //向加载更多文本注册监听
        footerMsgView.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // The first page is requested with a literal 1; pageNo also starts at 1, so the two agree.
        loadPage(handler, 1);
        super.registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        // Empties the application-wide history list so a later visit does not start with this
        // screen's orders; item clicks read this same list.
        app.getHistoryOrders().clear();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position runs one ahead of the list index, so position 1 maps to element 0; with 5
        // orders, positions 1 to 5 open a detail and a position past the list, such as 6, is
        // ignored.
        if (position <= app.getHistoryOrders().size()) {
            OrderTask orderTask = app.getHistoryOrders().get(position - 1);
            Intent intent = new Intent(OrderHistoryActivity.this, OrderHistoryDetailActivity.class);
            // The order id goes under the key that OrderHistoryDetailActivity reads to request the
            // detail.
            intent.putExtra("bundle_key_orderinfo_OrderId", orderTask.getOrderId());
            intent.putExtra("bundle_key_from_where", OrderHistoryActivity.class.getName());
            startActivity(intent);
        }
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns true so the key is consumed; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // adapter stays null until it is assigned, so resuming before then skips the refresh;
        // afterwards the list is redrawn from its current data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

}
