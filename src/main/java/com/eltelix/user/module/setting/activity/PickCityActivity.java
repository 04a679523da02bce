/*
 * Lets the user pick a province, city and area on three linked wheels in a popup and type a detail
 * address. It returns them to the caller as one space-separated string, together with a province
 * id and a city id. The incoming "addInfo" extra is split into the four-slot NameCn list. A worker
 * thread loads the region data and maps the saved names to wheel positions, and mHandler then
 * closes the loading dialog and refreshes the region label on the main thread. Wheel moves change
 * only the mCurrent* fields; the popup's confirm button copies them into the mOriginal* fields and
 * NameCn, while cancel restores them.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.user.R;
import com.eltelix.user.bean.city.Area;
import com.eltelix.user.bean.city.AreaListBean;
import com.eltelix.user.bean.city.CityContent;
import com.eltelix.user.bean.city.CityListBean;
import com.eltelix.user.bean.city.ProvinceContent;
import com.eltelix.user.bean.city.ProvinceListBean;
import com.eltelix.user.utils.CityUtils;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.view.wheel.OnWheelChangedListener;
import com.eltelix.view.wheel.WheelView;
import com.eltelix.view.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择所在地区
 */
public class PickCityActivity extends Activity implements View.OnClickListener,OnWheelChangedListener{
	private final String TAG = PickCityActivity.class.getSimpleName();
	private ImageView return_finish;
	private RelativeLayout rl_address_select;
	private TextView add_info_select;
	private EditText add_info_input;
	private Button btn_save;
	private PopupWindow popWindow;
	
