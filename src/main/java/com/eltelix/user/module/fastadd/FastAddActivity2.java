/*
 * Hosts a six-page add flow in a HomeViewpager and moves between pages when its fragments call
 * back. Pages 0 to 2 form the first setup path, page 3 is the add page, and pages 4 and 5 form a
 * second install and WiFi path, with the constants naming each index. The static hasData flag,
 * read from the launch intent, picks the start page and changes how back steps through pages.
 * Results for request codes 100 and 200 are passed to the WiFi and binding fragments.
 */
package com.eltelix.user.module.fastadd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.module.fastadd.fragment.AddFragment;
import com.eltelix.user.module.fastadd.fragment.BandMentongFragment;
import com.eltelix.user.module.fastadd.fragment.InstallVideoFragment;
import com.eltelix.user.module.fastadd.fragment.InstallVideoFragment2;
import com.eltelix.user.module.fastadd.fragment.WifiSettingFragment;
import com.eltelix.user.module.fastadd.fragment.WifiSettingFragment2;
import com.eltelix.user.widget.FixedSpeedScroller;
import com.eltelix.user.widget.HomeViewpager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FastAddActivity2 extends FragmentActivity implements BandMentongFragment.BandMentongListener,
        WifiSettingFragment.WifiSettingListener, InstallVideoFragment.InstallVideoListener, AddFragment.AddListener,
        InstallVideoFragment2.InstallVideoListener2, WifiSettingFragment2.WifiSettingListener2 {

    /**
     * Static; cleared when this activity is destroyed. setAddContiune checks it for null before use.
     */
    private static HomeViewpager vPager;
    private MyFragmentPagerAdapter mAdapter;
    /**
     * The order of this list sets the page indices, which must match the page constants.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

    private static FastAddActivity2 activity = new FastAddActivity2();
    public static FastAddActivity2 instance;

    private Fragment fragment01;
    private Fragment fragment02;
    private Fragment fragment03;
    private Fragment fragment04;
    private Fragment fragment05;
    private Fragment fragment06;

    //切换页面速度
    private static FixedSpeedScroller mScroller;
    private int mDuration = 300;

    FragmentManager fragmentManager;
    private static boolean hasData = false;

    private final int mVideoPager = 0;
    private final int mScanWifiSettingPager = 1;
    private final int mScanBandMentongpager = 2;
    private final int mSelectToAddPager = 3;
    private final int mVideoPager2 = 4;
    private final int mScanWifiSettingPager2 = 5;


    /**
     * Returns the running activity, or null once it has been destroyed.
     */
    public static FastAddActivity2 getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide);
        instance = this;

        fragmentManager = getSupportFragmentManager();

        initViews();
    }

    public void initViews() {
        vPager = (HomeViewpager) findViewById(R.id.vPager);
        fragment01 = InstallVideoFragment.getInstance();
        fragment02 = WifiSettingFragment.getInstance();
        fragment03 = BandMentongFragment.getInstance();
        fragment04 = AddFragment.getInstance();
        fragment05 = InstallVideoFragment2.getInstance();
        fragment06 = WifiSettingFragment2.getInstance();

        fragmentsList.add(fragment01);
        fragmentsList.add(fragment02);
        fragmentsList.add(fragment03);
        fragmentsList.add(fragment04);
        fragmentsList.add(fragment05);
        fragmentsList.add(fragment06);

        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentsList);
        vPager.setAdapter(mAdapter);

        try{
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The value is kept in the static field, so it also governs onBackPressed and can later be
        // changed through setHasData.
        hasData = getIntent().getBooleanExtra("hasData", false);
        if (hasData) {
            // With data, the guide is skipped and the screen opens on the add page.
            vPager.setCurrentItem(mSelectToAddPager);
        } else {
            vPager.setCurrentItem(mVideoPager);
        }
    }

    /**
     * 绑定门童完成
     */
    @Override
    public void BandMentongtoFinish() {
        vPager.setCurrentItem(mScanWifiSettingPager);
    }

    /**
     * 门童WIFI页面 设置上一步
     */
    @Override
    public void WifiSettingPre() {
        vPager.setCurrentItem(mVideoPager);
    }

    /**
     * 门童WIFI页面 设置完成
     */
    @Override
    public void WifiSettingToFinish() {
        vPager.setCurrentItem(mVideoPager);
    }

    /**
     * 添加设备- 退出页面
     */
    @Override
    public void AddToFinish() {
        finish();
    }

    /**
     * 门童绑定
     */
    @Override
    public void toBandMenTong(boolean isback) {
        vPager.setCurrentItem(mVideoPager2);
    }

    //监听返回键
    @Override
    public void onBackPressed() {
        // Without hasData, page 1 or 2 goes to 0, page 3 goes to 1, and pages 4 and 5 do nothing.
        // With hasData, page 5 goes to 4, page 4 goes to 3, page 3 leaves after clearing
        // mIsFastAdd, and pages 1 and 2 do nothing.
        if (vPager.getCurrentItem() != mVideoPager) {
            if (!hasData && vPager.getCurrentItem() < mSelectToAddPager) { //设置向导
                if (vPager.getCurrentItem() == mScanBandMentongpager) {
                    vPager.setCurrentItem(mVideoPager);
                } else {
                    vPager.setCurrentItem(vPager.getCurrentItem() - 1);
                }

            } else if (!hasData && vPager.getCurrentItem() == mSelectToAddPager) { //选择添加页面
                // 3 minus 2 gives page 1, the WiFi page, which skips the binding page.
                vPager.setCurrentItem(vPager.getCurrentItem() - 2);
            } else if (hasData && vPager.getCurrentItem() > mSelectToAddPager) {
                vPager.setCurrentItem(vPager.getCurrentItem() - 1);
            } else if (hasData && vPager.getCurrentItem() == mSelectToAddPager) {
                ECApplication.mIsFastAdd = false;
                super.onBackPressed();
            }

        } else { //第一页
            ECApplication.mIsFastAdd = false;
            super.onBackPressed();
        }
    }

    /**
     * This changes only the static flag, which back handling reads. The current page is not moved.
     */
    public void setHasData(boolean hasData) {
        FastAddActivity2.hasData = hasData;
    }

    /**
     * 安装页面回调
     */
    @Override
    public void InstallVideo(int operate) {
        // operate 1 moves to the WiFi page, operate 2 closes the flow, and any other value is
        // ignored.
        switch (operate) {
            case 1: //安装下一步
                vPager.setCurrentItem(mScanWifiSettingPager);
                break;

            case 2: //安装按钮跳过
                finish();
                break;
        }
    }

    /**
     * Serves pages from the list it holds. getItemPosition keeps the default, so refresh changes
     * the page count but does not replace pages that were already created.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        /**
         * With this constructor the list stays null, so refresh must be called before the pager
         * asks for the count.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void refresh(ArrayList<Fragment> list) {
            fragmentsList = list;
            notifyDataSetChanged();
        }

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when they are RESULT_OK; any other result or request code is
        // dropped.
        if (resultCode == RESULT_OK && requestCode == 100) {
            WifiSettingFragment.getInstance().onActivityResultWifiSetting(requestCode, resultCode, data, this);
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            BandMentongFragment.getInstance().onActivityResultBandMentong(requestCode, resultCode, data);
        }

    }

    public void setWifiSettingSucess() {
        vPager.setCurrentItem(mScanBandMentongpager);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // The static pager is cleared only if it belongs to this activity, so a newer instance's
        // pager that was set in its own initViews is kept.
        if (vPager != null && vPager.getContext() == this) {
            vPager = null;
        }
        super.onDestroy();
    }

    public void setAddContiune() {
        // After onDestroy has cleared the pager, this call does nothing.
        if (vPager != null)
            vPager.setCurrentItem(mSelectToAddPager);
    }

    public void setAddExit() {
        finish();
    }

    public void sendPwdSucess() {
    }

    /**
     * 安装门童回调
     */
    @Override
    public void InstallVideo2(int operate) {
        // operate 1 moves to the second WiFi page. operate 2 jumps to the add page without
        // scrolling animation.
        switch (operate) {
            case 1: //安装下一步
                vPager.setCurrentItem(mScanWifiSettingPager2);
                break;

            case 2: //安装按钮跳过
                vPager.setCurrentItem(mSelectToAddPager, false);
                break;
        }
    }

    @Override
    public void WifiSettingPre2() {
        // Both the back and finish callbacks from the second WiFi page return to page 4.
        vPager.setCurrentItem(mVideoPager2);
    }

    @Override
    public void WifiSettingToFinish2() {
        vPager.setCurrentItem(mVideoPager2);
    }
}
