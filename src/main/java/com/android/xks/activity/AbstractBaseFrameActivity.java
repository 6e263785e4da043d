/*
 * Builds the common frame of a screen. onCreate sets the subclass layout, finds the title, back
 * and phone views and five toolbar views by fixed ids, shows the subclass title and attaches click
 * handlers. The phone, order, account, setting and more buttons go through overridable bind hooks;
 * apart from phone, their defaults open another activity through NavigateClickListener. The back
 * and position buttons get fixed listeners. Every subclass layout must contain all these ids,
 * since each view is used without a null check.
 */
package com.android.xks.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.user.AccountActivity;

/**
 * 抽象全局Activity基类，封装公共元素及动作<br>
 * <p>
 * 对外暴露{@link #getLayoutId()}、{@link #getTitleId()}抽象方法。<br>
 * 子类可重写{@link #bindPhoneButton(Button)}、
 * {@link #bindOrderButton(ImageView)}等方法，更换工具栏各按钮的点击行为。
 * <p>
 * 默认提供菜单栏"订单"按钮的行为：启动{@link OrderMainActivity}
 */
public abstract class AbstractBaseFrameActivity extends BaseActivity {

	private TextView titleView;// 标题
	protected Button backButton;// 返回
	private Button phoneButton;// 电话
	private ImageView orderView; // 抢单
	private ImageView accountView, settingView,moreView, positionView;

	/**
	 * 获取子类Activity资源布局
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 获取子类Activity标题栏显示的文字
	 * 
	 * @return
	 */
	protected abstract int getTitleId();

	/**
	 * 绑定Activity跳转监听器
	 * 
	 * @param destView
	 *            要增加点击监听的按钮
	 * @param targetActivity
	 *            要转向的Activity或继承类Class
	 */
	protected void bindActivityLaunch(View destView, Class targetActivity) {
		destView.setOnClickListener(new NavigateClickListener(this, this,
				targetActivity));
	}

	/**
	 * 绑定"手机"按钮的点击事件。子类中override这个方法后，更换按钮事件
	 * 
	 * @param phoneButton
	 *            要绑定事件的按钮
	 */
	protected void bindPhoneButton(Button phoneButton) {
		phoneButton.setOnClickListener(new PhoneButtonListener(this));
	}

	/**
	 * 绑定"订单"按钮的点击事件。子类中override这个方法后，更换按钮事件
	 * 
	 * @param orderView
	 *            要触发跳转事件的订单Button
	 */
	protected void bindOrderButton(ImageView orderView) {
		bindActivityLaunch(orderView, OrderMainActivity.class);
	}

	/**
	 * 绑定"账户"按钮的点击事件。子类中override这个方法后，更换按钮事件
	 * 
	 * @param accountView
	 *            要触发跳转事件的账户Button
	 */
	protected void bindAccountButton(ImageView accountView) {
		bindActivityLaunch(accountView, AccountActivity.class);
	}

	protected void bindSettingButton(ImageView settingView) {
		bindActivityLaunch(settingView, SettingActivity.class);
	}

	protected void bindMoreButton(ImageView moreView) {
		bindActivityLaunch(moreView, MoreActivity.class);
	}

	/**
	 * Computed at construction from the runtime class; for example,
	 * com.android.xks.activity.BindDevicesActivity gives BindDevicesActivity.
	 */
	public final String simpleName = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before super.onCreate, because BaseActivity.onCreate looks
		// up the network tip views and would get null for btn_net_close without it.
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneButton = (Button) findViewById(R.id.btn_phone);

		orderView = (ImageView) findViewById(R.id.iv_order);
		positionView = (ImageView) findViewById(R.id.iv_postion);
		settingView = (ImageView) findViewById(R.id.iv_setting);
		accountView =(ImageView)findViewById(R.id.iv_account);  
		moreView = (ImageView) findViewById(R.id.iv_more);
		titleView.setText(getTitleId());
		// The bind hooks below run inside this onCreate. A subclass override therefore runs before
		// the rest of the subclass onCreate and cannot rely on fields that method sets afterwards.
		backButton.setOnClickListener(new BackButtonListener(this));
		// 默认绑定电话按钮事件
		bindPhoneButton(phoneButton);
		// 默认绑定订单Tab事件
		bindOrderButton(orderView);
		bindAccountButton(accountView);
		// This listener is not routed through a hook, so a subclass cannot replace it by
		// overriding.
		positionView.setOnClickListener(new PositionButtonListener(this,this));
		bindSettingButton(settingView);
		bindMoreButton(moreView);
	}

}
