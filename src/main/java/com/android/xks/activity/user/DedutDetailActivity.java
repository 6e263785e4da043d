/*
 * Shows one month's deduction entries as a paged list under a summary header. The month, entry
 * count and amount arrive as intent extras and are written straight into the header views; the
 * month also sets the request's date range. onCreate adds a footer whose message gets
 * DedutRetryClickListener. loadDeductDetail then requests page pageNo, and the reply goes to
 * DedutDataCallback rather than to this activity.
 */
package com.android.xks.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
 * 功能：抵扣信息画面
 **************************/
public class DedutDetailActivity extends AbstractBaseFrameActivity {
	/** 画面初始化时，取得值用变量 */
	private String detailTime;
	/** 画面初始化时，取得值用变量 */
	
	/** 画面上的对象 */
	private TextView balanceView;				// 剩余抵扣金额
	LinearLayout loadingLayout;
	ProgressBar progressBar;
    TextView loadingText;
	private TextView tipView;					// x月,x月汇总
	DedutDetailAdapter adapter;
	ListView deductListView;
	TextView noInfoView;
	View footerView;							// 抵扣明细 Footer Layout
	LinearLayout footerLoading;					// 抵扣明细 Footer Loading Layout
	TextView footerMsg;							// 抵扣明细 Footer 提示文言
	/** 画面上的对象 */
	
	boolean  firstLoad = true;					// 首次加载标志位
	List<String[]> deductRecords = new ArrayList<String[]>();
	int deductTotalPages;
	/**
	 * Pages count from 1; this is the only paging value sent in the request.
	 */
	int pageNo = 1;
	private final int stateLoading = 1;
	private final int stateError = 3;
	Handler handler = new DedutDetailHandler(this);
	
	/*=============================================== 画面初始函数 start ============================================*/
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null){
			// Null when the detail_time extra is absent, and used as-is in the tip text and the
			// request dates.
			detailTime = getIntent().getStringExtra("detail_time");
		}
		balanceView = (TextView) findViewById(R.id.tv_balance);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_pb);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
		tipView = (TextView) findViewById(R.id.tv_yue_tip);
		noInfoView = (TextView) findViewById(R.id.tv_no_info);
		TextView numView = (TextView) findViewById(R.id.tv_num);
		deductListView = (ListView) findViewById(R.id.lv_deduct_detail);
		// The tip is the month followed by a comma, so X shows as "X,".
		tipView.setText(detailTime + ",");
		// The count is the extra followed by 单, so 5 shows as 5单.
		numView.setText(getIntent().getStringExtra("BUNDLER_KEY_NUM") + "单");
		balanceView.setText(getIntent().getStringExtra("BUNDLER_KEY_MONEY"));
		// footerView 抵扣明细List中的footer layout
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		/** 从listFooter中获取本画面中的其他显示状态的layout */
		footerMsg = (TextView) footerView.findViewById(R.id.tv_msg);
		footerLoading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
		// Added before any adapter is set, as addFooterView requires on older ListView versions.
		deductListView.addFooterView(footerView);
		
		footerMsg.setOnClickListener(new DedutRetryClickListener(this));
		// The first page is requested as soon as the views are ready.
		loadDeductDetail();
	}
	
	/**
	 * Requests one page of deductions for day 01 through day 31 of detailTime; unlike the
	 * account-history requests, it sends no exchangeType.
	 */
	final void loadDeductDetail(){
		((EKSApplication)getApplicationContext()).getServerConfig();
		String url = ServerConfig.getApplicationUrl();
		StringBuffer requestUrl = new StringBuffer(url);
		requestUrl.append("/m/driverdeductaccount/monthhistory");
		requestUrl.append("?imei=").append(ManagerUtil.getImei(this));
		requestUrl.append("&startDate=").append(detailTime + "-01");
		requestUrl.append("&endDate=").append(detailTime + "-31");
		requestUrl.append("&pageNo=").append(pageNo);
		HttpTask httpRequest = new RequestHeaders(this);
		httpRequest.setRequest(requestUrl.toString(), HttpMethod.GET);
		httpRequest.setCachePolicy(CachePolicy.NOCACHE);
		httpRequest.setAsync(true);
		// Each call makes a new task whose reply goes to DedutDataCallback.
		httpRequest.setCallback(new DedutDataCallback(this));
		httpRequest.execute();
	}
	/*=============================================== 画面初始函数 end ============================================*/
	
	/*=============================================== 父类抽象方法实现 start ============================================*/
	@Override
	protected final int getLayoutId() {
		return R.layout.dedut_activity;
	}
	
	@Override
	protected final int getTitleId() {
		return R.string.title_dedut;
	}
	/*=============================================== 父类抽象方法实现 end ============================================*/
}
