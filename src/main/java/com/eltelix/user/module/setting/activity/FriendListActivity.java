/*
 * Shows a swipeable list of linked family members (亲情家人) and friends (亲情好友) and lets the user
 * unbind one by swiping its row. onCreate first builds the views with an empty adapter, then fills
 * it from parallel string lists in the launching intent's Bundle. It also registers a receiver
 * that replaces the list whenever a "com.eltelix.user.proprietor_query" broadcast arrives.
 * Unbinding sends the swiped entry, together with the friendJID extra, through XmppAddFriend.
 * Every refresh ends with refreshItems, which switches between the list and the empty-state text.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.R;
import com.eltelix.user.module.setting.adapter.AdapterFriendList;
import com.eltelix.user.xmpp.XmppAddFriend;
import com.swipelistview.libs.SwipeMenu;
import com.swipelistview.libs.SwipeMenuCreator;
import com.swipelistview.libs.SwipeMenuItem;
import com.swipelistview.libs.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情好友或者亲情家人列表界面
 *
 */

public class FriendListActivity extends Activity{
	private static FriendListActivity activity=new FriendListActivity();
	private ImageView iv_friendlist_title;
	/** 朋友列表适配器 **/
	private AdapterFriendList adapter;
	/** 列表控件 **/
	private SwipeMenuListView list_friend;
	private TextView no_items_textview;
	/**
	 * Read from the launching intent's "friendJID" extra in initDatas and passed as the first
	 * argument of every unbind request.
	 */
	private String friendJId;
	//接收朋友查询结果广播，刷新列表
	private BroadcastReceiver mReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if((intent.getAction()!=null)&&(intent.getAction().equals("com.eltelix.user.proprietor_query"))){
				boolean havaData=intent.getBooleanExtra("havaData", false);
				// Starts empty, so a broadcast whose havaData is false or missing clears the list
				// and shows the empty-state text.
				List list_total = new ArrayList();
				//从intent中取出所有朋友信息
				if(havaData){
					Bundle bundle=intent.getBundleExtra("Bundle");
					ArrayList<String> roleInCnNames=(ArrayList<String>) (bundle.get("roleInCnNames"));
					ArrayList<String> friendJids=(ArrayList<String>) (bundle.get("friendJids"));
					ArrayList<String> friendPicNames=(ArrayList<String>) (bundle.get("friendPicNames"));
					ArrayList<String> friendEltelixIds=(ArrayList<String>) (bundle.get("friendEltelixIds"));
					// The four lists are parallel: entry i of each describes one friend. The loop
					// length comes from friendEltelixIds, so the other three lists must be at
					// least that long. A non-numeric id makes Long.parseLong throw
					// NumberFormatException.
					for (int i = 0; i < friendEltelixIds.size(); i++) {
						FriendEntity friend=new FriendEntity();
						friend.setRoleInCnName(roleInCnNames.get(i));
						friend.setFriendJid(friendJids.get(i));
						friend.setFriendPicName(friendPicNames.get(i));
						friend.setFriendEltelixId(Long.parseLong(friendEltelixIds.get(i)));
						list_total.add(friend);
					}
				}
				//将得到的数据添加到队列中，刷新iew
				adapter.refresh(list_total);
				refreshItems(list_total.size());
			}
		}
	}; 
	public static FriendListActivity getInstance(){
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initDatas and before the receiver is registered, because both
		// refresh paths use the adapter and views it creates.
		setContentView(R.layout.activity_friend_list);
		initViews();
		initDatas();
		//注册刷新朋友信息广播
		IntentFilter filter = new IntentFilter();    
        filter.addAction("com.eltelix.user.proprietor_query");
		// Registered here and unregistered in onDestroy, so broadcasts only update the list while
		// this activity exists.
		registerReceiver(mReceiver, filter);
	}
	@SuppressWarnings("unchecked")
	public void initDatas() {
		boolean havaData=getIntent().getBooleanExtra("havaData", false);
		friendJId=getIntent().getStringExtra("friendJID");
		if(havaData){
			Bundle bundle=getIntent().getBundleExtra("Bundle");
			ArrayList<String> roleInCnNames=(ArrayList<String>) (bundle.get("roleInCnNames"));
			ArrayList<String> friendJids=(ArrayList<String>) (bundle.get("friendJids"));
			ArrayList<String> friendPicNames=(ArrayList<String>) (bundle.get("friendPicNames"));
			ArrayList<String> friendEltelixIds=(ArrayList<String>) (bundle.get("friendEltelixIds"));
			List<FriendEntity> list_total = new ArrayList<FriendEntity>();
			List<FriendEntity> list_family = new ArrayList<FriendEntity>();
			List<FriendEntity> list_friend = new ArrayList<FriendEntity>();
			// Builds the same parallel-list mapping as the receiver, with the same length and
			// parseLong rules.
			for (int i = 0; i < friendEltelixIds.size(); i++) {
				FriendEntity friend=new FriendEntity();
				friend.setRoleInCnName(roleInCnNames.get(i));
				friend.setFriendJid(friendJids.get(i));
				friend.setFriendPicName(friendPicNames.get(i));
				friend.setFriendEltelixId(Long.parseLong(friendEltelixIds.get(i)));
				list_total.add(friend);
				// Sorts by exact role text. For roles [亲情好友, 亲情家人, X], the adapter shows [亲情家人,
				// 亲情好友] and drops X, yet refreshItems still gets 3.
				if(friend.getRoleInCnName().equals("亲情家人")){
					list_family.add(friend);
				}else if(friend.getRoleInCnName().equals("亲情好友")){
					list_friend.add(friend);
				}
			}
			list_family.addAll(list_friend);
			adapter.refresh(list_family);
			refreshItems(list_total.size());
		}
	}

	public void initViews() {
		list_friend = (SwipeMenuListView) findViewById(R.id.list_friend);
		list_friend.setDivider(null);
		no_items_textview = (TextView) findViewById(R.id.no_items_textview);
		List<FriendEntity> list_total = new ArrayList<FriendEntity>();
		adapter = new AdapterFriendList(list_total,this);
		list_friend.setAdapter(adapter);
		//刷新列表
		refreshItems(list_total.size());
		createDeleteMenu(list_friend);
		iv_friendlist_title=(ImageView) findViewById(R.id.iv_friendlist_title);
		iv_friendlist_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendListActivity.this.finish();
			}
		});
	}
	public void createDeleteMenu(SwipeMenuListView listview) {
		// 侧滑按键的creater，这里是删除实现
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// For example, 90 dp becomes 180 px on a screen with density 2.0.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.setmenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Only menu index 1 is handled; any other index does nothing.
				switch (index) {
				case 1:
					removeFriend(position);
					break;
				}
			}
		});
		// set SwipeListener
		listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}
			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed, so it is not treated as
				// handled.
				return false;
			}
		});
	}
	/**
	 * 解除朋友绑定关系
	 * @param position
	 */
	protected void removeFriend(int position) {
		XmppAddFriend ex = new XmppAddFriend();
		List<FriendEntity> friendEntityList=new ArrayList<FriendEntity>();
		// Wraps the swiped entry in a list because the unbind call takes a list; position indexes
		// the adapter's current data. This method does not remove the row itself.
		friendEntityList.add(adapter.getItem(position));
		ex.sendJson_proprietor_unbind(friendJId,friendEntityList,FriendListActivity.this);
		
	}

	/**
	 * 刷新视图 是为了提示数据为空的情况
	 */
	public void refreshItems(int size) {
		// Exactly one of the two views is visible: any size above 0 shows the list, and 0 shows
		// the empty-state text.
		list_friend.setVisibility(size > 0 ? View.VISIBLE
				: View.GONE);
		no_items_textview.setVisibility(size > 0 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * dp转px
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// The float result is truncated by the int cast.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}
	
	
	
	/** 
	 * 发送json到门童查询朋友帐号信息
	 * @param msg
	 */
	private void sendJsontoMentongQueryFriend(String msg) {
		XmppAddFriend ex = new XmppAddFriend();
		ex.sendJson_QueryFriend(msg, null,FriendListActivity.this);
	}
	
	/** 
	 *向朋友查询帐号成功后的回调
	 * @param list
	 */
	public void queryFriendOK(final List<FriendEntity> list) {
		
		// Posts the adapter and visibility updates to the main thread, so this callback can be
		// called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//将得到的数据添加到队列中，刷新iew
				adapter.refresh(list);
				refreshItems(list.size());
			}
		});
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, matching the registration in onCreate.
		unregisterReceiver(mReceiver);
		super. onDestroy();
	}
	
	
	
	
}
