/*
 * Shows the driver account screen with two tabs: the first shows name, balance and a list of
 * monthly income and expense rows, the second shows name, a sales total and a list of deduction
 * rows. Each onResume requests the account index, and onResponse parses it into userName, balance
 * and incomeRecords, then posts message 1 or 3 to handler instead of touching views. Tab button
 * clicks go through switchTab. It either redraws from stored fields or, on the second tab's first
 * load, starts a separate deduction request with its own callback. Tapping an income row opens
 * AssetDetailActivity with that row's yearMonth value.
 */
package com.android.xks.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.activity.account.MyAccountMoneyActivity;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.StringUtils;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;
import com.app.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**************************
 * 功能：账户功能
 **************************/
public class AccountActivity extends AbstractBaseFrameActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {
	private final int tabIncome = 1;
	private final int tabOutlay = 2;
	private final int tabDeduct = 3;
	/**
	 * Holds the last request started; each new request from onResume or switchTab replaces it.
	 */
	private HttpTask httpRequest;		// 网络请求
	private boolean dataLoaded = false;
	
	/** 画面上的对象 */
	TextView userNameView;				// 司机姓名TextView
	TextView balanceView;				// 当前余额
	TextView balanceTipView;			// 余额提示
	TextView noRecordView;				// 无记录提醒
	private Button tabOneButton;		// 余额；司机
	private Button tabTwoButton;		// 收入；司机
	private LinearLayout depositLayout;	// 充值按钮
	ListView incomeListView;			// 账户收入List
	ListView deductListView;			// 抵扣金额List
	LinearLayout orderBodyLayout;
	LinearLayout loadingLayout;			// 加载框画面Layout
	ProgressBar loadingProgress;		// 加载中画面图片
	TextView loadingText;				// 加载中画面提示文言
	String userName, balance;			// 取得数据保存用变量
	/** 画面对象 */
	
	private EKSApplication eksApplication;	// EKSApplication
	/**
	 * Receives message 1 after a successful parse in onResponse and message 3 after a failed
	 * request or parse.
	 */
	private Handler handler = new AccountHandler(this);	// 账户界面返回数据处理handler
	/**
	 * Index of the tab now drawn: 0 for the first and 1 for the second. switchTab sets it only
	 * after it has redrawn or started loading.
	 */
	private int currentTab = 0; 		// 当前选中的tab
	/**
	 * While true, opening the second tab requests deduction data; once false, the tab redraws from
	 * cachedUserName, cachedBalance and deductRecords instead.
	 */
	boolean firstLoad = true;			// 是否首次加载
	/**
	 * Each entry is {yearMonth, income, expense} in that order, as built in onResponse; element 0
	 * is what onItemClick passes on.
	 */
	List<String[]> incomeRecords;		// 账户收入List
	List<String[]> deductRecords;		// 抵扣金额List
	/** List显示数据 */
	String cachedUserName, cachedBalance;
	
	Handler refreshHandler = new AccountDataHandler(this);
	ProgressDialog progressDialog;

