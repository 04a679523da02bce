/*
 * Gives the sub gas status codes 10 to 12 and the warning codes 20 to 22, with SubGasStatusEnum
 * and SubGasWarnEnum returning them through their getters.
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: SubGasEnum
 * @Description: sub gas config
 *
 */
public class SubGasEnum {
	
	/**
	 * Identical names and values are declared separately in DataTypeIdConstant, so a change to one
	 * set does not reach the other and each must be edited on its own.
	 */
	public static final int SUB_GAS_STATUS_WARN_TYPE = 10;
	public static final int SUB_GAS_STATUS_BREAKDOWN_TYPE = 11;
	public static final int SUB_GAS_STATUS_NORMAL_TYPE = 12;
	public static final int SUB_GAS_CO_WARN_TYPE = 20;
	public static final int SUB_GAS_CH4_WARN_TYPE = 21;
	public static final int SUB_GAS_CO_CH4_WARN_TYPE = 22;
	
	public enum SubGasStatusEnum{
		GAS_WARN(SUB_GAS_STATUS_WARN_TYPE), GAS_BREAKDOWN(SUB_GAS_STATUS_BREAKDOWN_TYPE)
		, GAS_NORMAL(SUB_GAS_STATUS_NORMAL_TYPE);
		
		int statusType;
		
		SubGasStatusEnum(int aStatusType){
			this.statusType = aStatusType;
		}
		
		public int getStatusType() {
			return statusType;
		}
	}
	
	public enum SubGasWarnEnum{
		CO_GAS_WARN(SUB_GAS_CO_WARN_TYPE), CH4_GAS_WARN(SUB_GAS_CH4_WARN_TYPE)
		, CO_CH4_GAS_WARN(SUB_GAS_CO_CH4_WARN_TYPE);
		
		int gasWarnType;
		
		SubGasWarnEnum(int aGasWarnType){
			this.gasWarnType = aGasWarnType;
		}
		
		public int getGasWarnType() {
			return gasWarnType;
		}
	}
	
}
