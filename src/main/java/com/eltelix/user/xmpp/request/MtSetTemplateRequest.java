/*
 * Request that carries a list of setting template entries, which can be replaced whole or extended
 * one entry at a time. Call the setter before the add method, because the add method needs an
 * existing list.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.MTSettingTemplateEntityRequest;

import java.util.List;

public class MtSetTemplateRequest extends BasicRequest {
	private static final long serialVersionUID = 2059799530778115511L;
	private List<MTSettingTemplateEntityRequest> mtSettingSwitchTemplateRequestList;

	public List<MTSettingTemplateEntityRequest> getMtSettingTemplateRequestList() {
		return mtSettingSwitchTemplateRequestList;
	}

	public void setMtSettingTemplateRequestList(
			List<MTSettingTemplateEntityRequest> mtSettingTemplateAddRequestList) 
	{
		this.mtSettingSwitchTemplateRequestList = mtSettingTemplateAddRequestList;
	}
	
	/**
	 * Appends only when a list has already been set and the entry is not null; otherwise the entry
	 * is silently dropped. The setter keeps the caller's own list, so adding here also changes
	 * that list, and an unmodifiable list throws UnsupportedOperationException.
	 */
	public void addMtSettingTemplateRequestList(MTSettingTemplateEntityRequest mtSwitchsControlRequest) 
	{
		if(this.mtSettingSwitchTemplateRequestList != null && mtSwitchsControlRequest != null)
		{
			this.mtSettingSwitchTemplateRequestList.add(mtSwitchsControlRequest);
		}
	}
}
