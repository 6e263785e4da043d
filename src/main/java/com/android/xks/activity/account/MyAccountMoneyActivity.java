/*
 * Shows the account balance and the withdrawal history in a pull-to-refresh list. Every onResume
 * and every pull-down calls loadHistory, which sends an asynchronous GET with detailOrApplyMark 0.
 * onResponse parses the JSON into account and records, then posts a code to MyAccountMoneyHandler,
 * which updates the views. Fields such as records, account, listView and the loading views are
 * package-visible because that handler reads them directly. Tapping the withdraw text opens
 * ReflectMoneyActivity.
 */
package com.android.xks.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.app.http.ResponseCallback;
import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 */
public class MyAccountMoneyActivity extends AbstractBaseFrameActivity implements 
														View.OnClickListener ,AdapterView.OnItemClickListener, 
														ResponseCallback ,PullToRefreshBase.OnRefreshListener<ListView>{
	private TextView titleView; 
    TextView balanceView;
    private TextView withdrawView;
    /**
     * Each entry is {exchangeMoney, exchangeTime} in that order. A successful response replaces
     * the whole list rather than adding to it.
     */
    List<String[]> records; 
    TextView emptyView;
    /**
     * Balance string from the last successful response, which the handler formats to two decimals.
     */
    String account;
    private EKSApplication application;
    LinearLayout orderBody;
    /**
     * 加载中
     */
    LinearLayout loadingLayout;
    /**
     * 进度条
     */
    ProgressBar progressBar;
    /**
     * 加载提示
     */
    TextView loadingText;
    /**
     * 列表
     */
    ListView listView;
    /**
     * 下拉刷新列表, listView为其中的列表
     */
    PullToRefreshListView refreshView;
    private boolean loading = false;
    /**
     * 获取提现信息的编号, 0代表获取历史和余额, 1代表提现
     */
    private int detailMark = 0;
    private HttpTask request;
    /**
     * Values of msg.what. onResponse posts only successMessage and failMessage, and
     * MyAccountMoneyHandler acts on 1 and 3.
     */
    private final int successMessage = 1;
    private final int pendingMessage = 2;
    private final int failMessage = 3;
    
    private Handler handler = new MyAccountMoneyHandler(this);
    

	@Override
	protected final int getLayoutId() {
		return R.layout.myaccountmoney_layout;
	}

	@Override
	protected final int getTitleId() {
		return R.string.title_account;
	}

	@Override
	protected final void bindAccountButton(ImageView accountButton) {
		accountButton.setBackgroundResource(R.drawable.account_bg_2);
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadHistory();
	}
	
	@Override
	public final void onResponse(int responseCode, byte[] data) {
		// Only a 200 is parsed. Bad JSON or a missing account or infos key lands in the catch and
		// posts failMessage, as does any other code. account and records are assigned before the
		// message is sent, so the handler reads the new values.
		if(responseCode == 200){
			try {
				String str =  StringUtils.decodeUtf8Json(data);
					JSONObject jobj = new JSONObject(str);
					Log.e("==str==历史提现===", str+"");
					account = jobj.getString("account");
					JSONArray jsonarray = jobj.getJSONArray("infos");
					int count = jsonarray.length();
					List<String[]> list = new ArrayList<String[]>(count);
					for (int i = 0; i < count; ++i) {
						JSONObject obj = jsonarray.getJSONObject(i);
						// For example, an element whose exchangeMoney is 50.00 becomes the array
						// {"50.00", its exchangeTime}.
						list.add(new String[] { obj.getString("exchangeMoney"),
							    obj.getString("exchangeTime")});
					}
					records = list;
					System.out.println("--------------"+list);
					handler.sendEmptyMessage(successMessage);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(failMessage);
			} 
		}else{
			Log.e(simpleName, "[onResponse()] responseCode: " + responseCode);
			handler.sendEmptyMessage(failMessage);
		}
		}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		//提现
		case R.id.tv_tixian:
			//跳转到提现
			Intent it = new Intent(this,ReflectMoneyActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		application = new EKSApplication();
		//设置自定义title
		titleView = (TextView) findViewById(R.id.tv_title);		
		titleView.setText(getResources().getString(R.string.string_details));
		balanceView = (TextView)findViewById(R.id.tv_myaccount_yuer);
		withdrawView = (TextView)findViewById(R.id.tv_tixian);
		emptyView = (TextView)findViewById(R.id.tv_no_info);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_histroy_tixian);
		listView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(this);
		orderBody = (LinearLayout) findViewById(R.id.ll_order_body);
		listView.setOnItemClickListener(this);
		withdrawView.setOnClickListener(this);
		orderBody.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	@Override
	protected void onResume() {
		// Reloads each time the screen comes back to the front, so returning from
		// ReflectMoneyActivity fetches the balance and history again.
		super.onResume();
		loadHistory();
		super.registerNetworkReceiver();
	}

	/**
	 * 获取余额和提现历史
	 */
	private void loadHistory() {
		EKSApplication application = (EKSApplication)getApplicationContext();
		application.getServerConfig();
		String applcationUrl = ServerConfig.getApplicationUrl();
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
	}
	
	
}
