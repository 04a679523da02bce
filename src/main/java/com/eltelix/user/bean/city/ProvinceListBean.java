package com.eltelix.user.bean.city;

import com.eltelix.user.bean.BasicListBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListBean extends BasicListBean {

    private static final long serialVersionUID = -2554342852759566266L;
    private List<ProvinceContent> provinceContentList = new ArrayList<ProvinceContent>();
    
    
    
	public List<ProvinceContent> getProvinceContentList() {
		return provinceContentList;
	}
	/**
	 * Empties the previous list when a different list is passed, so references from earlier
	 * getter calls end up empty. The
	 * argument is kept, not copied, so later adds change the caller's list.
	 */
	public void setProvinceContentList(List<ProvinceContent> provinceContentList) {
		if (this.provinceContentList != provinceContentList) {
			this.provinceContentList.clear();
		}
		this.provinceContentList = provinceContentList;
	}
	
	public void addProvinceContent(ProvinceContent provinceContent){
		this.provinceContentList.add(provinceContent);
	}
	
	
	
	
    
    
   
    

}
