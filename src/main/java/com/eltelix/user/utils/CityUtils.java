/*
 * Loads Chinese administrative regions from two asset JSON files. getDistrictCn re-reads
 * ChinaAddress.json on every call and returns one level: provinces, the cities of a province, or
 * the areas of a city. initData parses the same file into a static province array and two static
 * maps exposed by static getters. initData2 parses gov_office_area.json into a ProvinceListBean
 * tree, filling in any missing lower level with a copy of its parent. All of this state is static,
 * so it is shared by every instance and stays null or empty until an instance runs the matching
 * init method; clearData drops only the tree.
 */
package com.eltelix.user.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eltelix.user.bean.city.Area;
import com.eltelix.user.bean.city.AreaListBean;
import com.eltelix.user.bean.city.CityContent;
import com.eltelix.user.bean.city.CityListBean;
import com.eltelix.user.bean.city.ProvinceContent;
import com.eltelix.user.bean.city.ProvinceListBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtils {

    /**
     * Tree built by initData2 and read through getProvinceListBean; it is reset only by clearData.
     */
    private static ProvinceListBean bean;
    /**
     * Province names in file order. It is assigned only after initData's whole loop completes, so
     * it stays null if that loop returns early or a parse error occurs.
     */
    private static String[] mProvCn=null;
    private final String JSON_NAME="ChinaAddress.json";
    /**
     * Maps a city name to the names in that city's "area" array.
     */
    private static Map<String,String[]> mCityCnMap=new HashMap<>();
    /**
     * Despite its name, maps a province name to its city names.
     */
    private static Map<String,String[]> mDistrictMap=new HashMap<>();
    private List<String> mProvCn2=new ArrayList<>();
    private Map<String,List<String>> mDistrictMap2=new HashMap<>();
    private Map<String,List<String>> mCityCnMap2=new HashMap<>();
    private Map<String,List<String>> mTempMap=new HashMap<>();

    /**
     * type: 1 省份列表，2 指定省份的城市列表，3 指定城市的区县列表
     */
    public List<String> getDistrictCn(Context context, String provinceCn,String DistrictCn,int type)
    {

        // Returned empty when nothing matches, for example an unknown province with type 2.
        List<String> list=new ArrayList<String>();
        // The asset is read and parsed on every call; no parsed result is cached here.
        String area_str = FileUtils.readAssets(context, JSON_NAME);
        try {
            JSONArray array=new JSONArray(area_str);
            // An empty top-level array returns null rather than an empty list, so callers have to
            // handle both.
            if(array==null||array.length()<=0) {
                return null;
            }
            for(int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                String name=object.getString("name");
                // Type 1 collects every non-empty province name and never looks at city data.
                if(!TextUtils.isEmpty(name)&&type==1)
                {
                    list.add(name);
                }else if(!TextUtils.isEmpty(name)&&name.equals(provinceCn)&&type!=1)
                {
                    // The city array is fetched as text and parsed again into a JSONArray.
                    String cityCn=object.getString("city");
                    if(!TextUtils.isEmpty(cityCn))
                    {
                        JSONArray array2=new JSONArray(cityCn);

                        if(array2==null||array2.length()<=0) {
                            // A matching province with an empty city array returns null for types
                            // 2 and 3.
                            return null;
                        }
                        for(int j=0;j<array2.length();j++)
                        {
                            JSONObject jsonObject=array2.getJSONObject(j);
                            String district=jsonObject.getString("name");
                            // Type 2 collects the city names of the province whose name equals
                            // provinceCn.
                            if(!TextUtils.isEmpty(district)&&type==2)
                            {
                                list.add(district);

                            }else if(!TextUtils.isEmpty(district)&&district.equals(DistrictCn)&&type==3)
                            {
                                // Type 3 collects the areas of the city named DistrictCn inside
                                // provinceCn. For example, province P with city C holding areas a
                                // and b returns [a, b].
                                String AreaCn=jsonObject.getString("area");
                                JSONArray array3=new JSONArray(AreaCn);
                                if(array3==null||array3.length()<=0) {
                                    // An empty area array for the matching city returns null,
                                    // discarding anything already gathered.
                                    return null;
                                }
                                for(int k=0;k<array3.length();k++) {
                                    String string=array3.getString(k);
                                    if(!TextUtils.isEmpty(string)) {
                                        list.add(string);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, the stack trace is printed and whatever was collected so far is
            // returned.
            e.printStackTrace();
        }

        return list;
    }
    public void initData(Context context)
    {
        // Province names gathered here are copied into mProvCn after the loop.
        List<String> list=new ArrayList<>();
        String area_str = FileUtils.readAssets(context, JSON_NAME);
        try {
            JSONArray array=new JSONArray(area_str);
            if(array==null||array.length()<=0) {
                return;
            }
            for(int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                String name=object.getString("name");
                if(!TextUtils.isEmpty(name)) {
                    list.add(name);
                }
                // A fresh list is created whenever mTempMap has no entry for this name.
                List<String> listDis=mTempMap.get(name);
                if(listDis==null) {
                    listDis=new ArrayList<>();
                }
                String cityCn=object.getString("city");
                if(!TextUtils.isEmpty(cityCn))
                {
                    JSONArray array2=new JSONArray(cityCn);
                    if(array2==null||array2.length()<=0) {
                        // An empty city array ends the whole parse. Earlier provinces stay in the
                        // maps, and mProvCn is left unassigned by this call.
                        return;
                    }
                    for(int j=0;j<array2.length();j++)
                    {
                        JSONObject jsonObject=array2.getJSONObject(j);
                        String district=jsonObject.getString("name");
                        if(!TextUtils.isEmpty(district)) {
                            listDis.add(district);
                        }
                        String AreaCn=jsonObject.getString("area");
                        JSONArray array3=new JSONArray(AreaCn);
                        if(array3==null||array3.length()<=0) {
                            // An empty area array also ends the whole parse, even in the middle of
                            // a province.
                            return;
                        }
                        List<String> listCity=mTempMap.get(district);
                        if(listCity==null) {
                            listCity=new ArrayList<>();
                        }
                        for(int k=0;k<array3.length();k++) {
                            String string=array3.getString(k);
                            if(!TextUtils.isEmpty(string)) {
                                listCity.add(string);
                            }
                        }
                        // Removing before put replaces any entry from an earlier initData call
                        // instead of mixing in old data.
                        if(mCityCnMap.containsKey(district)) {
                            mCityCnMap.remove(district);
                        }
                        // The list is copied into an array so the map's values are String[] for
                        // the static getters.
                        String[] Citys=new String[listCity.size()];
                        for(int k=0;k<listCity.size();k++) {
                            Citys[k]=listCity.get(k);
                        }
                        // Keyed by city name, so two cities with the same name in different
                        // provinces share one entry, and the later one wins.
                        mCityCnMap.put(district,Citys);
                    }
                }
                if(mDistrictMap.containsKey(name)) {
                    mDistrictMap.remove(name);
                }
                String[] strings=new String[listDis.size()];
                for(int j=0;j<listDis.size();j++) {
                    strings[j]=listDis.get(j);
                }
                // Stores the province's city names in the same way, keyed by province name.
                mDistrictMap.put(name,strings);
            }
            // Assigned only after every province has been processed.
            mProvCn=new String[list.size()];
            for(int i=0;i<list.size();i++) {
                mProvCn[i]=list.get(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static String[] getmProvCn() {
        return mProvCn;
    }
    public static Map<String,String[]> getmDistrictMap() {
        return mDistrictMap;
    }
    public static Map<String,String[]> getmCityCnMap() {
        return mCityCnMap;
    }

    /**
     * Joins all lines without separators, which is enough for JSON. On an IOException it returns
     * whatever was read before the failure.
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException ex) {
            // 读取失败时返回已读取的内容
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }
        }

        return sb.toString();
    }
    public void initData2(Context context)
    {
        // This local bean shadows the static field. It is published only at the end, through
        // this.bean.
        ProvinceListBean bean=new ProvinceListBean();

        InputStream in = null;
        try {
            in = context.getAssets().open("gov_office_area.json");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String area_str = getStringFromInputStream(in);
        try {
            JSONObject Object=new JSONObject(area_str);
            // The asset's root must be an object with a "provinceContentList" array.
            JSONArray array=Object.getJSONArray("provinceContentList");
            for(int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                ProvinceContent provinceContent=getProvinceContent(object);
                // Tests the object's JSON text for the substring rather than checking the key. A
                // province without cities gets one synthetic city and area that copy its id and
                // name, so province 11 "X" becomes city 11 "X" with area 11 "X".
                if(!object.toString().contains("cityListBean"))
                {
                    // 没有下级城市时，以省份自身作为城市和区县
                    CityListBean cityListBean2=new CityListBean();
                    AreaListBean areaListBean2=new AreaListBean();
                    Area area2=new Area();
                    CityContent cityContent2=new CityContent();
                    cityContent2.setCityId(provinceContent.getProviceId());
                    cityContent2.setCityName(provinceContent.getProvinceName());
                    cityContent2.setProvinceId(provinceContent.getProviceId());
                    cityContent2.setProvinceName(provinceContent.getProvinceName());
                    area2.setCityId(cityContent2.getCityId());
                    area2.setProvinceId(cityContent2.getProvinceId());
                    area2.setAreaId(cityContent2.getCityId());
                    area2.setAreaName(cityContent2.getCityName());

                    area2.setProvinceName(cityContent2.getProvinceName());
                    area2.setCityName(cityContent2.getCityName());
                    areaListBean2.addArea(area2);
                    cityContent2.setAreaListBean(areaListBean2);
                    cityListBean2.addCity(cityContent2);
                    provinceContent.setCityListBean(cityListBean2);
                    bean.addProvinceContent(provinceContent);
                }else
                {
                    // The nested bean is read as text and parsed again to reach "cityList".
                    String cityListBeanStr=object.getString("cityListBean");
                    JSONObject cityListBeanObject=new JSONObject(cityListBeanStr);
                    String cityList=cityListBeanObject.getString("cityList");
                    if(!TextUtils.isEmpty(cityList))
                    {
                        CityListBean cityListBean = new CityListBean();
                        JSONArray cityArray=new JSONArray(cityList);
                        // Provinces with a missing or empty city list are never added to bean.
                        if(cityArray!=null&&cityArray.length()>0) {
                            for(int j=0;j<cityArray.length();j++)
                            {
                                JSONObject cityObject=cityArray.getJSONObject(j);
                                CityContent content=getCityContent(cityObject);
                                // A city without areaListBean gets a single area copying its own
                                // id and name, so every kept city has at least one area.
                                if(!cityObject.toString().contains("areaListBean"))
                                {
                                    AreaListBean areaListbean=new AreaListBean();
                                    Area cityArea=new Area();
                                    cityArea.setCityId(content.getCityId());
                                    cityArea.setProvinceId(content.getProvinceId());
                                    cityArea.setAreaId(content.getCityId());
                                    cityArea.setAreaName(content.getCityName());

                                    cityArea.setProvinceName(content.getProvinceName());
                                    cityArea.setCityName(content.getCityName());
                                    areaListbean.addArea(cityArea);
                                    content.setAreaListBean(areaListbean);
                                    cityListBean.addCity(content);
                                }else
                                {
                                    String areaListBeanStr=cityObject.getString("areaListBean");
                                    if(!TextUtils.isEmpty(areaListBeanStr))
                                    {
                                        JSONObject object2=new JSONObject(areaListBeanStr);
                                        String areaList=object2.getString("areaList");

                                        JSONArray areaArray=new JSONArray(areaList);
                                        AreaListBean areaListBean=new AreaListBean();
                                        // A city whose areaList is empty is left out of
                                        // cityListBean.
                                        if(areaArray!=null&&areaArray.length()>0) {
                                            for(int k=0;k<areaArray.length();k++)
                                            {
                                                JSONObject areaObject=areaArray.getJSONObject(k);
                                                Area area=getArea(areaObject);
                                                areaListBean.addArea(area);
                                            }
                                            content.setAreaListBean(areaListBean);
                                            cityListBean.addCity(content);
                                        }
                                    }

                                }
                            }
                            // The province is added only after all its cities have been processed.
                            provinceContent.setCityListBean(cityListBean);
                            bean.addProvinceContent(provinceContent);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop but keeps the provinces added so far, and those are
            // still published below.
            e.printStackTrace();
        }
        // Until this line runs, getProvinceListBean returns the previous tree or null.
        this.bean=bean;
    }
    /**
     * Fields are read in order, and each is set only when non-empty or positive. A missing key
     * throws at that point and leaves the remaining fields unset. The return inside finally always
     * yields the area and discards any exception.
     */
    public Area getArea(JSONObject areaObject) {
        Area area=new Area();
        try {
            try {
                String areaName=areaObject.getString("areaName");
                if(!TextUtils.isEmpty(areaName)) {
                    area.setAreaName(areaName);
                }
                String AreacityName=areaObject.getString("cityName");
                if(!TextUtils.isEmpty(AreacityName)) {
                    area.setCityName(AreacityName);
                }
                String AreaprovinceName=areaObject.getString("provinceName");
                if(!TextUtils.isEmpty(AreaprovinceName)) {
                    area.setProvinceName(AreaprovinceName);
                }
                // Ids of zero or below leave the Area's default value in place.
                int areaId=areaObject.getInt("areaId");
                if(areaId>0) {
                    area.setAreaId(areaId);
                }
                int AreacityId=areaObject.getInt("cityId");
                if(AreacityId>0) {
                    area.setCityId(AreacityId);
                }
                int AreaprovinceId=areaObject.getInt("provinceId");
                if(AreaprovinceId>0) {
                    area.setProvinceId(AreaprovinceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Throwable throwable) {
            // fillInStackTrace only refreshes the trace; because of the finally return, the
            // throwable is then dropped.
            throwable.fillInStackTrace();
        }finally{
            return area;
        }
    }
    /**
     * Same pattern as getArea: cityName, cityId, provinceId and provinceName are read in that
     * order, and a missing key stops the rest.
     */
    public CityContent getCityContent(JSONObject cityObject) {
        CityContent content=new CityContent();
        try {
            try {
                String cityName=cityObject.getString("cityName");
                if(!TextUtils.isEmpty(cityName)) {
                    content.setCityName(cityName);
                }
                int cityId=cityObject.getInt("cityId");
                if(cityId>0) {
                    content.setCityId(cityId);
                }
                int provinceId=cityObject.getInt("provinceId");
                if(provinceId>0) {
                    content.setProvinceId(provinceId);
                }String CityprovinceName=cityObject.getString("provinceName");
                if(!TextUtils.isEmpty(CityprovinceName)) {
                    content.setProvinceName(CityprovinceName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Throwable throwable) {
            throwable.fillInStackTrace();
        }finally{

            return content;
        }
    }
    /**
     * Reads provinceName and then the key spelled "proviceId"; a missing name leaves the id
     * unread.
     */
    public ProvinceContent getProvinceContent(JSONObject object)  {
        ProvinceContent provinceContent=new ProvinceContent();

        try {
            try {
                String provinceName=object.getString("provinceName");
                if(!TextUtils.isEmpty(provinceName)) {
                    provinceContent.setProvinceName(provinceName);
                }
                int proviceId=object.getInt("proviceId");
                if(proviceId>0) { provinceContent.setProviceId(proviceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Throwable throwable) {
            throwable.fillInStackTrace();
        }finally{
            return provinceContent;
        }
    }
    /**
     * Returns null until some instance's initData2 finishes, and again after clearData.
     */
    public static ProvinceListBean getProvinceListBean() {
        return bean;
    }
    /**
     * Clears only the initData2 tree; mProvCn and the two maps from initData keep their contents.
     */
    public static void clearData() {
        bean=null;
    }

}
