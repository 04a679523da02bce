/*
 * District record that carries its own id and name plus the id and name of its city and province,
 * so one object places the district. Only the district name can be read back; every other field is
 * set-only here.
 */
package com.eltelix.user.bean.city;

import java.io.Serializable;

/**
 * 区县，带所属城市和省份
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 4650718281935746331L;
    private int areaId;
    private String areaName;
    private int cityId;
    private String cityName;
    private int provinceId;
    private String provinceName;

	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

}
