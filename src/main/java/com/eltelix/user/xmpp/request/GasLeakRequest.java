/*
 * Request that carries a list of gas entries alongside the shared request fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.SubGasEntity;

import java.util.List;

public class GasLeakRequest extends BasicRequest {
	private static final long serialVersionUID = 6021688367442723246L;
	/**
	 * Package-private, so the setter is not the only way to change it.
	 */
	List<SubGasEntity> subGasEntityList;

	public List<SubGasEntity> getSubGasEntityList() {
		return subGasEntityList;
	}

	public void setSubGasEntityList(List<SubGasEntity> subGasEntityList) {
		this.subGasEntityList = subGasEntityList;
	}

}
