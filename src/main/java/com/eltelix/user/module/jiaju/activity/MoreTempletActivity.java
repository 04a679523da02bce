/*
 * Downloads a template list XML for the current account, parses it into template groups, and
 * builds one radio-button tab and one ViewPager page per group. onCreate starts the download. On
 * DOWNLOAD_OK the listener calls paserXml, which replaces list and, if it is not empty, posts
 * INIT_CONTROLLER_LISTENER to mHandler. The handler then builds tabs and pager in iniController
 * before attaching listeners in iniListener. The tab at index j has id j+1 and maps to page j.
 * Tapping a tab moves the pager, and swiping a page clicks the matching tab, which keeps the two
 * in step.
 */
package com.eltelix.user.module.jiaju.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileDownloadApi;
import com.eltelix.user.R;
import com.eltelix.user.bean.MtSwitchTemplateServer;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.jiaju.fragment.ShowServerTemplateFragment;
import com.eltelix.user.module.menLightingSet.data.DataParse;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreTempletActivity extends FragmentActivity {

	private Context context ;
	private final String TAG = MoreTempletActivity.class.getName();
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;
	private ImageView mImageView;
	private float mCurrentCheckedRadioLeft;
	private int PagerCount = 3;
	/**
	 * Set to the checked tab id, that is, the page index plus one.
	 */
	private int CURRENTPAGE = 0;
	int location = 0;
	/**
	 * Parsed template groups. paserXml replaces the whole list, and both the pager adapter and the
	 * tab listener read it by index.
	 */
	List<MtSwitchTemplateServer> list = new ArrayList<MtSwitchTemplateServer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved pages are restored: each page gets its templates from getItem, after the list
		// below is downloaded again.
		super.onCreate(null);
		setContentView(R.layout.activity_more_templet);
		initViews();
	}
	public void initViews(){
		 downloadlistxml();
	}
	public void downloadlistxml(){
		FileDownloadApi api = new FileDownloadApi(this);
		// Every result other than DOWNLOAD_OK is ignored, so a failed download leaves the screen
		// without tabs.
		api.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
			@Override
			public void onResult(int cmd, int value, String result) {
				if(cmd == FileTransConstant.DOWNLOAD_OK){
					paserXml();
				}
			}
		});
		// The file is saved into the account's template folder. paserXml reads that same folder
		// plus "list.xml", so the two paths must stay in step.
		api.doDownloadFile("http://files.vendor.example/app/template/menlight/list.xml", FilePathConstant.download_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/" + "template/");
	}
	/**
	 * A Handler built without a looper binds to the thread that creates it, here the UI thread
	 * during activity construction. The tab building therefore runs there, whichever thread calls
	 * paserXml.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
	        case INIT_CONTROLLER_LISTENER:
	        	iniController();
        		iniListener();
	        	break;
	        default:
	        	break;
			}
		};
	};
	/**
	 * The field is declared after the handler, but as a final int with a constant value it is a
	 * compile-time constant, so the case label can use it.
	 */
	private final int INIT_CONTROLLER_LISTENER = 0x1;
	public void paserXml(){
		if(list.size()>0){
			list.clear();
		}
		DataParse dataParse = new DataParse();
		list = dataParse.readXml2Object(FilePathConstant.download_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/" + "template/" + "list.xml");
		// An empty parse result posts nothing, so no tabs or pages are built.
		if(list.size()>0){
			mHandler.sendEmptyMessage(INIT_CONTROLLER_LISTENER);
		}
	}
	
	/**
	 * Maps a template id to its tab label, for example 2 gives "三图". Ids outside 1 to 4 give an
	 * empty label.
	 */
	public String gettype(int id){
		String str = "";
		switch (id) {
		case 1:
			str = "多图";
			break;
		case 2:
			str = "三图";
			break;
		case 3:
			str = "二图";
			break;
		case 4:
			str = "单图";
			break;
		default:
			break;
		}
		return str;
	}
	private int[] iDs;
	@SuppressWarnings({ "deprecation", "unused" })
	private void iniController() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		boolean isFrist = true;
		//创建一个RadioButton
		RadioButton radioButton;
		int j;
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Each tab is a quarter of the screen width, for example 270 px on a 1080 px screen. More
		// than four tabs spill into the horizontal scroll view.
		int width = manager.getDefaultDisplay().getWidth();
		iDs = new int[list.size()];
		for (j = 0; j < list.size(); j++) {
			// iDs[j] records the id j+1 so onCheckedChanged can map a checked id back to its
			// index: the second tab has id 2 and index 1.
			iDs[j] = j+1;
			radioButton = (RadioButton)getLayoutInflater().inflate(R.drawable.radio_button, null);
			radioButton.setId(j+1);
			radioButton.setText(gettype(list.get(j).getId()));
			radioButton.setWidth(width/4);
			radioButton.setTextColor(Color.WHITE);
			// The first tab starts checked and red. This happens before iniListener attaches the
			// change listener, so no page switch is triggered here.
			if(isFrist){
				isFrist = false;
				radioButton.setChecked(true);
				radioButton.setTextColor(Color.RED);
			}
			mRadioGroup.addView(radioButton);
		}
		//下面是关于ViewPager的初始化
		mHorizontalScrollView=(HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setCurrentItem(0);
		TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}
	  //RadioButton选中状态改变时调用
	  private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

			//checkedId为当前选中的RadionButton的id
			@SuppressLint("ResourceAsColor") 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				AnimationSet animationSet=new AnimationSet(true);
				// Recolours every tab: the checked one red and the rest gray, and it moves the
				// pager to the checked tab's zero-based index.
				for(int i=0;i<list.size();i++){
					System.out.println("checkedId:"+checkedId+"--iDs[i]:"+iDs[i]+"PagerCount:"+PagerCount);
					RadioButton radioButton=(RadioButton)mRadioGroup.getChildAt(i);
					if(checkedId==iDs[i]){
						CURRENTPAGE = checkedId;
						radioButton.setTextColor(Color.RED);
						TranslateAnimation translateAnimation=new TranslateAnimation(mCurrentCheckedRadioLeft, dip2px(MoreTempletActivity.this, i*100), 0f, 0f);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillAfter(true);
						animationSet.setDuration(300);
						mViewPager.setCurrentItem(i);
					}else{
						radioButton.setTextColor(Color.GRAY);
					}
				}
			}
		};
		//页面改变
    	private ViewPager.OnPageChangeListener changeListener2 = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Clicks the tab at the selected page index only if that tab exists. Checking it
				// runs changeListener, which sets the pager to the page already shown.
				if(mRadioGroup!= null 
						&&mRadioGroup.getChildCount()>arg0){
					((RadioButton)mRadioGroup.getChildAt(arg0)).performClick();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		private void iniListener() {
			// Must run after iniController, which creates the group and pager these listeners
			// attach to.
			mRadioGroup.setOnCheckedChangeListener(changeListener);
			mViewPager.setOnPageChangeListener(changeListener2);
		}
	    private int dip2px(Context context, float dipValue){
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Adds 0.5 before truncating to round to the nearest pixel: 100 dp at density 1.5
	        // gives 150.5, which becomes 150 px.
	        return (int)(dipValue * scale + 0.5f);
	    }
	    public class TabFragmentPagerAdapter extends FragmentPagerAdapter{

			public TabFragmentPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int arg0) {
				
				// Page arg0 gets number arg0+1, matching its tab id, plus the templates of group
				// arg0.
				Fragment ft = new ShowServerTemplateFragment(arg0+1,MoreTempletActivity.this,list.get(arg0).getListModel());
				return ft;
			}
			@Override
			public int getCount() {
				// One page per parsed group, the same count as the tabs.
				return list.size();
			}
			
		}
	@Override
	protected void onDestroy() {
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}	
}
