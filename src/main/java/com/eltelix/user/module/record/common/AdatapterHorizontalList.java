/*
 * Shows a list of strings as cells in a RecyclerView, each text cell as wide as the screen width
 * divided by the item count, at most 3. A click on a cell reports its position to the listener set
 * by setListener and then rebinds that cell. No selection state is stored: setSelected and
 * clearSelection both only call notifyItemChanged.
 */
package com.eltelix.user.module.record.common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltelix.user.R;
import com.eltelix.user.utils.ToolsUtils;

import java.util.List;

/**
 * Gallery recycleview 视图适配器
 * 
 */
public class AdatapterHorizontalList extends RecyclerView.Adapter<AdatapterHorizontalList.ItemViewHolder> {
	/**
	 * Per adapter; each ItemViewHolder reads the list of the adapter that created it.
	 */
	private List<String> items;  
	private OnRecyclerViewItemClickListener listener; 
	
	public void setListener(OnRecyclerViewItemClickListener listener) {
	    this.listener = listener;
	  }
	
	public static String settext;

    public AdatapterHorizontalList(List<String> items) {
        this.items = items;  
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder viewHolder,final int position) {
		// settext is static, so it holds the text of the last bound item, shared by every adapter
		// instance.
		settext = items.get(position);
		
		viewHolder.mTextView.setText(settext);
		// setTextSize(float) uses sp units, so this is 20 sp.
		viewHolder.mTextView.setTextSize(20);
		viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing, not even a rebind.
				if (listener != null){
					// position is the value captured when the cell was bound.
					listener.onClick(viewHolder.mTextView, position);  
					AdatapterHorizontalList.this.setSelected(position);
				}
			}
		});
		
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item,parent,false);  
		return new ItemViewHolder(inflate);
	}
	
	interface OnRecyclerViewItemClickListener {
		  void onClick(View view ,int position);
	  } 
	
	public void clearSelection(int pos) {
		this.notifyItemChanged(pos);
	  }

	public void setSelected(int pos) {
		this.notifyItemChanged(pos);
    }


	public final class ItemViewHolder extends RecyclerView.ViewHolder{
		TextView mTextView;
		public ItemViewHolder(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.text);
			//屏幕宽度最多均分为3份
			int with;
			// Holders are built only while the adapter has items, so the divisor is at least 1;
			// e.g. on a 1080 px screen 2 items give 540 px each and 5 items give 360 px.
			if(items.size()<3){
				with = items.size();
			}else{
				with = 3;
			}
			int px;
			px = ToolsUtils.getDeviceMetrics().widthPixels / with;
			mTextView.setWidth(px);
		}
		
	} 

}
