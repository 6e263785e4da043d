/*
 * Shared single instance of an OrderListManager subclass for unreceived orders; its getListKey
 * override returns "pushOrders".
 */
package com.android.xks.activity.order;

public final class UnreceivedOrderCache extends OrderListManager {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private final static UnreceivedOrderCache instance = new UnreceivedOrderCache();
	private final String spName = "spNameForUnreceivedOrderInfo";
	private final String listKey = "ListForUnreceivedOrderInfo";
	  
	private final String folderPath = "/eks/data/unreceived_order/";
	private final String fileName = "unreceived_order.json";

	private UnreceivedOrderCache() {}

	public static UnreceivedOrderCache getInstance() {return instance;	}

	@Override
	protected final String getListKey() { return "pushOrders"; }

}
