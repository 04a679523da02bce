/*
 * Maps an XStream "Model" element whose modelpath attribute holds the template location, read and
 * written through getUrl and setUrl.
 */
package com.eltelix.user.module.jiaju.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("Model")
public class Template {
	@XStreamAsAttribute
	private String modelpath;

	@Override
	public String toString() {
		return "Template [modelpath=" + modelpath + "]";
	}

	public String getUrl() {
		return modelpath;
	}

	public void setUrl(String modelpath) {
		this.modelpath = modelpath;
	}

}
