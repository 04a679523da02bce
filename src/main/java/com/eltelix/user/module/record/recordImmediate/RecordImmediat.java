/*
 * Single shared instance that wires a RecyclerView to an AdapterRecordImmediately. initViews
 * builds the adapter from the list that initDatas returns, adds a listener that toasts the clicked
 * position, and installs the default item animator and a vertical, non-reversed
 * LinearLayoutManager.
 */
package com.eltelix.user.module.record.recordImmediate;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.eltelix.user.ECApplication;

import java.util.ArrayList;

public class RecordImmediat {
	private final static RecordImmediat INSTANCE=new RecordImmediat();
	private ArrayList<ListItemRecordImmediately > items;
	private RecordImmediat(){
		
	};
	public static RecordImmediat getInstance(){
		return INSTANCE;
	};

	private ArrayList<ListItemRecordImmediately> initDatas()
	{
		return items;
	}
	
	public void initViews(
		RecyclerView v,Context con){	
		items =initDatas();
	AdapterRecordImmediately adapter=
			new AdapterRecordImmediately (items);
	adapter.setListener(new AdapterRecordImmediately.OnRecyclerViewItemClickListener() {
		
		@Override
		public void onClick(View view, int position) {
			Toast.makeText(ECApplication.app_context,  String.valueOf(position), Toast.LENGTH_SHORT).show();	
			}
	});
	v.setAdapter(adapter);	
	v.setItemAnimator(new DefaultItemAnimator());
	v.setLayoutManager(new LinearLayoutManager(con, LinearLayoutManager.VERTICAL, false));
	// Tells RecyclerView that adapter changes never change its own size, so it can skip a full
	// relayout on updates.
	v.setHasFixedSize(true);
}
}
