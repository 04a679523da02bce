/*
 * Hosts the home and lighting pages in a child ViewPager and lets them move it through the
 * listener interfaces it implements. InitViewPager builds the page list and adapter when the view
 * is created. onResume refills the list if it is empty and refreshes the adapter. A receiver
 * registered in onCreate and removed in onDestroy turns swiping on at login and off at logout. The
 * pager and the swipe flag are static, so the flag outlives view recreation, and the navigation
 * methods act on the most recently built pager.
 */
package com.eltelix.user.module.jiaju.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltelix.user.R;
import com.eltelix.user.module.fire.WarningFragment;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.widget.HomeViewpager;

import java.util.ArrayList;

public class HouseFragment extends Fragment implements FragmentHome.SwitchFragmentListener, LightFragment.ToFirstListener,WarningFragment.WarnToFirstListener {
	public static final String TAG = "HouseFragment";
	
    private static HomeViewpager mPager;//页卡内容  
    private static boolean mScrollEnabled = false;
    private ArrayList<Fragment> fragmentsList;
    Resources resources;
    private FragmentManager mFragmentManager = null;
    private int currIndex = 0;// 当前页卡编号  
    public static int mCurrentPagerPosition = 0;
    private int offset = 0;
    private int bottomLineWidth;
    private View mFragmentView;
    private int position_one;
    /**
     * Off-screen page limit; with the two pages in the list both stay attached.
     */
    public static  final int num = 2;
    
    private GestureDetector gestureDetector = null;
    
    Fragment fragment01;
    Fragment fragment02;
    Fragment fragment03;
    Fragment fragment04;
    Fragment fragment05;
  
    private MyFragmentPagerAdapter mAdapter;
	private MyOnPageChangeListener mChangeListener;
	
	/**
	 * One eagerly created instance that getInstance always returns.
	 */
	private static final HouseFragment mHouseFragment = new HouseFragment();
	
	public static HouseFragment getInstance(){
		return mHouseFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		mFragmentManager = getChildFragmentManager();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("login.sucess");
		intentfilter.addAction("com.eltelix.logout");
		// Registered on the activity here and unregistered in onDestroy, so both calls must stay
		// paired on the same activity.
		getActivity().registerReceiver(receiver, intentfilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.house_fragment, null);
		resources = getResources();
		InitViewPager(mFragmentView);
		return mFragmentView;
	
	}
	
	@Override
	public void onResume() {
	    Log.i(TAG, "onResume");
	    // InitViewPager fills the list whenever the view is built, so this branch re-adds the home
	    // and lighting pages only if the list was emptied.
	    if (fragmentsList.size() <= 0) {
			 fragment01 =  FragmentHome.getInstance();
			 fragmentsList.add(fragment01);
			 fragment03 =  LightFragment.getIntance();
			 fragmentsList.add(fragment03);
		}
		if(mAdapter == null){
			mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);  
			mPager.setAdapter(mAdapter);
		}
		// Sets the same list again and notifies the pager; getItemPosition keeps the default, so
		// pages that are already attached are kept rather than rebuilt.
		mAdapter.refresh(fragmentsList);
        Log.i("devlog","HouseFragment------------onResume()");
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The static pager is cleared only while it still points at this view's pager.
		if (mPager == mFragmentView.findViewById(R.id.vPager)) {
			mPager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
        Log.i(TAG, "onDestroy");
        Log.i("devlog","HouseFragment------------onDestroy()");
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void InitViewPager(final View parentview) {
        mPager = (HomeViewpager) parentview.findViewById(R.id.vPager);  
        mPager.setOffscreenPageLimit(num);
        fragmentsList = new ArrayList<Fragment>();
         fragment01 =  FragmentHome.getInstance();
         fragment02 =  WarningFragment.getInstance();
         fragment03 =  LightFragment.getIntance();
 
        fragmentsList.add(fragment01);
        fragmentsList.add(fragment03);
        
        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);  
       
        //给ViewPager设置适配器  
        mPager.setAdapter(mAdapter);
        mChangeListener  = new MyOnPageChangeListener();
        //设置ViewPager页面滑动监听器  
        mPager.setOnPageChangeListener(mChangeListener);
        //设置ViewPager的默认项
        mPager.setCurrentItem(0); 
        // Swiping is enabled from "login.sucess" until logout, also for a pager built later.
        mPager.setScanScroll(mScrollEnabled);
	}
	

	/**
	 * Serves pages straight from the list it holds; with the one-argument constructor the list
	 * stays null until refresh is called.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void refresh(ArrayList<Fragment> list){
			fragmentsList = list;
			notifyDataSetChanged();
		}
		
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments){ 
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
	}
  
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override  
        public void onPageSelected(int arg0) {  
            switch (arg0) {  
            case 0:  
                break;  
            case 1:  
                break;  
            case 2: 
                break;
            case 3 :
            	  break;
            case 4 :
          	      break;
            }  
        } 
        
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}  
    }  
    private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only these two actions change the flag and the pager; any other intent is ignored.
			if (intent != null &&  "login.sucess".equals(intent.getAction())){
				mScrollEnabled = true;
				if (null != mPager){
					mPager.setScanScroll(true);				
				}
			}else if(intent != null &&   "com.eltelix.logout".equals(intent.getAction())){
				mScrollEnabled = false;
				if (null != mPager){
					mPager.setScanScroll(false);				
				}
			}
		}
    	
    };

	/**
	 * The index is a page of this pager; FragmentHome passes 1 to show the lighting page.
	 */
	@Override
	public void switchFragment(int title) {
		mPager.setCurrentItem(title);
	}

	@Override
	public void toFirst() {
		// When the lighting page at index 1 is showing, its popup is dismissed before moving back
		// to page 0.
		if (mPager.getCurrentItem()==1){
			LightFragment lightFragment = (LightFragment) fragmentsList.get(mPager.getCurrentItem());
			if (lightFragment  != null){
				lightFragment.dismissPopWindow();
			};
		}
		mPager.setCurrentItem(0);
	}
	
    public void close(View view){
        // Must only be called while the lighting page is current, because the current page is cast
        // to LightFragment.
        LightFragment lightFragment = (LightFragment) fragmentsList.get(mPager.getCurrentItem());

        if (lightFragment != null){
            lightFragment.close(view);
        }
    }

    public int getCurrentItem(){
    	return mPager.getCurrentItem();
    }

	/**
	 * Called from the warning page; it always returns to page 0.
	 */
	public void warntoFirst() {
		mPager.setCurrentItem(0);
	}

	public void MtSettingSwitchsTemplateOK() {
		 // Like close, this expects the lighting page to be current, since the current page is
		 // cast to LightFragment.
		 LightFragment lightFragment = (LightFragment) fragmentsList.get(mPager.getCurrentItem());
		 if (lightFragment != null){
			 lightFragment.MtSettingSwitchsTemplateOK();
		 };
	}
}