	/**
	 * Space-separated address received in and returned through the "addInfo" extra: province,
	 * city, area, then the detail text, which may itself contain spaces.
	 */
	public String addInfo = null;
	/**
	 * Slot 0 is the province, 1 the city-wheel name, 2 the area-wheel name and 3 the detail
	 * address; code reads indexes 0 to 3 and sets index 3, so it needs four entries.
	 */
	private List<String> NameCn = new ArrayList<String>();
	/**
	 * Null until the worker thread in onCreate assigns it; the popup and every lookup method below
	 * read it.
	 */
	public ProvinceListBean provinceListBean;
	//三个级别的原始条目，只有点击确定才更新，否则取消后仍为原始设置
	private int mOriginalProvcnPosition = 0;
	private int mOriginalDistrictPosition = 0;
	private int mOriginalAreaPosition = 0;
	private int mOriginalProvcnId = 0;
	private int mOriginalDistrictId = 0;
	//选择后传的参数
	private int mCurrentProvcnId = 0;
	private int mCurrentDistrictId = 0;
	private int mCurrentAreaId = 0;
	//每个条目对应的位置数值
	private int mCurrentProvcnPosition = 0;
	private int mCurrentDistrictPosition = 0;
	private int mCurrentAreaPosition = 0;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    
    /**
     * Names on the province, city and area wheels, in that order: mCurrentDistrictName follows the
     * city wheel and mCurrentCityName the area wheel, matching NameCn slots 1 and 2.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;
    
    private String mDetailStreet;
    
	/**
	 * Message codes read by mHandler: CLOSE_DIALOG is sent when loading ends, CITY_PICK_OK when a
	 * popup selection is confirmed.
	 */
	private final int CLOSE_DIALOG = 2;
	private final int CITY_PICK_OK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);
        initDatas();
        initViews();
    	// The dialog stays open until the worker thread posts CLOSE_DIALOG; onDestroy also closes
    	// it.
    	DialogUtils.showLoadingDialog("正在初始化数据", this);
        // Loads region data off the main thread, then turns the saved names into positions and ids
        // so the popup can open on them.
        new Thread(){
			@Override
			public void run() {
				CityUtils cityUtils = new CityUtils();
	            cityUtils.initData2(PickCityActivity.this);
	            provinceListBean  = CityUtils.getProvinceListBean();
		        //根据保存的值查找position
	    		if(!TextUtils.isEmpty(NameCn.get(0))){
	    			// getProvPostion falls back to 0 for an unknown name, so an unmatched province
	    			// opens on the first entry.
	    			mOriginalProvcnPosition = mCurrentProvcnPosition = getProvPostion(NameCn.get(0));
	    			mOriginalProvcnId = mCurrentProvcnId = provinceListBean.getProvinceContentList().get(mCurrentProvcnPosition).getProviceId();
	    		}
	    		
	    		// getDistrictPostion returns -1 when the city is not under that province; the
	    		// check keeps position and id at their defaults in that case.
	    		if(!TextUtils.isEmpty(NameCn.get(1)) && getDistrictPostion(NameCn.get(0), NameCn.get(1)) >= 0){
	    			mOriginalDistrictPosition = mCurrentDistrictPosition = getDistrictPostion(NameCn.get(0), NameCn.get(1));
	    			mOriginalDistrictId = mCurrentDistrictId = provinceListBean.getProvinceContentList().get(mCurrentProvcnPosition).
	    					getCityListBean().getCityList().get(mCurrentDistrictPosition).getCityId();
	    		}
	    		// An unmatched area name gives position 0.
	    		if(!TextUtils.isEmpty(NameCn.get(2))){
	    			mOriginalAreaPosition = mCurrentAreaPosition = getAreaPosition(NameCn.get(0),NameCn.get(1), NameCn.get(2));
	    		}
	    		
		        
		        // Posted to mHandler so the dialog is closed on the main thread.
		        mHandler.sendEmptyMessage(CLOSE_DIALOG);
			}
        }.start();
    }

	/**
	 * Fills NameCn before initViews reads it, either from the parsed extra or with four empty
	 * slots when there is none.
	 */
	public void initDatas(){
    	addInfo = getIntent().getStringExtra("addInfo");
		if(!TextUtils.isEmpty(addInfo)){
    		NameCn = getInfo(addInfo);
    	} else {
    		NameCn.add("");
    		NameCn.add("");
    		NameCn.add("");
    		NameCn.add("");
    	}
    }

    public void initViews(){
    	rl_address_select = (RelativeLayout) findViewById(R.id.rl_address_select);
    	rl_address_select.setOnClickListener(this);
    	return_finish = (ImageView) findViewById(R.id.return_finish);
    	return_finish.setOnClickListener(this);
    	add_info_select = (TextView) findViewById(R.id.add_info_select);
    	add_info_input = (EditText) findViewById(R.id.add_info_input);
    	btn_save = (Button) findViewById(R.id.btn_save);
    	btn_save.setOnClickListener(this);
    	// Only a passed-in address replaces the layout's default label and text; the region parts
    	// are run together without separators for display.
    	if(!TextUtils.isEmpty(addInfo)){
    		StringBuffer strBuff = new StringBuffer();
			strBuff.append(NameCn.get(0)).append(NameCn.get(1)).append(NameCn.get(2));
			add_info_select.setText(strBuff.toString());
			add_info_input.setText(NameCn.get(3));
			add_info_input.setSelection(add_info_input.getText().length());// 光标移动到最后
		}
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_finish:{
				PickCityActivity.this.finish();
			}
			break;
			case R.id.rl_address_select:{
				showPopWindow(rl_address_select);
			}
			break;
			case R.id.btn_save:{
				Intent addressIntent = new Intent();
				// Saving is blocked when the detail field is empty while its hint is "请填写", or
				// when the region label still reads "请选择"; each missing part gets its own toast.
				if((TextUtils.isEmpty(add_info_input.getText().toString()) && add_info_input.getHint().toString().equals("请填写"))||add_info_select.getText().equals("请选择")){
					//详细地址没有填写
					if(TextUtils.isEmpty(add_info_input.getText().toString()) && add_info_input.getHint().toString().equals("请填写")){
						ToastUtil.showMessage("请输入详细地址信息！");
					}
					//地区没有选择
					if(add_info_select.getText().equals("请选择")){
						ToastUtil.showMessage("请选择地区信息！");
					}					
				} else {
					//详细地址
					mDetailStreet = add_info_input.getText().toString();
					NameCn.set(3, mDetailStreet);
					// Rebuilds the string from NameCn slots 0 to 2 plus the typed detail, e.g.
					// ["A","B","C","D"] with "D" gives "A B C D".
					addInfo = getInfo(NameCn,add_info_input.getText().toString());
					addressIntent.putExtra("addInfo", addInfo);
					// Only the province and city-wheel ids are returned; they hold the state left
					// by the last confirm or cancel in the popup.
					addressIntent.putExtra("ProvcnId", mCurrentProvcnId);
					addressIntent.putExtra("DistrictId", mCurrentDistrictId);
					setResult(Activity.RESULT_OK, addressIntent); 
					PickCityActivity.this.finish();
				}
			}
			break;
			default:
				break;
		}
	}

    /**
     * The popup and its wheels are built once; on later openings the wheels go back to the last
     * confirmed positions, so an unconfirmed scroll is not shown again.
     */
    private void showPopWindow(View parent){
    	//防止重复创建PopupWindow
    	if(popWindow == null){
    		View view = LayoutInflater.from(this).inflate(R.layout.pop_select_city, null);
    		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,  true);
			initPop(view);
    	} else {
    		mViewProvince.setCurrentItem(mOriginalProvcnPosition);
    		mViewCity.setCurrentItem(mOriginalDistrictPosition);
    		mViewDistrict.setCurrentItem(mOriginalAreaPosition);
    	}
    	
    	//设置动画效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);//设置获取焦点
		popWindow.setOutsideTouchable(true);//设置popupwindow外部可点击
		//设置一个透明的背景，不然无法通过点击外部取消弹出框
		popWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//居中显示
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);		
	}
    
    private void initPop(View view){
		//设置取消监听
		TextView select_cancle = (TextView) view.findViewById(R.id.select_cancle);
		select_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != popWindow && popWindow.isShowing()){
		            popWindow.dismiss();
		            // Roll the working selection back to the confirmed one, taking the names from
		            // NameCn as set by the last confirm or by the incoming address.
		            mCurrentProvcnPosition = mOriginalProvcnPosition;
		            mCurrentDistrictPosition = mOriginalDistrictPosition;
		            mCurrentAreaPosition = mOriginalAreaPosition;
		            mCurrentProvcnId = mOriginalProvcnId;
		            mCurrentDistrictId = mOriginalDistrictId;
		            mCurrentProviceName = NameCn.get(0);
		            mCurrentDistrictName = NameCn.get(1);
		            mCurrentCityName = NameCn.get(2);
		        }
			}
		});
		//设置确定监听
		TextView select_ok = (TextView) view.findViewById(R.id.select_ok);
		select_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//地区选择确定事件
				if(null != popWindow && popWindow.isShowing()){
		            popWindow.dismiss();
		        }
				// Commit the working selection as the baseline that cancel and the next opening
				// return to, then refresh the label through mHandler.
				mOriginalProvcnPosition = mCurrentProvcnPosition;
				mOriginalDistrictPosition = mCurrentDistrictPosition;
				mOriginalAreaPosition = mCurrentAreaPosition;
				mOriginalProvcnId = mCurrentProvcnId;
				mOriginalDistrictId = mCurrentDistrictId;
		        NameCn.set(0, mCurrentProviceName);
		        NameCn.set(1, mCurrentDistrictName);
		        NameCn.set(2, mCurrentCityName);
		        mHandler.sendEmptyMessage(CITY_PICK_OK);
			}
		});
		
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

        mViewProvince.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mViewCity.addChangingListener(this);
        // setUpData installs the adapters, so it runs before the wheels are moved to the saved
        // positions below.
        setUpData();
        // The returned list is not kept; when the address splits into four parts the call sets
        // mDetailStreet.
        if(addInfo != null){
        	getInfo(addInfo);
        }
		mViewProvince.setCurrentItem(mOriginalProvcnPosition);
		mViewCity.setCurrentItem(mOriginalDistrictPosition);
		mViewDistrict.setCurrentItem(mOriginalAreaPosition);
	}
    
    /**
     * Gives the province wheel every province name and fills the city and area wheels for its
     * current item; updateCities already calls updateAreas, so the area wheel is filled twice
     * here.
     */
    private void setUpData() {
    	new CityUtils();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, getProvCn()));
        //设置默认可见条目
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }
    
    /**
     * Updates the city
     */
    private void updateCities() {
        // The working province name comes from the wheel position, and the city wheel is reset to
        // its first entry, which is why updateAreas follows.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = getProvCn()[pCurrent];

        String[] cities = getCityMap().get(getProvCn()[pCurrent]);
        // A province missing from the map gets one empty item, so the city wheel still receives an
        // adapter.
        if (cities == null) {
            cities = new String[] { "" };
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }
    
    /**
     * Updates the area
     */
    private void updateAreas() {
        // Area lists are keyed by province name directly followed by city name, e.g. "P" and "C"
        // give "PC"; the working area name becomes the first area, matching the wheel reset to 0.
        int pCurrent = mViewCity.getCurrentItem();
        String[] cities = getCityMap().get(mCurrentProviceName);
        // A missing city list or an out-of-range position leaves the city name empty, so the key
        // becomes the province name alone.
        mCurrentDistrictName = (cities != null && pCurrent < cities.length) ? cities[pCurrent] : "";
        String[] areas = getAreaMap().get(mCurrentProviceName+mCurrentDistrictName);
 
        if (areas == null || areas.length == 0) {
            areas = new String[] { "" };
        }
        mCurrentCityName = areas[0];
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem( 0 );
    }

    /**
     * 按空格拆分地址信息
     * @param addInfo
     * @return
     */
	public List<String> getInfo(String addInfo){
        List<String> names = new ArrayList<String>();
        String[] result = addInfo.split(" ");
        for(String temp:result){
            names.add(temp);
        }
        if(names.size()>4){
            String detail = TextUtils.join(" ", names.subList(3, names.size()));
            names.subList(4, names.size()).clear();
            names.set(3, detail);
        }
        //第四项为详细地址
        if(names.size() == 4){
            mDetailStreet = names.get(names.size()-1);
        } else if(names.size() == 3){
        	names.add("");
        }
        // An empty input splits to one empty token; it is replaced by three empty slots, not four.
        if(TextUtils.isEmpty(addInfo)){
        	names.clear();
        	for(int i=0; i<3; i++){
        		names.add("");
        	}
        }
        return names;
    }
	
	/**
	 * Joins every entry except the last, skipping empty ones, and writes a space after each joined
	 * entry other than the second-to-last slot; the extra is then added after one space if
	 * non-empty. A null or empty list returns the addInfo field unchanged.
	 */
	public String getInfo(List<String> cityValues, String extra){
		if(cityValues != null && cityValues.size() > 0){
			StringBuffer strBuff = new StringBuffer();
			for(int index=0; index<cityValues.size()-1; index++){
				if(!TextUtils.isEmpty(cityValues.get(index))){
					strBuff.append(cityValues.get(index));
					if(index < cityValues.size() - 2){
						strBuff.append(" ");
					}
				}
			}
			if(!TextUtils.isEmpty(extra)){
				strBuff.append(" ").append(extra);
			}
			return strBuff.toString();
		} else {
			return  addInfo;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
            // A province change rebuilds the city wheel at position 0, which in turn rebuilds the
            // area wheel; the city id is taken from the new province.
            mCurrentProvcnPosition = newValue;
            updateCities();
            // The recursive call needs mCurrentProvcnPosition already updated, because its city-id
            // lookup indexes the province list with it.
            onChanged(mViewCity, 0, 0);
            mCurrentProvcnId = provinceListBean.getProvinceContentList().get(newValue).getProviceId();
        } else if (wheel == mViewCity) {
            // updateAreas reads the city wheel's current item rather than newValue, and resets the
            // area wheel and area name to the first entry.
            updateAreas();
            mCurrentDistrictPosition = newValue;
            mCurrentDistrictId = provinceListBean.getProvinceContentList().get(mCurrentProvcnPosition).getCityListBean()
            		.getCityList().get(newValue).getCityId();
        } else if (wheel == mViewDistrict) {
        	// Reads the area name under the same province+city key that updateAreas used to fill
        	// the wheel.
        	mCurrentCityName = getAreaMap().get(mCurrentProviceName+mCurrentDistrictName)[newValue];
            mCurrentAreaPosition = newValue;
        }
	}
	
	 /**
	  * Names come out in list order, so item i on the province wheel is entry i of
	  * getProvinceContentList, which lets wheel positions index the bean directly.
	  */
	 public String[] getProvCn() {
		 List<ProvinceContent> list = provinceListBean.getProvinceContentList();
		 String[] provCns = new String[list.size()];
		 for(int i=0; i<list.size(); i++){
			 provCns[i] = list.get(i).getProvinceName();
		 }
		 return provCns;
	 }
    /**
     * 得到地区集合
     * @return
     */
	public Map<String, String[]> getCityMap() {
		Map<String, String[]> cityMaps = new HashMap<String, String[]>();
		List<ProvinceContent> provincels = provinceListBean.getProvinceContentList();
		for( int i=0; i< provincels.size(); i++ ){
			 CityListBean cityListBean = provincels.get(i).getCityListBean();
			 List<CityContent> cityList = cityListBean.getCityList();
			 String[] cities = new String[cityList.size()];
			 for(int j=0; j<cityList.size(); j++){
				 cities[j] = cityList.get(j).getCityName();
			 }
			 cityMaps.put(provincels.get(i).getProvinceName(), cities);
		}
		return cityMaps;
	}
	
	/**
	 * Also rebuilt on every call; keys join province and city names with no separator, the form
	 * that updateAreas and onChanged look up.
	 */
	public Map<String, String[]> getAreaMap() {
		Map<String, String[]> areaMaps = new HashMap<String, String[]>();
		List<ProvinceContent> provincels = provinceListBean.getProvinceContentList();
		for( int i=0; i< provincels.size(); i++ ){
			 CityListBean cityListBean = provincels.get(i).getCityListBean();
			 List<CityContent> cityList = cityListBean.getCityList();
			 for(int j=0; j<cityList.size(); j++){
				 AreaListBean areaListBean = cityList.get(j).getAreaListBean();
				 List<Area> areaList = areaListBean.getAreaList();
				 String[] areas = new String[areaList.size()];
				 for(int k=0; k<areas.length; k++){
					 areas[k] = areaList.get(k).getAreaName();
				 }
				 String key = provincels.get(i).getProvinceName() + cityList.get(j).getCityName();
				 areaMaps.put(key, areas);
			 }
		}
		return areaMaps;
	}
	//获取省份的位置
	public int getProvPostion(String provCN){
		getProvCn();
		int ProvPostion = 0;
		List<ProvinceContent> provincels = provinceListBean.getProvinceContentList();
		for( int i=0; i< provincels.size(); i++ ){
			if(provCN.equals(provincels.get(i).getProvinceName())){
				ProvPostion = i;
				break;
			}
		}
		return ProvPostion;
		
	}
	//获取地区的位置
	public int getDistrictPostion(String provCN, String districtCN){
		int districtPostion = -1;
		List<ProvinceContent> provincels = provinceListBean.getProvinceContentList();
		for( int i=0; i< provincels.size(); i++ ){
			if(provincels.get(i).getProvinceName().equals(provCN)){
				CityListBean cityListBean = provincels.get(i).getCityListBean();
				List<CityContent> cityList = cityListBean.getCityList();
				for(int j=0; j<cityList.size(); j++){
					if(cityList.get(j).getCityName().equals(districtCN)){
						districtPostion = j;
						break;
					}
				}
				break;
			}
		}
		return districtPostion;
	}
	
	/**
	 * Returns 0 when not found; the break leaves only the area loop, so every matching city under
	 * every matching province is scanned and the last hit wins.
	 */
	public int getAreaPosition(String provCN, String districtCN, String AreaCN){
		int AreaPosition = 0;
		List<ProvinceContent> provincels = provinceListBean.getProvinceContentList();
		for( int i=0; i< provincels.size(); i++ ){
			if(provincels.get(i).getProvinceName().equals(provCN)){
				CityListBean cityListBean = provincels.get(i).getCityListBean();
				List<CityContent> cityList = cityListBean.getCityList();
				for(int j=0; j<cityList.size(); j++){
					if(cityList.get(j).getCityName().equals(districtCN)){
						AreaListBean areaListBean = cityList.get(j).getAreaListBean();
						List<Area> areaList = areaListBean.getAreaList();
						for(int k=0; k<areaList.size(); k++){
							if(AreaCN.equals(areaList.get(k).getAreaName())){
								AreaPosition = k;
								break;
							}
						}
					}
				}
			}
		}
		return AreaPosition;
	}

    /**
     * Created while the activity is constructed on the main thread, so messages from the loader
     * thread and the popup buttons are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
	                case CITY_PICK_OK: {
	                	StringBuffer strBuff = new StringBuffer();
	        			// The label shows the three region names run together without spaces.
	        			strBuff.append(NameCn.get(0)).append(NameCn.get(1)).append(NameCn.get(2));
	        			add_info_select.setText(strBuff.toString());
	                }
	                break;
                	case 1:{
                		String street = msg.getData().getString("info");
                		if(!TextUtils.isEmpty(street)){
                			// Keeps the fourth token of addInfo only when there are more than four
                			// tokens, e.g. "A B C D E" with street "X" gives "X D"; otherwise
                			// addInfo becomes the street alone.
                			String[] address = addInfo.split(" ");
							String buildingAdd = address.length>4 ? address[3] : "";
                			StringBuffer strBuff = new StringBuffer();
        					strBuff.append(street).append(TextUtils.isEmpty(buildingAdd)?"":" ").append(TextUtils.isEmpty(buildingAdd)?"":buildingAdd);
                			addInfo = strBuff.toString();
                			add_info_select.setText(street);
                		}
                	}
                	break;
                	case CLOSE_DIALOG:
						DialogUtils.closeLoadingDialog();
					break;
                	default:
                		break;
                }
            }
    };

	@Override
	protected void onDestroy() {
		// Closes the loading dialog in case the activity goes away before the worker posts
		// CLOSE_DIALOG.
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}
	
    //按下时交给HideInputUtil处理输入框的软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture goes to HideInputUtil, with the focused view and the
        // detail field; the event then always continues through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            List<EditText> et = new ArrayList<EditText>();
            et.add(add_info_input);
            HideInputUtil inputUtil = new HideInputUtil(this);
            inputUtil.dispatchTouchEvent(ev, getCurrentFocus(), et);
        }
        return super.dispatchTouchEvent(ev);
    }
}
