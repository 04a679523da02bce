/*
 * XStream mapping for the root view element: an id attribute, plus one MtSwitchTemplateServer in
 * listtemplet for each ModelTypeList child. The document therefore nests view, then ModelTypeList,
 * then Model.
 */
package com.eltelix.user.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("view")
public class ServerTemplateList {
	
	@XStreamAsAttribute
	private int id;
	/**
	 * No wrapper element; each ModelTypeList child of view is added to this list in document
	 * order.
	 */
	@XStreamImplicit(itemFieldName="ModelTypeList")
	private List<MtSwitchTemplateServer> listtemplet;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<MtSwitchTemplateServer> getListtemplet() {
		return listtemplet;
	}
	public void setListtemplet(List<MtSwitchTemplateServer> listtemplet) {
		this.listtemplet = listtemplet;
	}
	
	
	@Override
	public String toString() {
		return "ServerTemplateList [id=" + id + ", listtemplet=" + listtemplet + "]";
	}
	
	
	

}
