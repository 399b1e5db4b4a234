// Stand-in for the Baidu location SDK's LocationClientOption, for this app under Robolectric: the
// options are accepted and have no effect.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only Hight_Accuracy exists here, while the SDK's enum also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
