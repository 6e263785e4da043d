package com.android.xks.widget;

import org.json.JSONObject;

/**
 * Description 标准列表加载数据的实现接口类
 */
public interface ListListener {
	
	/**
	 * 列表刷新时调用此接口
	 */
	public void onRefresh();
	
	/**
	 * 列表加载下一页时，调用此接口
	 */
	public void onNextPage();
	
	/**
	 * 加载数据结束后的回调，其中type表示加载数据的类型
	 * 101：表示分页标记，需要根据key提取出来
	 * 102：表示为标准一次性获取数据
	 */
	public void onResult(int status, int type, JSONObject json);
}
