/*
 * Request that carries a list of switch entities alongside the shared request fields.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.MtSwitchEntity;

import java.util.List;

public class MtSwitchsControlRequest extends BasicRequest {
	private static final long serialVersionUID = 8622600665486246696L;
	private List<MtSwitchEntity> mtSwitchsControlRequestList;

	public List<MtSwitchEntity> getMtSwitchsControlRequestList() {
		return mtSwitchsControlRequestList;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this request.
	 */
	public void setMtSwitchsControlRequestList(
			List<MtSwitchEntity> mtSwitchsControlRequestList) {
		this.mtSwitchsControlRequestList = mtSwitchsControlRequestList;
	}
}
