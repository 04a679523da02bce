/*
 * XStream mapping for a ModelTypeList element: its id comes from an XML attribute, and each child
 * Model element becomes one Template in listModel. toString prints both fields.
 */
package com.eltelix.user.bean;

import com.eltelix.user.module.jiaju.adapter.Template;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("ModelTypeList")
public class MtSwitchTemplateServer {
	
	@XStreamAsAttribute
	private int id;
	/**
	 * Implicit collection, so the Model elements sit directly under ModelTypeList with no wrapper
	 * element around them.
	 */
	@XStreamImplicit(itemFieldName="Model")
	private List<Template> listModel;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<Template> getListModel() {
		return listModel;
	}
	public void setListModel(List<Template> listModel) {
		this.listModel = listModel;
	}
	@Override
	public String toString() {
		return "MtSwitchTemplateServer [id=" + id + ", listModel=" + listModel + "]";
	}
	
	

}
