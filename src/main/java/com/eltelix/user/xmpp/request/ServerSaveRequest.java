/*
 * Request that carries a list of any element type T.
 */
package com.eltelix.user.xmpp.request;

import java.util.List;

public class ServerSaveRequest<T> extends BasicRequest{
	private static final long serialVersionUID = 7117522137860560834L;
	private List<T> dataList;

	/**
	 * Exposed under the name tableList although the field is dataList.
	 */
	public List<T> getTableList() {
		return dataList;
	}

	public void setTableList(List<T> dataList) {
		this.dataList = dataList;
	}
	
}
