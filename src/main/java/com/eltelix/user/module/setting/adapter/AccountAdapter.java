/*
 * Lists stored app accounts, showing each one's nickname and a delete button per row. Rows are
 * built with the view-holder pattern. The delete button removes the account from the AppAccount013
 * table through DBManager and from the in-memory list, then redraws. refresh swaps in a new list
 * by reference, so later outside changes to that list show up on the next redraw.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.DBManager;
import com.eltelix.user.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter{
	
	private List<com.eltelix.db.entity.AppAccountEntity> mList;
	private Context context;
	private LayoutInflater mInflater = null;

	public AccountAdapter(List<com.eltelix.db.entity.AppAccountEntity> list,Context context){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mList = list;
		this.context = context;
	}
	
	
	public void refresh(ArrayList<com.eltelix.db.entity.AppAccountEntity> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final com.eltelix.db.entity.AppAccountEntity entity =  this.mList.get(position);
		  // The id is read at bind time so the click handler below deletes the row that was bound
		  // here.
		  final int no = entity.getId();
		 ViewAccount holder = null;
		if(convertView == null){
			holder = new ViewAccount();
			convertView = mInflater.inflate(R.layout.account_item, null);
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);	
		    holder.tv_remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.iv_friend_head = (ImageView) convertView.findViewById(R.id.iv_friend_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewAccount) convertView.getTag();
		}
		if(entity != null){
			holder.tv_remarks.setText(entity.getNickName());
			// The number field is cleared on every bind, so a recycled row never keeps text from
			// an earlier account.
			holder.tv_number.setText("");
		}
		
		// A new listener is attached on every bind, replacing the one left from the view's
		// previous row.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBManager dbamager=DBManager.getInstance();
				dbamager.openDatabase();
				// The database row is deleted first, then the list entry at the bound position, so
				// the count has already dropped by one when notifyDataSetChanged redraws.
				dbamager.execSql("DELETE FROM AppAccount013 WHERE id =" +Integer.toString(no));		
				mList.remove(position);
				AccountAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	
}
