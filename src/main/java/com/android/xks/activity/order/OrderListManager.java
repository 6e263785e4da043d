/*
 * Base for order lists kept as an ordered ArrayList and as a HashMap keyed by order id, which the
 * mutating methods update together. Subclasses only supply the list key, which loadOrders and
 * saveOrders use to pick the application's executing or push order list to copy from or into. The
 * stored OrderStateListener is never called here; callers fetch it with getListener and notify it
 * themselves.
 */
package com.android.xks.activity.order;

import android.content.Context;

import com.android.xks.EKSApplication;
import com.android.xks.model.OrderTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表的加载框架基类。
 *
 * <p>提供了较通用的实现，包含对数据的缓存处理。
 */
public abstract class OrderListManager {

	/**
	 * 订单列表，用来缓存。
	 * 
	 * <p>需要一个有序列表，同时需要大量的索引操作。
	 */
	private List<OrderTask> orders = new ArrayList<OrderTask>();
	
	/**
	 * 订单列表，用来根据订单号查找。
	 */
	private Map<String, OrderTask> ordersById = new HashMap<String, OrderTask>();
	
	/**
	 * 订单状态改变后的回调
	 */
	private OrderStateListener listener;

	public final int getCount() {
		return orders.size();
	}

	public final OrderTask getOrder(int position) {
		// Out-of-range positions, including -1, give null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return orders.get(position);
		}
		return null;
	}
	
	public final OrderTask getOrderById(String orderId) {
		return ordersById.get(orderId);
	}

	/**
	 * 设置订单状态改变后的回调
	 * 
	 * @param listener
	 */
	public final void setListener(OrderStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 订单增加，已存在相同订单号的订单时先将其删除
	 * 
	 * @param order
	 */
	public final void addOrder(OrderTask order) {
		if (order != null) {
			String orderId = order.getOrderId();
			// A duplicate id removes the old entry from both structures first, so the new order is
			// appended at the end instead of taking the old position.
			if (ordersById.containsKey(orderId)) {
				removeOrder(orderId);
			}
			ordersById.put(orderId, order);
			orders.add(order);
		}
	}

	/**
	 * 从持久化对象中加载订单列表。
	 * 
	 * @param context
	 * @return true:加载成功，false:加载失败
	 */
	public final boolean loadOrders(Context context) {
		EKSApplication app = (EKSApplication) context.getApplicationContext();

		// Both structures are cleared first, so a key other than the two known ones leaves the
		// list empty while still returning true.
		orders.clear();
		ordersById.clear();
		if ("executingOrders".equals(getListKey())) {
			orders.addAll(app.getExecutingOrders());
		} else if ("pushOrders".equals(getListKey())) {
			// 新订单缓存
			orders.addAll(app.getPushOrders());
		}
		int count = orders.size();
		// Rebuilds the id index from the list; if two loaded orders share an id, the map keeps the
		// later one while the list keeps both.
		for (int i = 0; i < count; i++) {
			OrderTask order = orders.get(i);
			ordersById.put(order.getOrderId(), order);
		}
		return true;
	}

	/**
	 * 查找订单对应的位置
	 * 
	 * @param order
	 * @return 订单位置，不存在时为-1
	 */
	public final int indexOfOrder(OrderTask order) {
		return orders.indexOf(order);
	}

	/**
	 * 以列表形式获取所有订单。
	 * 
	 * @return 不可修改的订单列表
	 */
	public final List<OrderTask> getOrders() {
		// The result is a read-only view backed by the live list, so it reflects later adds and
		// removes.
		return Collections.unmodifiableList(orders);
	}

	/**
	 * 删除订单
	 * 
	 * @param orderId
	 */
	public final void removeOrder(String orderId) {
		OrderTask order = getOrderById(orderId);
		if (order != null) {
			// The position comes from List.indexOf, so it relies on OrderTask's equals. The map
			// entry is dropped only if the removed element is still one of its values.
			int index = indexOfOrder(order);
			if (index >= 0 && index < getCount()) {
				OrderTask removed = orders.remove(index);
				if (ordersById.containsValue(removed)) {
					ordersById.remove(removed.getOrderId());
				}
			}
		}
	}

	/**
	 * 将订单列表保存至持久化对象中。
	 * 
	 * @param context
	 * @return true:保存成功，false:保存失败
	 */
	public final boolean saveOrders(Context context) {
		EKSApplication app = (EKSApplication) context.getApplicationContext();
		if ("executingOrders".equals(getListKey())) {
			app.getExecutingOrders().clear();
			app.getExecutingOrders().addAll(orders);
		} else if ("pushOrders".equals(getListKey())) {
			// 新订单缓存
			app.getPushOrders().clear();
			app.getPushOrders().addAll(orders);
		}
		return true;
	}

	protected abstract String getListKey();

	public final OrderStateListener getListener() {
		return listener;
	}
}
