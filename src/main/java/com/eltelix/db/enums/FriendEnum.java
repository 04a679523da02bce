/*
 * Describes each friend group kind twice, as an int id from 1 to 14 and as a lower-case string
 * key, and ties the two forms together in FriendGroupType. Numbers 1 to 11 are the same as
 * AccountEnum's account type numbers, while 12 here names a different group from AccountEnum's 12,
 * and 13 and 14 have no account counterpart.
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: FriendEnum
 * @Description: friend group types
 *
 */
public class FriendEnum {
	
	/**
	 * Ids are consecutive from 1 to 14, one per enum constant.
	 */
	public static final int GROUP_ID_TEMPORARY_FRIEND = 1;
	public static final int GROUP_ID_PROPERTY_SUPERVISOR = 2;
	public static final int GROUP_ID_PROPRIETOR = 3;
	public static final int GROUP_ID_BUSINESS = 4;
	public static final int GROUP_ID_FAMILY_FRIEND = 5;
	public static final int GROUP_ID_MEN_DONG = 6;
	public static final int GROUP_ID_MEN_TONG = 7;
	public static final int GROUP_ID_E_DOT = 8;
	public static final int GROUP_ID_FAMILY_MEMBER = 9;
	public static final int GROUP_ID_PROPERTY_EMPLOYEE = 10;
	public static final int GROUP_ID_BUSSESS_EMPLOYEE = 11;
	public static final int GROUP_ID_MEN_DONG_NORMAL = 12;
	public static final int GROUP_ID_MEN_TONG_NORMAL = 13;
	public static final int GROUP_ID_ONESELF = 14;
	
	/**
	 * String keys for the same groups, in the same order as the ids. Each key is the lower-case
	 * constant name without the GROUP_ID_ and _STR parts, except family_friends, which is plural.
	 */
	public static final String GROUP_ID_TEMPORARY_FRIEND_STR = "temporary_friend";
	public static final String GROUP_ID_PROPERTY_SUPERVISOR_STR = "property_supervisor";
	public static final String GROUP_ID_PROPRIETOR_STR = "proprietor";
	public static final String GROUP_ID_BUSINESS_STR = "business";
	public static final String GROUP_ID_FAMILY_FRIEND_STR = "family_friends";
	public static final String GROUP_ID_MEN_DONG_STR = "men_dong";
	public static final String GROUP_ID_MEN_TONG_STR = "men_tong";
	public static final String GROUP_ID_E_DOT_STR = "e_dot";
	public static final String GROUP_ID_FAMILY_MEMBER_STR = "family_member";
	public static final String GROUP_ID_PROPERTY_EMPLOYEE_STR = "property_employee";
	public static final String GROUP_ID_BUSSESS_EMPLOYEE_STR = "bussess_employee";
	public static final String GROUP_ID_MEN_DONG_NORMAL_STR = "men_dong_normal";
	public static final String GROUP_ID_MEN_TONG_NORMAL_STR = "men_tong_normal";
	public static final String GROUP_ID_ONESELF_STR = "oneself";
	
	public enum FriendGroupType{
		
		TEMPORARY_FRIEND(GROUP_ID_TEMPORARY_FRIEND, GROUP_ID_TEMPORARY_FRIEND_STR)
		, PROPERTY_SUPERVISOR(GROUP_ID_PROPERTY_SUPERVISOR, GROUP_ID_PROPERTY_SUPERVISOR_STR)
		, PROPRIETOR(GROUP_ID_PROPRIETOR, GROUP_ID_PROPRIETOR_STR), BUSINESS(GROUP_ID_BUSINESS, GROUP_ID_BUSINESS_STR)
		, FAMILY_FRIEND(GROUP_ID_FAMILY_FRIEND, GROUP_ID_FAMILY_FRIEND_STR)
		, MEN_DONG(GROUP_ID_MEN_DONG, GROUP_ID_MEN_DONG_STR)
		, MEN_TONG(GROUP_ID_MEN_TONG, GROUP_ID_MEN_TONG_STR), E_DOT(GROUP_ID_E_DOT, GROUP_ID_E_DOT_STR)
		, FAMILY_MEMBER(GROUP_ID_FAMILY_MEMBER, GROUP_ID_FAMILY_MEMBER_STR)
		, PROPERTY_EMPLOYEE(GROUP_ID_PROPERTY_EMPLOYEE, GROUP_ID_PROPERTY_EMPLOYEE_STR)
		, BUSSESS_EMPLOYEE(GROUP_ID_BUSSESS_EMPLOYEE, GROUP_ID_BUSSESS_EMPLOYEE_STR)
		, MEN_DONG_NORMAL(GROUP_ID_MEN_DONG_NORMAL, GROUP_ID_MEN_DONG_NORMAL_STR)
		, MEN_TONG_NORMAL(GROUP_ID_MEN_TONG_NORMAL, GROUP_ID_MEN_TONG_NORMAL_STR)
		, ONESELF(GROUP_ID_ONESELF, GROUP_ID_ONESELF_STR);
		
		/**
		 * Both fields are set by the constructor, so MEN_DONG, for example, reports 6 and
		 * "men_dong".
		 */
		int groupTypeId;
		String groupTypeStr;
		
		FriendGroupType(int aGroupTypeId, String aGroupTypeStr){
			this.groupTypeId = aGroupTypeId;
			this.groupTypeStr = aGroupTypeStr;
		}
		
		public int getGroupTypeId() {
			return groupTypeId;
		}
		/**
		 * No method here turns a string key or an id back into a constant; matching has to go
		 * through values().
		 */
		public String getGroupTypeStr() {
			return groupTypeStr;
		}
		
	}
	
}
