/*
 * Numbers the device kinds 1 through 7 as int constants and wraps each in DeviceType, whose
 * getDeviceTypeId() returns the stored number.
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: DeviceEnum
 * @Description: 各种设备类型
 *
 */
public class DeviceEnum {
	// -----------------------------------　设备类型-------------------------------
	/**
	 * mentong
	 */
	public static final int DEVICE_TYPE_MENTONG = 1;
	
	/**
	 * mendong
	 */
	public static final int DEVICE_TYPE_MENDONG = 2;
	
	/**
	 * switch
	 */
	public static final int DEVICE_TYPE_SWITCH = 3;
	
	/**
	 * socket
	 */
	public static final int DEVICE_TYPE_SOCKET = 4;
	
	/**
	 * flow
	 */
	public static final int DEVICE_TYPE_FLOW = 5;
	
	/**
	 * fire
	 */
	public static final int DEVICE_TYPE_FIRE = 6;
	
	/**
	 * gas
	 */
	public static final int DEVICE_TYPE_GAS = 7;
	
	public enum DeviceType{
		
		MENTONG(DEVICE_TYPE_MENTONG), MENDONG(DEVICE_TYPE_MENDONG)
		, SWITCH(DEVICE_TYPE_SWITCH), SOCKET(DEVICE_TYPE_SOCKET)
		, FLOW(DEVICE_TYPE_FLOW), FIRE(DEVICE_TYPE_FIRE), GAS(DEVICE_TYPE_GAS);
		
		int deviceType;
		
		DeviceType(int aDeviceType){
			this.deviceType = aDeviceType;
		}
		
		/**
		 * Returns the code passed to the constructor, so GAS, for example, gives 7. No method here
		 * maps an int back to a constant.
		 */
		public int  getDeviceTypeId() {
			return deviceType;
		}
	
	}
	
}
