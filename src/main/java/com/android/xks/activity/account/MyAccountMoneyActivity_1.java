/*
 * Shows the balance passed in by the launching intent and the withdrawal history in a
 * sticky-header list with pull-to-refresh. onCreate wires the header view and listeners, fires one
 * asynchronous GET with detailOrApplyMark 0, and attaches a GroupedHistoryAdapter over the records
 * list. onResponse appends parsed HistoryBean entries to that same list and posts a code to
 * BalanceHandler, which refreshes the adapter and shows a toast. records, adapter, firstLoad,
 * loadingDone and stickyListView are package-visible so BalanceHandler and BalanceRefreshListener
 * can read and change them.
 */
package com.android.xks.activity.account;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.app.http.ResponseCallback;
import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.adapter.GroupedHistoryAdapter;
import com.android.xks.history.HistoryBean;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.android.xks.widget.headList.StickyHeaderListener;
import com.android.xks.widget.headList.StickyListHeadersListView;
import com.android.xks.widget.headList.StickyScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的帐户 -- 余额(提现)
 */
public class MyAccountMoneyActivity_1 extends AbstractBaseFrameActivity implements 
														View.OnClickListener,ResponseCallback,
														StickyHeaderListener,StickyScrollListener{
	private TextView exchangeMoneyView;//当前金额
    private TextView withdrawButton;
    private RelativeLayout emptyLayout;
    private TextView balanceView;
    /**
     * Created once and only appended to, so any adapter built over this list, including the one
     * BalanceHandler creates, sees entries added by later responses.
     */
    List<HistoryBean> records = new ArrayList<HistoryBean>();
    private int page = 1;
    private String message = "";
    /**
     * Set to true by BalanceRefreshListener on a pull-down.
     */
    boolean loadingDone = false;
    GroupedHistoryAdapter adapter;
    StickyListHeadersListView stickyListView;
    /**
     * Gates the header fade in onHeaderScrolled.
     */
    private boolean alphaEnabled = true;
    private String pendingState = "false";
    
    //列表的headerView
    private View headerView;
    private LinearLayout loadingLayout;
    private RelativeLayout titleLayout;
    /**
     * Read and cleared by BalanceHandler on the first success message, when it may swap in a fresh
     * adapter.
     */
    boolean firstLoad = true;
    /**
     * 获取提现信息的编号, 0代表获取历史和余额, 1代表提现
     */
    private int detailMark = 0;
    private HttpTask request;
    /**
     * Values of msg.what that BalanceHandler switches on: 1 refreshes the list, while 2 and 3 only
     * show toasts.
     */
    private final int successMessage = 1;
    private final int networkErrorMessage = 2;
    private final int failMessage = 3;
    private Handler handler = new BalanceHandler(this);
    

	@Override
	protected final int getLayoutId() {
		return R.layout.myaccountmoney_layout_1;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_account_balance;
	}

	/**
	 * successMessage is posted once the whole body is parsed and its records added; a parse error
	 * posts failMessage instead and adds none. Non-200 codes post networkErrorMessage.
	 */
	@Override
	public final void onResponse(int responseCode, byte[] data) {
			if(responseCode == 200){
				try {
					String str = StringUtils.decodeUtf8Json(data);
					JSONObject jobj = new JSONObject(str);
					String account = jobj.getString("account");//余额
					
					JSONArray jsonarray = jobj.getJSONArray("infos");
					int history_total = jsonarray.length();
					List<HistoryBean> list = new ArrayList<HistoryBean>(history_total);
					// Each infos element becomes one HistoryBean built from its exchangeMoney and
					// exchangeTime strings. A missing key throws inside the loop, before addAll,
					// so records is left unchanged for that response.
					for (int i = 0; i < history_total; i++) {
						JSONObject obj = jsonarray.getJSONObject(i);
						String exchangeMoney = obj.getString("exchangeMoney");//申请金额
						String exchangeTime =  obj.getString("exchangeTime");//申请时间
						HistoryBean hisBean= new HistoryBean(exchangeMoney,exchangeTime);
						   list.add(hisBean);
					}
					records.addAll(list);
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessage(successMessage);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(failMessage);
				} 
			}else{
				handler.sendEmptyMessage(networkErrorMessage);
			}
			}
			
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void onHeaderScrolled(View headerView, int headerTop) {
		//在这里修改title的alpha等属性
		if (alphaEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			headerView.setAlpha(1f - ((float)headerTop / headerView.getMeasuredHeight()));
		}

	}
			
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		//提现
		case R.id.bt_tixian:
			//跳转到提现
			Intent it = new Intent(this,ReflectMoneyActivity.class);
			it.putExtra("tixian",getResources().getString(R.string.string_tixian));
			startActivity(it);
			break;
           //返回
		case R.id.rl_left_title:
			finish();//销毁当前Activity
			break;
		default:
			break;
		}
		
	}

	/**
	 * 下拉刷新时调用, 目前不做任何事
	 */
	void reloadData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_left_title);
		exchangeMoneyView = (TextView) findViewById(R.id.tv_exchange_money);
	    emptyLayout = (RelativeLayout) findViewById(R.id.rl_kong);
		stickyListView = (StickyListHeadersListView) findViewById(R.id.lv_mingxi);
		headerView = getLayoutInflater().inflate(R.layout.account_yuer_header, null);
		
		withdrawButton = (TextView) headerView.findViewById(R.id.bt_tixian);
		balanceView = (TextView) headerView.findViewById(R.id.tv_myaccount_yuer);
	
		// INVISIBLE rather than GONE, so the view still takes up its space in the layout.
		exchangeMoneyView.setVisibility(View.INVISIBLE);
		//设置点击监听
		titleLayout.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);
		stickyListView.setStickyHeaderListener(this);
		stickyListView.setStickyScrollListener(this);
		stickyListView.setPullRefreshListener(new BalanceRefreshListener(this));
		stickyListView.addHeaderView(headerView);
		stickyListView.initRefreshHeader();
		stickyListView.initLoadFooter();
		stickyListView.initStickyHeaders();
		
		EKSApplication application = (EKSApplication)getApplicationContext();
		application.getServerConfig();
		String applcationUrl = ServerConfig.getApplicationUrl();
		// Same endpoint and parameters as MyAccountMoneyActivity's history request, with mark 0
		// asking for the balance and history.
		StringBuffer sb = new StringBuffer(applcationUrl);
		sb.append("/m/driverApplyAccount/applyAccount/index");//设置获取详情请求
		sb.append("?imei=").append(ManagerUtil.getImei(this));
		sb.append("&detailOrApplyMark=").append(detailMark);
		Log.e("--sb-历史显示-------", sb+"");
		request = new RequestHeaders(this);
		request.setRequest(sb.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(this);
		request.execute();
		// The adapter wraps the shared records list, so entries appended by onResponse appear
		// after notifyDataSetChanged.
		adapter = new GroupedHistoryAdapter(this, records);
		adapter.notifyDataSetChanged();
		Log.e("===data=====", "=========="+records);
		stickyListView.setAdapter(adapter);
		
		  // The balance shown comes from the intent's balance extra. If that extra is absent,
		  // getStringExtra returns null and that null is passed to setText.
		  String accoutnString = getIntent().getStringExtra("balance");
			System.out.println("*******accoutnString*****"+accoutnString);
			balanceView.setText(accoutnString);
	    
	}
}
