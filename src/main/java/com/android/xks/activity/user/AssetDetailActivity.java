/*
 * Shows one month's account movements as two paged lists, income and outlay, switched by two
 * buttons. The month comes from the detail_time extra. loadIncome and loadOutlay both query the
 * same month-history path for day 01 through day 31 of that month, differing only in page number,
 * exchangeType (1 or 0) and the callback that receives the reply. Income is requested as soon as
 * the screen is created; outlay is first requested when its button is pressed. Each list has its
 * own footer with a loading area and a clickable message. For each list, onClick decides whether
 * to start a load, show the rows, or show the no-more text.
 */
package com.android.xks.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.xks.EKSApplication;
import com.android.xks.R;
import com.android.xks.activity.AbstractBaseFrameActivity;
import com.android.xks.model.ServerConfig;
import com.android.xks.net.RequestHeaders;
import com.android.xks.util.ManagerUtil;
import com.app.http.CachePolicy;
import com.app.http.HttpMethod;
import com.app.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

/**************************
 * 功能：账户细节功能（收入与支出）
 **************************/
public class AssetDetailActivity extends AbstractBaseFrameActivity implements View.OnClickListener {
	/**
	 * Sent as exchangeType to select income rows; outlayType sends 0 for the other list.
	 */
	private final int incomeType = 1;		     // 收入
	private final int outlayType = 0;			 // 支出 
	/**
	 * Both lists start empty rather than null, so in practice the size checks in onClick decide
	 * each list's state.
	 */
	List<String[]> incomeRecords = new ArrayList<String[]>();    // 账户收入金额
	List<String[]> outlayRecords = new ArrayList<String[]>();    // 账户支出金额
	
	/** 画面上的对象 */
	private String detailTime = "";				// 联接：日期
	private Button incomeButton;				// 收入
	private Button outlayButton;				// 支出
	private TextView timeView;					// 日期
	AssetDetailAdapter incomeAdapter;			// 账户收入Adapter
	AssetDetailAdapter outlayAdapter;			// 账户支出Adapter
	ListView incomeListView;					// 账户收入List
	ListView outlayListView;					// 账户支出List
	View incomeFooter;							// 账户收入细节 Footer Layout
	LinearLayout incomeFooterLoading;			// 账户收入细节 Footer Loading Layout
	TextView incomeFooterMsg;					// 账户收入细节 Footer 提示文言
	View outlayFooter;							// 账户支出细节 Footer Layout
	LinearLayout outlayFooterLoading;			// 账户支出细节 Footer Loading Layout
	TextView outlayFooterMsg;					// 账户支出细节 Footer 提示文言	
	LinearLayout loadingLayout;					// 加载中画面Layout
	ProgressBar progressBar;					// 加载进度条
	TextView loadingText;						// 加载中提示文言
	/** 画面上的对象 */
	
	int incomeTotalPages;						// 收入页数
	int outlayTotalPages;						// 支出页数
	/**
	 * Pages count from 1. onClick hides a list's footer once its page number is past its total:
	 * total 3 with page 4 hides it, while page 3 keeps it shown.
	 */
	int incomePage = 1;							// 收入页码从1开始
	int outlayPage = 1;							// 支出页码从1开始
	
	/** 处理收入与支出切换用 */
	boolean showIncome = true;					// 收入显示，支出隐藏
	/**
	 * A true flag together with an empty list makes onClick start a request rather than show the
	 * no-more text.
	 */
	boolean firstIncomeLoad = true;				// 收入第一次加载标志
	boolean firstOutlayLoad = true;				// 支出第一次加载标志
	private final int loadingState = 1;
	private final int emptyState = 2;
	private final int doneState = 3;
	/** 处理收入与支出切换用 */
	
	Handler incomeHandler = new AssetDetailHandler(this);
	/**
	 * One handler instance per list, so income and outlay results arrive through separate objects.
	 */
	Handler outlayHandler = new AssetDetailPageHandler(this);
	
