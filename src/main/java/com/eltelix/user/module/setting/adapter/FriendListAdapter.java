/*
 * Lists friends with a name, eltelix id, role and a selector button marking the friend in group 7.
 * Tapping a row's button moves every friend to group 13 and the tapped one to group 7 in memory.
 * updateDB then stores the switch through FriendListDBManager and updates the application's main
 * id and template list, and the list redraws. refresh replaces the backing list.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.dbManager.MtSwitchViewDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter{
	
	private List<FriendEntity> mList;
	private Context context;
	private LayoutInflater mInflater = null;

	public FriendListAdapter(List<FriendEntity> list,Context context){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mList = list;
		this.context = context;
	}
	
	
	public void refresh(ArrayList<FriendEntity> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public FriendEntity getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One holder field is shared across calls; getView reassigns it on both branches before any
	 * use, so each call touches only its own row.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final FriendEntity entity =  this.mList.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friendlist_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_friend_icon);
			holder.describe01 = (TextView) convertView.findViewById(R.id.item_friend_describe01);
			holder.describe02 = (TextView) convertView.findViewById(R.id.item_friend_describe02);
			holder.switchState = (Button) convertView.findViewById(R.id.item_friend_state);
			holder.roles = (TextView) convertView.findViewById(R.id.item_friend_roles);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(entity != null){
			// Only null notes fall back to the prefix plus the entity's id; an empty string is
			// shown as it is.
			if(entity.getLocalNotes() == null){
				holder.describe01.setText("门童"+entity.getId());
			}else{
				holder.describe01.setText(entity.getLocalNotes());
			}
			holder.describe02.setText("编号："+entity.getFriendEltelixId());
			
			// Group 7 gets the pressed background and every other group the normal one. This is
			// set on every bind so recycled rows don't keep an old look.
			if(entity.getGroupId() == 7){
				holder.switchState.setBackgroundResource(R.drawable.select_pressed);
			}else{
				holder.switchState.setBackgroundResource(R.drawable.select_normal);
			}
			
			holder.roles.setVisibility(View.VISIBLE);
			holder.roles.setText(entity.getRoleInCnName() != null?entity.getRoleInCnName() : "");
			
			
		}
		
		// The listener captures this row's entity and is replaced each time the row is rebound.
		holder.switchState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers the eltelix id of the previous group-7 friend (the last one if several,
				// 0 if none). It then sets everyone to 13 and the tapped friend to 7, so exactly
				// one entry ends up in group 7 in memory.
				long oldMainEltelixId = 0;
				for (FriendEntity fe : mList) {
					if (fe.getGroupId() == 7) {
						oldMainEltelixId = fe.getFriendEltelixId();
					}
					fe.setGroupId(13);
				}
				entity.setGroupId(7);
				updateDB(entity.getFriendEltelixId(),oldMainEltelixId);
				FriendListAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	
	/**
	 * Runs in order: the database switch, then the application's main id, then the template list
	 * is cleared and reloaded for that new main id, so the reload must come after setMainMentong.
	 * The update broadcast goes out only when switchGroupId returns true, while the in-memory
	 * steps run either way.
	 */
	private void updateDB(long friendEltelixId,long friendEltelixId_old) {
		FriendListDBManager dbmanager = new FriendListDBManager();
		boolean switchGroupId = dbmanager.switchGroupId(friendEltelixId, friendEltelixId_old);
		ECApplication.setMainMentong(friendEltelixId);
		
		new MtSwitchViewDBManager();
		ECApplication.allTempletsInfo.clear();
		ECApplication.allTempletsInfo = MtSwitchViewDBManager.getAllModuleParseFilePath(ECApplication.getMainMentong());
		
		if (switchGroupId) {
			ECApplication.app_context.sendBroadcast(new Intent("com.update.ui.action"));
		}
	}


	class ViewHolder{
		ImageView icon;
		TextView describe01;
		TextView describe02;
		Button switchState;
		TextView roles;
	}
	
	
	
}
