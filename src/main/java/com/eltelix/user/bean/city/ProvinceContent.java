/*
 * Mutable province record that pairs its id and name with a CityListBean of its cities, through
 * plain getters and setters.
 */
package com.eltelix.user.bean.city;

import java.io.Serializable;

/**
 * 省份和下属城市列表。id的名字按数据文件拼写为proviceId。
 */
public class ProvinceContent implements Serializable {

    private static final long serialVersionUID = 2981427316647790316L;
    private int proviceId;
    private String provinceName;
    /**
     * Null until setCityListBean is called; nothing in this class creates it.
     */
    private CityListBean cityListBean;

	public int getProviceId() {
		return proviceId;
	}
	public void setProviceId(int proviceId) {
		this.proviceId = proviceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public CityListBean getCityListBean() {
		return cityListBean;
	}
	public void setCityListBean(CityListBean cityListBean) {
		this.cityListBean = cityListBean;
	}

}
