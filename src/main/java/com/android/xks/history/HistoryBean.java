/*
 * Holds one pair of money and time strings. The values are set only through the constructor and
 * have no setters.
 */
package com.android.xks.history;

public final class HistoryBean {
	
	private String exchangeMoney;
	private String exchangeTime;
	
	/**
	 * Both fields stay null when this constructor is used.
	 */
	public HistoryBean(){
		
	}

	public HistoryBean(String exchangeMoney, String exchangeTime) {
		super();
		this.exchangeMoney = exchangeMoney;
		this.exchangeTime = exchangeTime;
	}

	public final String getExchangeMoney() {
		return exchangeMoney;
	}
	
	public final String getExchangeTime() {
		return exchangeTime;
	}

	@Override
	public final String toString() {
		return "History_Beans [exchangeMoney=" + exchangeMoney
				+ ", exchangeTime=" + exchangeTime + "]";
	}

}
