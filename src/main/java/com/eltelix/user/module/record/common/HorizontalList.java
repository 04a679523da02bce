/*
 * Loads the current account's friend list into three parallel lists, local note names, JIDs and
 * friend ids, and shows the names in a horizontal RecyclerView with a grey line under each cell. A
 * tap stores the cell position in CurrentItemIndex, which getCurrentItemDataJID then uses to pick
 * a JID. Each list skips an entry whose key is missing, so the indexes line up only when every
 * entry has all three keys. initDatas replaces the list objects, while an adapter made by
 * initViews keeps the list it was given.
 */
package com.eltelix.user.module.record.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 底部收藏空间适配影响
 * 
 */
public class HorizontalList{
	
	private static final HorizontalList INSTANCE = new HorizontalList();

	/**
	 * 私有化构造函数
	 */
	private HorizontalList(){}

	/**
	 * 获取对象实例
	 */
	public static HorizontalList getInstance(){
		return INSTANCE;
	}
	
	private ArrayList<String> items  = new ArrayList<String>();
	private ArrayList<String> itemsSN  = new ArrayList<String>();
	private ArrayList<String> itemsJID  = new ArrayList<String>();
	/**
	 * Starts at 0, so before any tap getCurrentItemDataJID returns the first JID.
	 */
	private  int CurrentItemIndex;// 当前的位置
	

	public ArrayList<String> initDatas() {
		// An empty current id means no account: it returns null and leaves the existing lists as
		// they are.
		if(!"".equals(CurrentAccountInfoSharePreferce.getCurrentEltelixId())){
			FriendListDBManager friendlist_dbmanager = new FriendListDBManager();
			JSONArray jSONArray = friendlist_dbmanager.getFrientList();
			// New list objects are made, so lists handed out earlier by getCurrentSNlist or
			// getCurrentSnName are not changed by a reload.
			items = new ArrayList<String>(); 
			itemsJID = new ArrayList<String>(); 
			itemsSN = new ArrayList<String>(); 
			
			for (int i = 0; i < jSONArray.length(); i++) {
				
				String localNotes = null;
				String jid = null; 
				String friendEltelixId = null;
				// Each key is read in its own try, so a missing key (getString throws
				// JSONException) only drops that one field.
				try {
					localNotes = jSONArray.getJSONObject(i).getString("localNotes");
				} 
				catch (JSONException e) {e.printStackTrace();}
				
				try {
					jid = jSONArray.getJSONObject(i).getString("jid");
				} 
				catch (JSONException e) {e.printStackTrace();}
				
				try {
					friendEltelixId = jSONArray.getJSONObject(i).getString("friendEltelixId");
				} 
				catch (JSONException e) {e.printStackTrace();}
				
				// Example: an entry with a jid but no localNotes adds to itemsJID only, so later
				// names and JIDs no longer share an index.
				if(localNotes !=null){
					items.add(localNotes);
				}
				if(jid !=null){
					itemsJID.add(jid);//jid list
				}
				if(friendEltelixId !=null){
					itemsSN.add(friendEltelixId);//sn List
				}
			}
			return items;
		}
		else{
			return null;
		}
	}

	public int getItemsSize(){
		// Reloads only when the list is empty. With no current account, initDatas leaves the
		// list as it is.
		if(items==null||items.size()==0){
			initDatas();
		}
		return items.size();
	}
	
	public String getCurrentItemDataJID(){
		// Throws IndexOutOfBoundsException when itemsJID is shorter than CurrentItemIndex + 1,
		// e.g. when the list is empty.
		return itemsJID.get(CurrentItemIndex);
	}
	//通讯录联系人SN
	public ArrayList<String> getCurrentSNlist(){
		return itemsSN;
	}
	//通讯录联系人SN对应的本地修改(localNotes)昵称
	public ArrayList<String> getCurrentSnName(){
		return items;
	}
	/**
	 * 初始化收藏夹（横条）中的item
	 */
	public void initViews(RecyclerView v,final Context con){  
		// Reloads first so the adapter is built on the newest names list.
		initDatas();  
		AdatapterHorizontalList adapter = new AdatapterHorizontalList(items);  
		adapter.setListener(new AdatapterHorizontalList.OnRecyclerViewItemClickListener() { 
		     @Override 
		      public void onClick(View view, int position) { 
				 // Only the position is stored; the JID is looked up later through
				 // getCurrentItemDataJID.
				 CurrentItemIndex = position;
		        } 
		     
		      });  
		v.setAdapter(adapter);  
		v.setItemAnimator(new DefaultItemAnimator());  
		
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(con,LinearLayoutManager.HORIZONTAL,false); 
		v.setLayoutManager(linearLayoutManager);  
	
		//分割线
		v.addItemDecoration(new RecyclerView.ItemDecoration(){
			  /**
	         * Paint for drawing the item decorations.
	         */
	        private Paint mPaint = new Paint();
            @Override
            public void onDraw(Canvas c, RecyclerView parent,RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
            
            @Override
            public void onDrawOver(Canvas c,
                    RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The colour is set on every pass; the same Paint is reused for all lines.
                mPaint.setColor(Color.LTGRAY);
                final int chiledCount = parent.getChildCount();
                int i = 0;
                // Draws one line along the bottom edge of each visible child, from its left edge
                // to its right edge.
                for (i = 0; i < chiledCount ; i++) {
                    final View child = parent.getChildAt(i);
                    //横向底部分割线实现
                    c.drawLine(child.getLeft(), child.getBottom(),
                            child.getRight(),child.getBottom(), mPaint);
                }
            }
		});
		
		// Tells RecyclerView that its own size does not depend on the adapter's contents, so item
		// changes do not resize the list.
		v.setHasFixedSize(true);  
	 		
	}
}
