/* Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here: only the members the app calls. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;
	String prodName;
	boolean cacheDisabled;
	int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
