/*
 * Shows ListItemSelect rows in a RecyclerView, each with an image, a description, a serial label
 * and a check mark the user can toggle. The selection lives in a string map keyed by sn and item.
 * init seeds it from each row's state, and both click handlers flip it, redraw every row and then
 * tell the optional listener. ItemViewHolder looks up the views of one inflated layout once, and
 * binding reads the map to pick the selected or normal check image.
 */
package com.eltelix.user.module.menLightingSet.dynamic_select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterSelect extends RecyclerView.Adapter<AdapterSelect.ItemViewHolder> {
	private OnRecyclerViewItemClickListener listener;
	/**
	 * Selection per row, keyed as sn + "_" + item (sn 1001 with item "2" gives "1001_2") and
	 * holding "true" or "false" as text; rows with the same sn and item share one entry.
	 */
	private Map<String, String> map;
	private List<ListItemSelect> items;
	private List<String> checkPositionlist;

	public void setListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	public AdapterSelect(List<ListItemSelect> itemSelects) {
		super();
		this.items = itemSelects;
		checkPositionlist = new ArrayList<String>();
		init();
	}

	/**
	 * Rebuilds the map from scratch: a row whose state is exactly "1" starts checked and any other
	 * state starts unchecked, while a null state throws here. Calling it again resets every check
	 * to the rows' states.
	 */
	public void init() {
		map = new HashMap<String, String>();

		for (ListItemSelect select : items) {
			if (select.getState().equals("1")) {
				map.put(select.getSn() + "_" + select.getItem(), String.valueOf(true));
			} else {
				map.put(select.getSn() + "_" + select.getItem(), String.valueOf(false));
			}
		}
	}

	/**
	 * This constructor never calls init, so map starts empty and bind draws every check as
	 * unselected.
	 */
	public AdapterSelect(List<ListItemSelect> itemSelects, List<String> checkPositionlist) {
		super();
		this.items = itemSelects;
		this.checkPositionlist = checkPositionlist;
		this.map = new HashMap<String, String>();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_switch_select_listitem, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {

		final ListItemSelect item = items.get(position);
		viewHolder.title_img.setImageResource(item.getTitle_img());
		viewHolder.describe.setText(item.getDescribe());
		viewHolder.item.setText("编号：" + item.getSn());
		viewHolder.check.setTag(new Integer(position));

		// parseBoolean turns a missing key into false, so rows absent from the map draw unchecked.
		if (map != null) {
			viewHolder.check.setImageResource(Boolean.parseBoolean(map.get(item.getSn() + "_" + item.getItem())) ? R.drawable.duihao_selected
					: R.drawable.duihao_normal);
		} else {
			viewHolder.check.setImageResource(R.drawable.duihao_normal);
		}

		if (item.getState().equals("1")) {

		} else if (item.getState().equals("0")) {
		}

		viewHolder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads the current value, stores its inverse and redraws the whole list, so the
				// listener gets the new state, not the old one.
				boolean check = Boolean.parseBoolean(map.get(item.getSn() + "_" + item.getItem()));
				map.put(item.getSn() + "_" + item.getItem(), String.valueOf(check ? false : true));
				AdapterSelect.this.notifyDataSetChanged();
				if (listener != null) {
					listener.onCheckedChanged(item, check ? false : true);
				}
			}
		});
		// 点击整个列表的事件
		viewHolder.rl_container_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as the check image, but the listener's onClick also gets the tapped
				// view and the position captured when this row was bound.
				boolean check = Boolean.parseBoolean(map.get(item.getSn() + "_" + item.getItem()));
				map.put(item.getSn() + "_" + item.getItem(), String.valueOf(check ? false : true));
				AdapterSelect.this.notifyDataSetChanged();
				if (listener != null) {
					listener.onClick(item, v, position, check ? false : true);
				}
			}
		});

	}

	/**
	 * Callbacks run after a toggle has already been written to the map: onCheckedChanged for the
	 * check image and onClick for the whole row.
	 */
	public interface OnRecyclerViewItemClickListener {
		public void onCheckedChanged(ListItemSelect item, boolean isChecked);

		public void onClick(ListItemSelect item, View v, int position, boolean isChecked);
	}

	public static final class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView title_img;
		RelativeLayout rl_container_item;// 整个列表
		TextView describe;// 按键名称
		TextView item;// 编号
		ImageView state;// 开关
		ImageView check;// 对勾

		public ItemViewHolder(View itemView) {
			super(itemView);
			title_img = (ImageView) itemView.findViewById(R.id.left_image);
			rl_container_item = (RelativeLayout) itemView.findViewById(R.id.rl_container_item);
			describe = (TextView) itemView.findViewById(R.id.describe);
			item = (TextView) itemView.findViewById(R.id.item);
			state = (ImageView) itemView.findViewById(R.id.state);
			check = (ImageView) itemView.findViewById(R.id.check);
		}
	}
}
