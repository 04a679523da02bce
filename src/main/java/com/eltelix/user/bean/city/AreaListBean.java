/*
 * Growable list of districts that starts empty. addArea appends in call order, and getAreaList
 * returns the live list rather than a copy.
 */
package com.eltelix.user.bean.city;

import com.eltelix.user.bean.BasicListBean;

import java.util.ArrayList;
import java.util.List;

public class AreaListBean extends BasicListBean {

    private static final long serialVersionUID = 6195270931588322754L;
    private List<Area> areaList = new ArrayList<Area>();

	public List<Area> getAreaList() {
		return areaList;
	}

	public void addArea(Area area){
		this.areaList.add(area);
	}

}
