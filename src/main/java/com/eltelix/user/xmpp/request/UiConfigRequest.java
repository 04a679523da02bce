/*
 * Request that carries a list of UI configuration entities.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.db.entity.MenTongUiConfigEntity;

import java.util.List;

public class UiConfigRequest extends BasicRequest{
	private static final long serialVersionUID = 4675092012220234033L;
	private List<MenTongUiConfigEntity> uiConfigList;
	
	/**
	 * With the lower-case u after get, the bean property name is uiConfigList.
	 */
	public List<MenTongUiConfigEntity> getuiConfigList() {
		return this.uiConfigList;
	}

	public void setuiConfigList(List<MenTongUiConfigEntity> uiConfigList) {
		this.uiConfigList = uiConfigList;
	}

}
