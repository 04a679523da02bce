/*
 * Holds device type tags and one-byte command and warning codes, and maps a point device's serial
 * number to its type by its first three decimal digits, looked up in an instance table of prefixes
 * 360 to 369.
 */
package com.eltelix.user.constant;

public class uartContacts {


	
	public final static String     BLE="BLE";
	public final static String     DT="DT";
	
	public final static String		DT_SWITCH="DT_SWITCH";
	public final static String		DT_SOCKET="DT_SOCKET";
	public final static String		DT_FIRE="DT_FIRE";
	public final static String		DT_GAS="DT_GAS";
	public final static String		DT_FLOW="DT_FLOW";
	

    public final static byte F_CMD_HEARTBEAT=(byte)0x55;//心跳
	public final static byte F_CMD_XUNJIAN=0X0;//巡检
  	public final static byte F_CMD_LOWPOWER=0X2;//欠压
 	public final static byte F_CMD_POLLUTION=0X3;//污染
 	public final static byte F_CMD_QIDONG   =0X4;//启动
 	public final static byte F_CMD_RESET=0X5;//复位
 	public final static byte F_CMD_XIAOYIN=0X6;//消音
 	public final static byte F_CMD_FIRE=0X7;//火情
 	
 	
 	
 	//报警类型
 	public final static byte WARN_TYPE_GAS  = 0x0a;
 	public final static byte WARN_TYPE_FIRE = 0x0c;
 	public final static byte WARN_TYPE_FLOW = 0x0d;
 	
 	
	/**
	 * Each row is prefix, big type, small type, and every row's big type is DT.
	 */
	private String[][] pointDeviceHeadMapTable={{"360",DT,DT_SWITCH},{"361",DT,DT_SWITCH},{"362",DT,DT_SOCKET},{"363",DT,DT_SOCKET},{"364",DT,DT_FLOW},{"365",DT,DT_FLOW},{"366",DT,DT_FIRE},{"367",DT,DT_FIRE},{"368",DT,DT_GAS},{"369",DT,DT_GAS}};
 
 	
 	
 	public String getPointBigType(long point_sn)
 	{
 		String pointDeviceHeadType=null;

 		// A serial under three digits makes substring throw, and a negative one keeps the minus
 		// sign and matches no row.
 		String pointDeviceHead=String.valueOf(point_sn).substring(0, 3);//取头3位
 		
 		int len=pointDeviceHeadMapTable.length;
 		String mobileHeadCurInt=null;
  		// Scans rows from last to first and stops at the first prefix match, so no match leaves
  		// null.
  		while(len-->0)
  		{
  			mobileHeadCurInt=pointDeviceHeadMapTable[len][0];
  			if( mobileHeadCurInt.equals(pointDeviceHead))
  			{
  				pointDeviceHeadType=pointDeviceHeadMapTable[len][1];
 				return pointDeviceHeadType;
 			}			
 		}
 		return pointDeviceHeadType;
 	}
 	
 	public String getPointSmallType(long point_sn)
 	{
 		String pointDeviceHeadType=null;

 		String pointDeviceHead=String.valueOf(point_sn).substring(0, 3);//取头3位
 		
 		String pointDeviceHeadTemp=null;
 		int len=pointDeviceHeadMapTable.length;
  		while(len-->0)
  		{
  			pointDeviceHeadTemp=pointDeviceHeadMapTable[len][0];
  			if( pointDeviceHeadTemp.equals(pointDeviceHead))
  			{
  				// Example: 3641234 gives "364", so this returns DT_FLOW while getPointBigType
  				// returns DT.
  				pointDeviceHeadType=pointDeviceHeadMapTable[len][2];
 				return pointDeviceHeadType;
 			}			
 		}
 		return pointDeviceHeadType;
 	}

	
}
