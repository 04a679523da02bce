/*
 * Holds the string keys used for the card's fields. Each X_ key is wrapped by one HAIndexNameEnum
 * constant, so the set of keys can be walked as a list.
 */
package com.eltelix.asmackextension.xmpp;

public class EltelixAccountVCardEnum {
	
	/**
	 * PRESENCE_ELEMENT_NAME and VCARD_INDEX_NAME have no HAIndexNameEnum constant.
	 */
	public static final String PRESENCE_ELEMENT_NAME="photo";
	//发送给服务器的VCARD  NAME
	public static final String VCARD_INDEX_NAME="DESC";
	
	public static final String X_NICKNAME = "X-nickName";

	/**
	 * The constant is named X_HOOCAID, but its value is "X-eltelixId".
	 */
	public static final String X_HOOCAID ="X-eltelixId";
	public static final String X_DOMAINNAME ="X-domainName";
	public static final String X_SEXTYPE ="X-sexType";
	
	/**
	 * 账号级别
	 */
	public static final String X_ACCOUNTTYPE ="X-accountType";
	
	/**
	 * 头像
	 */
	public static final String X_PORTRAITNAME ="X-portraitName";
	
	/**
	 * 个人签名
	 */
	public static final String X_MYSIGNATURE ="X-mySignature";
	
	/**
	 * 省份ID
	 */
	public static final String X_PROVINCEID ="X-provinceId";
	
	/**
	 * 地区ID
	 */
	public static final String X_DISTRICTID ="X-districtId";
	/**
	 * 街道名称(Short)
	 */
	public static final String X_STREET ="X-street";
	/**
	 * 推荐人账号 
	 */
	public static final String X_DCODE ="X-dCode";
	
	public static final String X_PORTRAITURL="X-portraitUrl";
	
	/**
	 * 	黄卡数据多值索引名称
	 */
	public enum HAIndexNameEnum{
		/**
		 * These twelve constants cover all twelve X_ keys once each, and getIndexName returns the
		 * wrapped key.
		 */
		haVcard_districtId(X_DISTRICTID),
		haVcard_street(X_STREET),
		haVcard_eltelixId(X_HOOCAID),
		haVcard_portraitName(X_PORTRAITNAME),
		haVcard_dcode(X_DCODE),
		haVcard_domainName(X_DOMAINNAME),
		haVcard_sexType(X_SEXTYPE),
		haVcard_accountType(X_ACCOUNTTYPE),
		haVcard_portraitUrl(X_PORTRAITURL),
		haVcard_mysignature(X_MYSIGNATURE),
		haVcard_nickname(X_NICKNAME),
		haVcard_provinceId(X_PROVINCEID);
		
		private String indexName;
		
		HAIndexNameEnum(String indexName){
			this.indexName=indexName;
		}

		public String getIndexName() {
			return indexName;
		}	
		
	}
}