	/*=============================================== 画面初始函数 start ============================================*/
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null){
			// AccountActivity sets this extra from the first element of the tapped income row.
			detailTime = getIntent().getStringExtra("detail_time");
		}
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
		incomeButton = (Button) findViewById(R.id.btn_income);
		outlayButton = (Button) findViewById(R.id.btn_outlay);
		timeView = (TextView) findViewById(R.id.tv_time);
		incomeListView = (ListView) findViewById(R.id.lv_deteil_income);
		outlayListView = (ListView) findViewById(R.id.lv_deteil_expense);
		// incomeFooter 账户收入List中的footer layout(字义了切换隐藏显示用变量)
		incomeFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		/** 从中收入条目布局的listFooter中获取本画面中的其他显示状态的layout */
		incomeFooterMsg = (TextView) incomeFooter.findViewById(R.id.tv_msg);
		incomeFooterLoading = (LinearLayout) incomeFooter.findViewById(R.id.ll_loading);
		// The footer is added before any adapter is set on the list, which older ListView versions
		// require for addFooterView to take effect.
		incomeListView.addFooterView(incomeFooter);
		// outlayFooter 账户支出List中的footer layout(字义了切换隐藏显示用变量)
		outlayFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		/** 从中支出条目布局的listFooter中获取本画面中的其他显示状态的layout */
		outlayFooterMsg = (TextView) outlayFooter.findViewById(R.id.tv_msg);
		outlayFooterLoading = (LinearLayout) outlayFooter.findViewById(R.id.ll_loading);
		outlayListView.addFooterView(outlayFooter);
		
		// 点击事件定义
		incomeButton.setOnClickListener(this);
		outlayButton.setOnClickListener(this);
		// The outlay and income footer messages get different listener classes, each holding this
		// activity.
		outlayFooterMsg.setOnClickListener(new AssetRetryClickListener(this));
		incomeFooterMsg.setOnClickListener(new AssetLoadMoreClickListener(this));
		timeView.setText(detailTime);
		// Only income is fetched at startup; outlay waits for its button.
		loadIncome();
		super.registerNetworkReceiver();
	}
	
	/**
	 * Requests page incomePage of income rows for detailTime plus -01 to detailTime plus -31. A
	 * detailTime of X asks for X-01 through X-31 for every month.
	 */
	final void loadIncome(){
		((EKSApplication)getApplicationContext()).getServerConfig();
		String url = ServerConfig.getApplicationUrl();
		StringBuffer requestUrl = new StringBuffer(url);
		requestUrl.append("/m/driveraccount/monthhistory");
		requestUrl.append("?imei=").append(ManagerUtil.getImei(this));
		requestUrl.append("&startDate=").append(detailTime + "-01");
		requestUrl.append("&endDate=").append(detailTime + "-31");
		requestUrl.append("&pageNo=").append(incomePage);
		requestUrl.append("&exchangeType=").append(incomeType);
		// A new task is made per call, so loads for both lists can be in flight at once; the reply
		// goes to AssetDetailResponseCallback, not to this activity.
		HttpTask httpRequest = new RequestHeaders(this);
		httpRequest.setRequest(requestUrl.toString(), HttpMethod.GET);
		httpRequest.setCachePolicy(CachePolicy.NOCACHE);
		httpRequest.setAsync(true);
		httpRequest.setCallback(new AssetDetailResponseCallback(this));
		httpRequest.execute();
	}

	/**
	 * Same request as loadIncome but with outlayPage, exchangeType 0 and AssetRecordCallback as
	 * the receiver.
	 */
	final void loadOutlay(){
		((EKSApplication)getApplicationContext()).getServerConfig();
		String url = ServerConfig.getApplicationUrl();
		StringBuffer requestUrl = new StringBuffer(url);
		requestUrl.append("/m/driveraccount/monthhistory");
		requestUrl.append("?imei=").append(ManagerUtil.getImei(this));
		requestUrl.append("&startDate=").append(detailTime + "-01");
		requestUrl.append("&endDate=").append(detailTime + "-31");
		requestUrl.append("&pageNo=").append(outlayPage);
		requestUrl.append("&exchangeType=").append(outlayType);
		HttpTask httpRequest = new RequestHeaders(this);
		httpRequest.setRequest(requestUrl.toString(), HttpMethod.GET);
		httpRequest.setCachePolicy(CachePolicy.NOCACHE);
		httpRequest.setAsync(true);
		httpRequest.setCallback(new AssetRecordCallback(this));
		httpRequest.execute();
	}
	/*=============================================== 画面初始函数 end ============================================*/
	
	/*=============================================== 父类抽象方法实现 start ============================================*/
	@Override
	protected final int getLayoutId() {
		return R.layout.assetdetail_layout;
	}
	
	@Override
	protected final int getTitleId() {
		return R.string.title_account_detail;
	}
	
	@Override
	protected final void bindAccountButton(ImageView accountButton) {
		accountButton.setBackgroundResource(R.drawable.account_bg_2);
	}
	/*=============================================== 父类抽象方法实现 end ============================================*/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_income:  // 收入
			// showIncome records which list is current; the other list is hidden before the chosen
			// one's state is decided.
			showIncome = true;
			outlayListView.setVisibility(View.GONE);
			// First visit with no rows: shows the spinner and loading text, hides the list, and
			// requests the current page.
			if(firstIncomeLoad && (incomeRecords == null || incomeRecords.size() <= 0)){
				loadingLayout.setVisibility(View.VISIBLE);
				// The other list may have left the loading area showing only its no-more text.
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.txt_loading);
				incomeListView.setVisibility(View.GONE);
				loadIncome();
			} else if(incomeRecords != null && incomeRecords.size() > 0){
				// Rows exist: shows them, with the footer only while the page counter has not
				// passed the total.
				loadingLayout.setVisibility(View.GONE);
				incomeListView.setVisibility(View.VISIBLE);
				if(incomeTotalPages < incomePage){
					incomeFooter.setVisibility(View.GONE);
				} else {
					incomeFooter.setVisibility(View.VISIBLE);
				}
			} else {
				// Loaded but empty: the loading area stays without a spinner and shows the no-more
				// text.
				incomeListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadingText.setText(R.string.txt_not_more);
			}
			// The pressed and normal drawables mark which button is active.
			incomeButton.setBackgroundResource(R.drawable.shouru_pressed);
			outlayButton.setBackgroundResource(R.drawable.zhichu_normal);
			break;
		case R.id.btn_outlay:  // 开支
			showIncome = false;
			incomeListView.setVisibility(View.GONE);
			// Mirrors the income case with the outlay list, flag, page counters and loadOutlay.
			if(firstOutlayLoad && (outlayRecords == null || outlayRecords.size() <= 0)){
				loadingLayout.setVisibility(View.VISIBLE);
				// The other list may have left the loading area showing only its no-more text.
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.txt_loading);
				outlayListView.setVisibility(View.GONE);
				loadOutlay();
			} else if(outlayRecords != null && outlayRecords.size() > 0){
				loadingLayout.setVisibility(View.GONE);
				outlayListView.setVisibility(View.VISIBLE);
				if(outlayTotalPages < outlayPage){
					outlayFooter.setVisibility(View.GONE);
				} else {
					outlayFooter.setVisibility(View.VISIBLE);
				}
			} else {
				outlayListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadingText.setText(R.string.txt_not_more);
			}
			incomeButton.setBackgroundResource(R.drawable.shouru_normal);
			outlayButton.setBackgroundResource(R.drawable.zhichu_pressed);
			break;
		default:
			break;
		}
	}
}
