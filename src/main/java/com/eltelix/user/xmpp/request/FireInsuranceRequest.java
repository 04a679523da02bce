/*
 * Request that carries a list of fire insurance entries alongside the shared request fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.FireInsuranceEntity;

import java.util.List;

public class FireInsuranceRequest extends BasicRequest {
	private static final long serialVersionUID = -491858019138916878L;
	/**
	 * No access modifier, so classes in this package can read or replace the list without going
	 * through the setter.
	 */
	List<FireInsuranceEntity> fireInsuranceEntityList;

	public List<FireInsuranceEntity> getFireInsuranceEntityList() {
		return fireInsuranceEntityList;
	}

	public void setFireInsuranceEntityList(
			List<FireInsuranceEntity> fireInsuranceEntityList) {
		this.fireInsuranceEntityList = fireInsuranceEntityList;
	}
	
}
