/*
 * Mutable city record with its id and name, its province's id and name, and an AreaListBean
 * holding its districts, all through plain getters and setters.
 */
package com.eltelix.user.bean.city;

import java.io.Serializable;

/**
 * 城市，带所属省份和下属区县列表
 */
public class CityContent implements Serializable {

    private static final long serialVersionUID = -7302459116532081837L;
    private int cityId;
    private String cityName;
    private int provinceId;
    private String provinceName;
    /**
     * Null until setAreaListBean is called, unlike the list inside AreaListBean, so callers must
     * set it before walking the districts.
     */
    private AreaListBean areaListBean;

	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public AreaListBean getAreaListBean() {
		return areaListBean;
	}
	public void setAreaListBean(AreaListBean areaListBean) {
		this.areaListBean = areaListBean;
	}

}
