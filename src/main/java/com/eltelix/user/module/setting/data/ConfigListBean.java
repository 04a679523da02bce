/*
 * Wraps a single list of Config_init entries behind a getter and a setter; the list stays null
 * until it is set.
 */
package com.eltelix.user.module.setting.data;

import java.util.List;

public class ConfigListBean {

	List<Config_init> menTongConfigList;

	public List<Config_init> getMenTongConfigList() {
		return menTongConfigList;
	}

	public void setMenTongConfigList(List<Config_init> menTongConfigList) {
		this.menTongConfigList = menTongConfigList;
	}
}
