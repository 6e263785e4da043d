/*
 * Lets the user request a withdrawal. The confirm button reads the entered amount and sends a GET
 * to the account endpoint with detailOrApplyMark 1 and the URL-encoded amount. onResponse reads
 * the JSON result flag. When it is true, onResponse posts 1 so ReflectMoneyHandler toasts and
 * finishes. When it is false, onResponse posts 0 and keeps the server's msg in failMessage, which
 * the handler shows in promptView.
 */
package com.android.xks.activity.account;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONObject;

/**
 * 提现
 */
public class ReflectMoneyActivity extends AbstractBaseFrameActivity implements 
															View.OnClickListener, ResponseCallback{

	private EKSApplication application;
	private Button confirmButton;
	private EditText amountInput;
	/**
	 * 获取提现信息的编号, 0代表获取历史和余额, 1代表提现
	 */
	private int detailMark = 1;
	private HttpTask request;
	/**
	 * Message codes matched by ReflectMoneyHandler: 1 for an accepted request and 0 for a refused
	 * one.
	 */
	private final int successWhat = 1;
    private final int failWhat = 0;
    private Handler handler = new ReflectMoneyHandler(this);
    private String requestPath;
    TextView promptView;
    /**
     * 返回调用余额方法的参数
     */
    private String balance = "";
    private String amount;
    private boolean success = true;
    /**
     * Server msg from the last refused request, package-visible so ReflectMoneyHandler can display
     * it.
     */
    String failMessage;
    
	@Override
	protected final int getLayoutId() {
		return R.layout.account_reflect_money;
	}

	@Override
	public final void onResponse(int responseCode, byte[] data) {
        //返回处理过的字符串
        try {
        	String result = StringUtils.decodeUtf8Json(data);
        	Log.e("==str==提现===", result+"");
            JSONObject jo = new JSONObject(result);
            boolean succeeded = jo.getBoolean("result");
            if(succeeded){ //成功
            	handler.sendEmptyMessage(successWhat);
            	Log.e("=result==true===", succeeded+"");
            	this.success = succeeded;
            	JSONObject dataobj = jo.getJSONObject("data");
            	balance = dataobj.getString("accountBalance");
            	System.out.println("accountBalance==="+balance+"--------account==="+balance);
            	jo.getString("msg");
            }else{
            	String msg = jo.getString("msg");
            	handler.sendEmptyMessage(failWhat);
            	Log.e("=result==false===", succeeded+"");
            	this.success = succeeded;
            	this.failMessage = msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected final int getTitleId() {
		return R.string.string_tixian;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			//确认提现
			case R.id.bt_sure_bind:
				amount = amountInput.getText().toString();
				// An empty field shows a prompt toast and sends nothing. Any non-empty text, even
				// non-numeric, goes to the server as typed.
				if(amount.length()==0||amount.equals("")||amount.isEmpty()){
					Toast.makeText(this, "请输入提现金额",Toast.LENGTH_LONG).show();
				}else{
					EKSApplication application = (EKSApplication)getApplicationContext();
					application.getServerConfig();
					String applcationUrl = ServerConfig.getApplicationUrl();
					StringBuffer sb = new StringBuffer(applcationUrl);
					sb.append("/m/driverApplyAccount/applyAccount/index");//设置获取详情请求
					sb.append("?imei=").append(ManagerUtil.getImei(this));
					sb.append("&detailOrApplyMark=").append(detailMark);
					// Uri.encode escapes the amount so spaces or & cannot break the query string;
					// for example, "1 0" is sent as 1%200.
					sb.append("&applyMoney=").append(Uri.encode(amount));
					Log.e("--sb-提现显示-------", sb+"");
					request = new RequestHeaders(this);
					request.setRequest(sb.toString(), HttpMethod.GET);
					request.setCachePolicy(CachePolicy.NOCACHE);
					request.setAsync(true);
					request.setCallback(this);
					request.execute();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application = new EKSApplication();
		//获取请求路径
		EKSApplication application = (EKSApplication)getApplicationContext();
		application.getServerConfig();
		requestPath = ServerConfig.getApplicationUrl() + "/m/driverApplyAccount/applyAccount/index";
		System.out.println("*******ReflectMoneyActivity*******path="+requestPath);
		promptView = (TextView)findViewById(R.id.tv_account_reflect_promt);
		amountInput = (EditText)findViewById(R.id.et_reflect_money);
		confirmButton = (Button) findViewById(R.id.bt_sure_bind);
		confirmButton.setOnClickListener(this);

	}
}
