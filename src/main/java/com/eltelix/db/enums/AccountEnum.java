/*
 * Defines the numeric account categories as int constants 1 through 12 and wraps each in the
 * AccountType enum, so code can pass either the raw int or the enum and read the int back through
 * getType().
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: AccountEnum
 * @Description: 账号类别
 *
 */
public class AccountEnum {
	
	/**
	 * Values run consecutively from 1 to 12 with no gaps, and each is used by exactly one enum
	 * constant of the matching name.
	 */
	public static final int ACCOUNT_TYPE_VISITOR = 1;
	public static final int ACCOUNT_TYPE_PROPERTY = 2;
	public static final int ACCOUNT_TYPE_OWNER = 3;
	public static final int ACCOUNT_TYPE_BUSINESS = 4;
	public static final int ACCOUNT_TYPE_FAMILY_FRIEND = 5;
	public static final int ACCOUNT_TYPE_MEN_DONG = 6;
	public static final int ACCOUNT_TYPE_MEN_TONG = 7;
	public static final int ACCOUNT_TYPE_EDOT = 8;
	public static final int ACCOUNT_TYPE_FAMILY_MEMBER = 9;
	public static final int ACCOUNT_TYPE_PROPERTY_EMPLOYEE = 10;
	public static final int ACCOUNT_TYPE_BUSINESS_EMPLOYEE = 11;
	public static final int ACCOUNT_TYPE_BLACK_LIST = 12;
	
	public enum AccountType{
		
		VISITOR(ACCOUNT_TYPE_VISITOR), PROPERTY(ACCOUNT_TYPE_PROPERTY), OWNER(ACCOUNT_TYPE_OWNER)
		, BUSINESS(ACCOUNT_TYPE_BUSINESS), FAMILY_FRIEND(ACCOUNT_TYPE_FAMILY_FRIEND)
		, MEN_DONG(ACCOUNT_TYPE_MEN_DONG), MEN_TONG(ACCOUNT_TYPE_MEN_TONG), EDOT(ACCOUNT_TYPE_EDOT)
		, FAMILY_MEMBER(ACCOUNT_TYPE_FAMILY_MEMBER), PROPERTY_EMPLOYEE(ACCOUNT_TYPE_PROPERTY_EMPLOYEE)
		, BUSINESS_EMPLOYEE(ACCOUNT_TYPE_BUSINESS_EMPLOYEE), BLACK_LIST(ACCOUNT_TYPE_BLACK_LIST);
		
		/**
		 * Holds the int passed in by the constructor, and getType() returns it unchanged; OWNER,
		 * for example, yields 3.
		 */
		int type;
		AccountType(int aType){
			this.type = aType;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
	}
	
}