	/** 处理tab切换的状态 */
	private void switchTab(int type){
		// Re-selecting the tab already shown does nothing. Because currentTab starts at 0, the
		// first tab's button has no effect until the second tab has been chosen.
		if(type != currentTab){
			if(type == 0){ // 余额；司机
				tabOneButton.setBackgroundResource(R.color.tab_1);
				tabOneButton.setTextColor(getResources().getColor(R.color.white));
				tabTwoButton.setBackgroundResource(R.color.tab_2);
				tabTwoButton.setTextColor(getResources().getColor(R.color.black));
				// 设定余额；司机的画面数据
				userNameView.setText(userName);
				balanceView.setText(balance);
				// The income list is shown only when onResponse has filled incomeRecords with at
				// least one row; null or empty shows the no-record text instead.
				if(incomeRecords != null && incomeRecords.size() > 0){
					noRecordView.setVisibility(View.GONE);
					incomeListView.setVisibility(View.VISIBLE);
				} else {
					incomeListView.setVisibility(View.GONE);
					noRecordView.setVisibility(View.VISIBLE);
				}
				deductListView.setVisibility(View.GONE);
				balanceTipView.setText(getResources().getString(R.string.string_yve_money));
			} else { // 收入：司机
				tabOneButton.setBackgroundResource(R.color.tab_2);
				tabOneButton.setTextColor(getResources().getColor(R.color.black));
				tabTwoButton.setBackgroundResource(R.color.tab_1);
				tabTwoButton.setTextColor(getResources().getColor(R.color.white));
				// This request reports to AccountResponseCallback, not to this activity, so its
				// parsing is separate from onResponse.
				if(firstLoad){// 首次加载，访问url获取数据
					// The dialog cannot be dismissed by the user, so it stays up until code closes
					// it or onDestroy cancels it.
					progressDialog=DialogUtils.showProgressDialog(AccountActivity.this, getString(R.string.progress_title_wait_please), "正在提交订单...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					((EKSApplication)getApplicationContext()).getServerConfig();
					String url = ServerConfig.getApplicationUrl();
					StringBuffer requestUrl = new StringBuffer(url);
					// The request is the base URL plus the deduction index path, with the device
					// IMEI as its only query parameter.
					requestUrl.append("/m/driverdeductaccount/index");
					requestUrl.append("?imei=").append(ManagerUtil.getImei(this));
					httpRequest = new RequestHeaders(this);
					httpRequest.setRequest(requestUrl.toString(), HttpMethod.GET);
					httpRequest.setCachePolicy(CachePolicy.NOCACHE);
					httpRequest.setAsync(true);
					httpRequest.setCallback(new AccountResponseCallback(this));
					httpRequest.execute();
				} 
				else { // 加载缓存中的数据
					userNameView.setText(cachedUserName);
					balanceView.setText(cachedBalance);
					if(deductRecords != null && deductRecords.size() > 0){
						noRecordView.setVisibility(View.GONE);
						// A new DeductAdapter is set on every visit to this tab, so the list is
						// rebuilt from deductRecords each time.
						deductListView.setAdapter(new DeductAdapter(this, this));
						deductListView.setVisibility(View.VISIBLE);
					} else {
						deductListView.setVisibility(View.GONE);
						noRecordView.setVisibility(View.VISIBLE);
					}
					incomeListView.setVisibility(View.GONE);
					balanceTipView.setText("销售累计：");
				}
			}
			// This is set even while the deduction request is still running, so another click on
			// the same tab is ignored during the load.
			currentTab = type;
		}
	}
	/** 处理tab切换的状态 */
	
	/**
	 * 画面点击事件
	 */
	@Override
	public void onClick(View v) {
		// ll_tab_1 maps to switchTab(0) and ll_tab_2 to switchTab(1); the deposit area opens
		// MyAccountMoneyActivity.
		switch (v.getId()) {
			case R.id.ll_tab_1:// 余额；司机画面
				switchTab(0);
				break;
			case R.id.ll_tab_2:// 收入：司机画面
				switchTab(1);
				break;
			case R.id.ll_account_deposit:// 充值画面
				startActivity(new Intent(AccountActivity.this, MyAccountMoneyActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eksApplication = new EKSApplication();
		// These lookups need the layout from getLayoutId to be in place once super.onCreate
		// returns, or findViewById yields null.
		userNameView = (TextView) findViewById(R.id.tv_username);
		balanceView = (TextView) findViewById(R.id.tv_balance);
		noRecordView = (TextView) findViewById(R.id.tv_no_info);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		balanceTipView = (TextView) findViewById(R.id.tv_yue_tip);
		incomeListView = (ListView) findViewById(R.id.lv_histroy_order);
		deductListView = (ListView) findViewById(R.id.lv_driverdeductaccount);
		orderBodyLayout = (LinearLayout) findViewById(R.id.ll_order_body);
		depositLayout = (LinearLayout) findViewById(R.id.ll_account_deposit);
		tabOneButton = (Button) findViewById(R.id.ll_tab_1);
		tabTwoButton = (Button) findViewById(R.id.ll_tab_2);
		
		// Deduction rows get their own listener class, while income rows come back to onItemClick
		// here.
		deductListView.setOnItemClickListener(new DeductItemClickListener(this));
		incomeListView.setOnItemClickListener(this);
		tabOneButton.setOnClickListener(this);
		tabTwoButton.setOnClickListener(this);
		depositLayout.setOnClickListener(this);
		// The order body starts hidden, and nothing in this class makes it visible.
		orderBodyLayout.setVisibility(View.GONE);
	}

	/**
	 * 页面销毁时的处理
	 */
	@Override
	protected void onDestroy() {
		// Cancels a still-showing progress dialog before the activity goes away, so its window
		// does not outlive the activity.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 收入记录条目选择时的处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes incomeRecords directly, so list rows must match that list one to one.
		// For example, tapping the third row passes incomeRecords.get(2)[0], its yearMonth.
		String detailTime = incomeRecords.get(position)[0];
		Intent intent = new Intent(this, AssetDetailActivity.class);
		intent.putExtra("detail_time", detailTime);
		startActivity(intent);
	}
	
	/**
	 * 页面再表示时的处理
	 */
	@Override
	protected void onResume() {
		// Every return to the screen re-requests the account index with caching off, so coming
		// back from the deposit screen fetches the balance again.
		super.onResume();
		// 从url获取数据
		((EKSApplication)getApplicationContext()).getServerConfig();
		String url = ServerConfig.getApplicationUrl();
		StringBuffer requestUrl = new StringBuffer(url);
		requestUrl.append("/m/driveraccount/index");
		requestUrl.append("?imei=").append(ManagerUtil.getImei(this));
		httpRequest = new RequestHeaders(this);
		httpRequest.setRequest(requestUrl.toString(), HttpMethod.GET);
		httpRequest.setCachePolicy(CachePolicy.NOCACHE);
		httpRequest.setAsync(true);
		// The reply goes to onResponse below, unlike the deduction request in switchTab.
		httpRequest.setCallback(this);
		httpRequest.execute();
		super.registerNetworkReceiver();
	}
	
	/*=============================================== ResponseCallback实现 start ============================================*/
	/**
	 * 功能：账户收入请求完成后，解析数据用
	 */
	@Override
	public final void onResponse(int httpCode, byte[] responseData){
		// Any status other than 200 counts as failure without reading the body.
		if(httpCode == 200) {
			try {
				// Expects an account object holding name and balance plus an infos array. Any
				// missing key or wrong type throws, and the catch sends message 3.
				String balanceResult = StringUtils.decodeUtf8Json(responseData);
				JSONObject rootObj = new JSONObject(balanceResult);
				JSONObject accountObj = rootObj.getJSONObject("account");
				userName = accountObj.getString("name");
				balance = accountObj.getString("balance");
				JSONArray infosArray = rootObj.getJSONArray("infos");
				int length = infosArray.length();
				// Rows go into a local list first, so incomeRecords is replaced only after every
				// info object has parsed; a failure halfway keeps the previous rows. An empty
				// infos array gives an empty list, which switchTab treats as no records.
				List<String[]> records = new ArrayList<String[]>(length);
				for(int i = 0; i < length; i++){
					JSONObject infoObj = infosArray.getJSONObject(i);
					records.add(new String[] { infoObj.getString("yearMonth"), 
							infoObj.getString("income"), infoObj.getString("expense") });
				}
				incomeRecords = records;
				// Views are not changed here; the handler gets message 1 only once userName,
				// balance and incomeRecords are all set.
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		} else {
			Log.e(simpleName, "[onResponse()] responseCode: " + httpCode);
			handler.sendEmptyMessage(3);
		}
	}
	/*=============================================== ResponseCallback实现 end ============================================*/
	/*=============================================== 父类抽象方法实现 start ============================================*/
	/**
	 * 获取画面ID
	 */
	@Override
	protected final int getLayoutId() {
		// The view IDs looked up in onCreate must exist in this layout.
		return R.layout.account;
	}
	
	/**
	 * 获取标题ID
	 */
	@Override
	protected final int getTitleId() {
		return R.string.title_account;
	}
	
	/**
	 * 功能：当前所在画面的背景颜色
	 */
	@Override
	protected final void bindAccountButton(ImageView accountButton) {
		accountButton.setBackgroundResource(R.drawable.account_bg_2);
	}
	/*=============================================== 父类抽象方法实现 end ============================================*/
}
