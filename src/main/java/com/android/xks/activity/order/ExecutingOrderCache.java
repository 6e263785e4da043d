/*
 * Shared single instance of an OrderListManager subclass for orders being executed; its getListKey
 * override returns "executingOrders".
 */
package com.android.xks.activity.order;

public final class ExecutingOrderCache extends OrderListManager {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private final static ExecutingOrderCache instance = new ExecutingOrderCache();
	private final String spName = "spNameForExecutingOrderInfo";
	private final String listKey = "ListForExecutingOrderInfo";
	 
	private final String folderPath = "/eks/data/executing_order/";
	private final String fileName = "executing_order.json";

	private ExecutingOrderCache() {}

	public static ExecutingOrderCache getInstance() { return instance; }

	@Override
	protected final String getListKey() { return "executingOrders"; }

}
