// Stand-in for the Baidu location SDK's options: kept as given, the stand-in device ignores them.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType;
	int timeOut;
	String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
