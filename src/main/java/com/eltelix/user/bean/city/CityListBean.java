package com.eltelix.user.bean.city;

import com.eltelix.user.bean.BasicListBean;

import java.util.ArrayList;
import java.util.List;

public class CityListBean extends BasicListBean {

    private static final long serialVersionUID = 1242631286937576782L;
    private List<CityContent> cityList = new ArrayList<CityContent>();
    
    
    
	public List<CityContent> getCityList() {
		return cityList;
	}
	/**
	 * Clears the old list first unless the same list is passed back, so lists taken earlier
	 * from getCityList end up empty. The
	 * argument is kept, not copied.
	 */
	public void setCityList(List<CityContent> cityList) {
		if (this.cityList != cityList) {
			this.cityList.clear();
		}
		this.cityList = cityList;
	}
	
	public void addCity(CityContent city){
		this.cityList.add(city);
	}
	
	
	
	
    
    
   
    

}
