/*
 * Builds the home page that sits inside a parent pager: a grid of feature icons and an endless
 * image banner with dot indicators. initView wires everything once onCreateView has inflated the
 * layout. Grid taps reach switchFragment, which sends users who are not logged in to LoginActivity
 * and otherwise asks the parent to change page, opens an activity or sends a lights-off command
 * through close. mHandler advances the banner every 3 seconds and dismisses the loading dialog
 * after a lights-off command. The page callbacks cancel or restart the advance timer, and
 * getInstance hands out one shared instance.
 */
package com.eltelix.user.module.jiaju.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.module.fastadd.FastAddActivity;
import com.eltelix.user.module.fastadd.InstallVideoActivity;
import com.eltelix.user.module.jiaju.adapter.HomeIconAdapter;
import com.eltelix.user.module.jiaju.adapter.IconEntity;
import com.eltelix.user.module.login.LoginActivity;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.module.warn.WarnHistoryActivity;
import com.eltelix.user.processor.XmppSupProcessor;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.NetworkManager;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.widget.HomeViewpager;
import com.eltelix.user.xmpp.SendDataInfoManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentHome extends Fragment implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener {
	public static final String TAG = FragmentHome.class.getSimpleName();
	private SwitchFragmentListener mListener;
	private View mFragmentView;
	private GridView mGvIcon;
	private HomeViewpager vPager;
	private TextView mTitle;
	private ImageView[] tips;
	private ImageView[] mImageViews;
	/**
	 * Created eagerly at class load; getInstance returns this same object, so its view fields are
	 * replaced each time onCreateView runs again.
	 */
	private static FragmentHome mFragmentHome = new FragmentHome();
	private ImageView iv_jiaju_menu;
	private boolean mFirstIn = false;

    private TextView mIvLightControl;

    /**
     * Drawable ids of the banner slides; its length sets both the number of dot indicators and the
     * number of pager image views.
     */
    private int[] imgIdArray;

    private TextView mTvSmokeAlert;

	public View getFragmentview() {
		return mFragmentView;
	}

	public void setFragmentview(View fragmentview) {
		mFragmentView = fragmentview;
	}

	public static FragmentHome getInstance() {
		if (mFragmentHome == null) {
			mFragmentHome = new FragmentHome();
		}
		return mFragmentHome;
	}


    @Override
    public void onResume() {
        Log.i("devlog","FragmentHome--------onResume()");
        super.onResume();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_house_main, null);
		// initView reads mFragmentView, so it must run after the inflate above.
		initView();
		return mFragmentView;
	}

	public void initView(){
		// The parent fragment must implement SwitchFragmentListener or this cast throws; with no
		// parent fragment mListener stays null.
		mListener = (SwitchFragmentListener) getParentFragment();
		mGvIcon = (GridView) mFragmentView.findViewById(R.id.gv_icon);
		HomeIconAdapter homeIconAdapter = new HomeIconAdapter(getIconEntitys(), getActivity());
		homeIconAdapter.setItemClickListener(new HomeIconAdapter.ItemClickListener(){

            @Override
            public void OnItemClick(int position) {

                // The grid position is passed straight on, so the order of the icon arrays decides
                // which case in switchFragment each icon triggers.
                switchFragment(position);

            }

        });

		mGvIcon.setAdapter(homeIconAdapter);
		// A transparent selector hides the grid's default press highlight.
		mGvIcon.setSelector(new ColorDrawable(Color.TRANSPARENT));

		ViewGroup group = (ViewGroup) mFragmentView.findViewById(R.id.viewGroup);

        imgIdArray = new int[]{R.drawable.icon_scroll_01, R.drawable.icon_scroll_02, R.drawable.icon_scroll_03, R.drawable.icon_scroll_04, R.drawable.icon_scroll_05};
        tips = new ImageView[imgIdArray.length];
        // One dot per slide; only the first starts focused, matching the first page shown.
        for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(layoutParams);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}
		mImageViews = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			// Ids start at 1 so onPagerPicListener can tell the slides apart: slide index 0 gets
			// id 1 and slide index 4 gets id 5.
			imageView.setId(i + 1);
			imageView.setOnClickListener(onPagerPicListener);
			mImageViews[i] = imageView;
            imageView.setBackgroundResource(imgIdArray[i]);
		}
		vPager = (HomeViewpager) mFragmentView.findViewById(R.id.vPager);
	    vPager.setScanScroll(true);
		vPager.setAdapter(new MyAdapter());
		vPager.addOnPageChangeListener(this);
		// start far from position 0 so the banner can be swiped both ways
		vPager.setCurrentItem(mImageViews.length*100);
        mTitle = (TextView) mFragmentView.findViewById(R.id.tv_jiaju_title);

        iv_jiaju_menu = (ImageView) mFragmentView.findViewById(R.id.iv_jiaju_menu);

        iv_jiaju_menu.setOnClickListener(mShowPopupWindowListener);
        // Schedules the first automatic advance; after that, handleMessage and onPageSelected keep
        // scheduling new ones.
        mHandler.sendEmptyMessageDelayed(mChangePicHandlerWhat,3000);
    }



	public void showPopWindow() {
	}

	/**
	 * Pairs each string of icon_text with the drawable at the same index of
	 * home_gridview_item_icon, so the icon array needs at least as many entries as the text array.
	 */
	public List<IconEntity> getIconEntitys() {
		List<IconEntity> items = new ArrayList<>();
		Resources resources = getActivity().getResources();
		String[] stringArray = resources.getStringArray(R.array.icon_text);
		TypedArray typedArray = resources.obtainTypedArray(R.array.home_gridview_item_icon);
		for (int i = 0; i < stringArray.length; i++) {
			IconEntity iconEntity = new IconEntity();
			iconEntity.setTitle(stringArray[i]);
			iconEntity.setDrawable(resources.getDrawable(typedArray.getResourceId(i, 0)));
			items.add(iconEntity);
		}
		// The TypedArray is recycled only after every icon has been read, so no lookups may follow
		// this call.
		typedArray.recycle();
		return items;
	}

	public void switchFragment(int position) {
		if("".equals(CurrentAccountInfoSharePreferce.getCurrentEltelixId())){//如果未登录就直接跳转到登录界面
			Intent in = new Intent(ECApplication.app_context,
					LoginActivity.class);
			startActivity(in);
		}else{
			// Position 0 asks the parent to show its page 1, 1 opens warning history flagged as
			// coming from home, 2 picks an add screen, 3 turns lights off, and any other position
			// shows a toast.
			switch (position) {
			case 0:
                mListener.switchFragment(1);
                break;
			case 1:
                {
                    Intent intent = new Intent(getActivity(),WarnHistoryActivity.class);
                    intent.putExtra("fromHome",true);
                    startActivity(intent);
                }
			  break;
			case 2:
                FriendListDBManager dbManager = new FriendListDBManager();
                Intent intent = null;
                List<FriendEntity>list = dbManager.getAllFriend();
                // With at least one stored friend FastAddActivity opens; a null or empty list
                // leads to InstallVideoActivity instead.
                if (list != null && list.size()>0 ) {
                    intent = new Intent(getActivity(), FastAddActivity.class);
                }else{
                    intent = new Intent(getActivity(), InstallVideoActivity.class);
                }
                startActivity(intent);

                break;
			case 3:
                close();
			    break;
			default:
				ToastUtil.showMessage("敬请期待！");
				break;
		}
	}
	}

    /**
     * Builds one status string of "0" characters per serial number, as long as that entry's item
     * string (item "101" gives "000"). These go out with the serial numbers in a switch command to
     * the main device. A loading dialog stays up until the CLOSE_ALL message fires.
     */
    public void close(){
        Map<String,Object>map = LightFragment.getIntance().getSnItem(null,false,true);
        // The map must hold a long[] under "sn" and a String[] under "item", or these casts throw.
        long[]sn = (long[]) map.get("sn");
        String[]items = (String[]) map.get("item");
        String []status = new String[items.length];
        for (int i =0;i<sn.length;i++){ StringBuffer st = new StringBuffer();for (int j = 0; j < items[i].length(); j++) { st.append("0"); }status[i] = st.toString();}

        // With no serial numbers only a toast is shown; no command is sent and no dialog is
        // opened.
        if (sn.length <= 0) {
            ToastUtil.showMessage("无灯控设备，请添加后操作");
        } else {
            DialogUtils.showLoadingDialog("正在关灯，请稍候", getActivity(), FragmentHome.TAG);
            ECApplication.mIsMtLightControl = true;
            SendDataInfoManage send = new SendDataInfoManage();
            // The first address is the main device id followed by a fixed domain suffix; the bare
            // id is passed as the second argument.
            String mjid = ECApplication.getMainMentong() + "@auto.vendor.example";
            send.sendJson_mtSwitch(mjid, ECApplication.getMainMentong() + "", sn, items, status, getActivity(), "正在关灯，请稍候", false);
            // The dismissal delay grows with the device count: 3 devices give 2000 + 3 * 100 =
            // 2300 ms.
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 2000 + sn.length * 100);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	

	/**
	 * What codes for mHandler: 1 advances the banner, 2 dismisses the lights-off loading dialog.
	 */
	private final int mChangePicHandlerWhat = 1;
	private final int CLOSE_ALL = 2;

    @Override
	public void onDestroyView() {
		// Pending banner advances are dropped so handleMessage does not move a pager whose view is
		// gone; a queued CLOSE_ALL still fires.
		mHandler.removeMessages(mChangePicHandlerWhat);
		super.onDestroyView();
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
        Log.i("devlog","FragmentHome----------onDestroy()");
		// Detaches the observer that initNetState attaches to the shared network subject.
		ECApplication.mXmppSupProcessor.getNetConnectSubject().detach(mNetConnectStateObserver);
	}
	
	/**
	 * Reports Integer.MAX_VALUE pages and maps every position onto the shared image views with
	 * position % length; position 502 with 5 slides shows mImageViews[2]. One view therefore
	 * serves many positions.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// effectively endless banner; positions wrap around mImageViews
			return Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the view itself as the page key.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position%mImageViews.length]);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position%mImageViews.length], 0);
			return mImageViews[position%mImageViews.length];
		}
	}
	
	/**
	 * Shows the current connectivity in tv_state, then attaches an observer whose callbacks switch
	 * to the UI thread before changing the same text and color.
	 */
	private void initNetState() {
		mTvState = (TextView) mFragmentView.findViewById(R.id.tv_state);
		NetworkManager m = NetworkManager.getInstance();
		if (!m.isNetworkConnected()) {
			mTvState.setText("网络连接不可用!");
			mTvState.setTextColor(Color.RED);
		} else {
			mTvState.setText("设备工作正常");
			mTvState.setTextColor(Color.WHITE);
		}
		mNetConnectStateObserver =  new XmppSupProcessor.NetConnectStateObserver(){

			@Override
			public void onNetConnectStart() {
			}

			@Override
			public void onNetConnectSucceed() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mTvState.setText("设备工作正常");
						mTvState.setTextColor(Color.WHITE);
					}
					
				});
			}

			@Override
			public void onNetConnectFailed() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mTvState.setText("网络连接不可用!");
						mTvState.setTextColor(Color.RED);
					}
					
				});
			}
		};
		ECApplication.mXmppSupProcessor.getNetConnectSubject().attach(mNetConnectStateObserver);
    }
	private TextView mTvState;

	private XmppSupProcessor.NetConnectStateObserver mNetConnectStateObserver = null;

	@Override
	public void onPageScrollStateChanged(int state) {
        // Dragging cancels the pending advance so the banner does not jump under the user's
        // finger; onPageSelected schedules a new one when a page gets selected.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (mHandler.hasMessages(mChangePicHandlerWhat)){
                mHandler.removeMessages(mChangePicHandlerWhat);
            }
        }
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
        Log.i("devlog","onPageScrolled()");
	}

	@Override
	public void onPageSelected(int pos) {
		// Maps the huge pager position to a slide index; page 503 with 5 slides lights dot 3.
		setImageBackground(pos % mImageViews.length);
        // Any pending advance is replaced, so the 3-second countdown restarts from this selection.
        if (mHandler.hasMessages(mChangePicHandlerWhat)){
            mHandler.removeMessages(mChangePicHandlerWhat);
        }
        mHandler.sendEmptyMessageDelayed(mChangePicHandlerWhat,3000);

	}

	/**
	 * Focuses only the dot whose index equals selectItems; an index outside the tips array leaves
	 * every dot unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	public View.OnClickListener mShowPopupWindowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showPopWindow();
		}
	};
	
	/**
	 * Opens a web address in whatever viewer the system picks, keyed on the slide id set in
	 * initView (1 to 5); any other id does nothing.
	 */
	public View.OnClickListener onPagerPicListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent it ;
			switch(arg0.getId()){
			case 1:	
				Uri uri = Uri.parse("http://www.vendor.example/");   
			    it  = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(it);
				break;
			case 2: 
				Uri uri2 = Uri.parse("http://v.youku.com/v_show/id_XMTYzNTA5ODU2MA==.html?from=s1.8-1-1.2");   
			    it  = new Intent(Intent.ACTION_VIEW, uri2);
			    startActivity(it);
				break;
			case 3: 
				Uri uri3 = Uri.parse("http://mp.weixin.qq.com/s?__biz=MzAxMjgyMjM1MA==&mid=100000059&idx=1&sn=0241176d9fdf3379c61959a06e00d527&scene=1&srcid=0810Ky9aCU4SXOXDKTGo1Q70#rd");   
			    it= new Intent(Intent.ACTION_VIEW, uri3);
			    startActivity(it);
				break;
			case 4: 
				Uri uri4 = Uri.parse("http://www.vendor.example/site/socket"); 
			    it  = new Intent(Intent.ACTION_VIEW, uri4);
			    startActivity(it);
			    break;
			case 5:
				  Uri uri5 = Uri.parse("http://weibo.com/u/5901180304?topnav=1&wvr=6&topsug=1&is_all=1");
			      it = new Intent(Intent.ACTION_VIEW, uri5);
			      startActivity(it);
				 break;
			}
		}
	};

    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case mChangePicHandlerWhat:
                    int totalcount = mImageViews.length;
                    int currentItem = vPager.getCurrentItem();
                    // Moves one position forward and wraps to 0 only when currentItem + 1 equals
                    // the slide count; from position 500 with 5 slides it goes to 501.
                    int toItem = currentItem+1 == totalcount ? 0 : currentItem+1;
                    Log.i(TAG, "totalcount: " + totalcount + "   currentItem: " + currentItem + "   toItem: " + toItem);
                    // The jump has no animation, and the pager reports it through onPageSelected,
                    // which updates the dots.
                    vPager.setCurrentItem(toItem,false);
                    sendEmptyMessageDelayed(mChangePicHandlerWhat,3000);
                    break;
                case CLOSE_ALL:
                    // Closes the dialog opened in close under the same FragmentHome.TAG key.
                    DialogUtils.closeLoadingDialog(FragmentHome.TAG);
                    break;
            }
        };
    };

    /**
     * Implemented by the parent fragment; index is the page of the parent pager to show.
     */
    public interface SwitchFragmentListener {
        void switchFragment(int index);
    }

}
