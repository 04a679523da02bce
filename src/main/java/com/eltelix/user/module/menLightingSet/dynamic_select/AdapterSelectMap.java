/*
 * Builds a selectable list of lighting devices, either from prepared rows or from a device map,
 * with a toggleable check mark and a state icon per row. The map constructor flattens per-device
 * lists into rows, marks selections from a template held in static fields of other activities, and
 * filters rows by deleteId and display mode. init then seeds the string selection map and loads
 * state icon ids. Binding uses the selection map for the check and the device map for the state
 * icon, and attaches toggle handlers except in MT-setting show mode.
 */
package com.eltelix.user.module.menLightingSet.dynamic_select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.user.R;
import com.eltelix.user.bean.MTSettingTemplateEntity;
import com.eltelix.user.module.jiaju.activity.EditTempletActivity;
import com.eltelix.user.module.jiaju.activity.SelectActivity;
import com.eltelix.user.module.setting.activity.QueryMtTemplateActivity;
import com.eltelix.user.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterSelectMap extends RecyclerView.Adapter<AdapterSelectMap.ItemViewHolder> {
	private OnRecyclerViewItemClickListener listener;
	private Map<String, String> map;
	private List<ListItemSelect> items;
	private List<String> checkPositionlist;
	private int[] stateIcons;
	private boolean isShow = false;
	private boolean isMtSetting = false;
	/**
	 * Device map from the third constructor: key "allDeviceSn" holds a list of strings, each of
	 * which keys a list of DeviceListEntity; it stays null for the other constructors, so no state
	 * icon is set then.
	 */
	private Map<String, Object> mapDevice;

	public void setListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	public AdapterSelectMap(List<ListItemSelect> itemSelects) {
		super();
		this.items = itemSelects;
		checkPositionlist = new ArrayList<String>();
		init();
	}

	/**
	 * Leaves map null and stateIcons unset; bind then draws every check unselected.
	 */
	public AdapterSelectMap(List<ListItemSelect> itemSelects, List<String> checkPositionlist) {
		super();
		this.items = itemSelects;
		this.checkPositionlist = checkPositionlist;
	}

	public AdapterSelectMap(Map<String, Object> map, boolean isMtSetting, boolean isshow, int position) {
		super();
		this.mapDevice = map;
		this.isMtSetting = isMtSetting;
		this.isShow = isshow;

		@SuppressWarnings("unchecked")
		List<String> mentongSn = (List<String>) map.get("allDeviceSn");
		MTSettingTemplateEntity templateEntity = null;
		String[] item = {};
		long[] sn = null;
		// Outside MT-setting mode the selection comes from the static template button, whose item
		// and sn arrays are read as pairs by index.
		if (!isMtSetting) {
			item = EditTempletActivity.mTempButtonEntity.getItem();
			sn = EditTempletActivity.mTempButtonEntity.getSn();
		}

		// 要显示的item
		List<ListItemSelect> items = new ArrayList<ListItemSelect>();

		for (String mentongSnString : mentongSn) {
			@SuppressWarnings("unchecked")
			List<DeviceListEntity> listDevice = (List<DeviceListEntity>) map.get(mentongSnString);
			for (DeviceListEntity entity : listDevice) {
				ListItemSelect select = new ListItemSelect();
				select.setTitle_img(R.drawable.icon_light);
				select.setDescribe(entity.getDeviceName());
				select.setItem(entity.getItem());
				select.setSn(entity.getDeviceEltelixId());
				select.setMentongSn(entity.getEltelixId());
				// index walks item in step with sn, so sn[i] pairs with item[i]; a row is selected
				// only when its device id and item match the same pair, and each match also
				// appends it to the shared SelectActivity.mListitems.
				int index = 0;
				if (!isMtSetting) {

					if (sn != null) {
						for (long sns : sn) {
							if ((entity.getDeviceEltelixId() == sns) && entity.getItem().equals(item[index])) {
								select.setState("1");
								SelectActivity.mListitems.add(select);
							}
							index++;
						}

					}
					if (select.getState() == null) {
						select.setState("0");
					}
				} else {

					// In MT-setting mode every row is marked selected when a template is shown at
					// a real position, and that template is kept for the filter below; otherwise
					// every row starts unselected.
					if (isshow && position != -1) {
						QueryMtTemplateActivity.getInstance();
						templateEntity = QueryMtTemplateActivity.mList.get(position);
						select.setState("1");
					} else {
						select.setState("0");
					}
				}

				// Rows with deleteId other than 1 are listed outright unless in show mode.
				// Otherwise a row is listed only in MT-setting show mode with position 0 or more,
				// when its sn is in the template's device id array and its deleteId is not 1, so
				// deleteId 1 rows never appear and show mode outside MT setting lists nothing.
				if (entity.getDeleteId() == 1 || isshow) {
					if (isMtSetting && isshow && position >= 0) {
						if (templateEntity != null && templateEntity.getDeviceEltelixId().length > 0) {
							for (int i = 0; i < templateEntity.getDeviceEltelixId().length; i++) {
								if (select.getSn() == templateEntity.getDeviceEltelixId()[i]) {
									if (entity.getDeleteId() != 1) {
										items.add(select);
										break;
									}

								}
							}
						}
					}
				} else {
					items.add(select);
				}
			}
		}
		// The filtered list is stored only now, so init seeds the map from the final rows.
		this.items = items;
		checkPositionlist = new ArrayList<String>();
		init();
	}

	public void init() {
		map = new HashMap<String, String>();

		for (ListItemSelect select : items) {
			if (select.getState().equals("1")) {
				map.put(select.getSn() + "_" + select.getItem(), String.valueOf(true));
			} else {
				map.put(select.getSn() + "_" + select.getItem(), String.valueOf(false));
			}
		}

		// Icon ids come from ToolsUtils for R.array.mt_icon, and bind indexes into this array.
		stateIcons = ToolsUtils.getResourceIds(R.array.mt_icon);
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

		if (map != null) {
			viewHolder.check.setImageResource(Boolean.parseBoolean(map.get(item.getSn() + "_" + item.getItem())) ? R.drawable.duihao_selected
					: R.drawable.duihao_normal);
		} else {
			viewHolder.check.setImageResource(R.drawable.duihao_normal);
		}

		if (item.getState().equals("1")) {

		} else if (item.getState().equals("0")) {
		}
		// 根据不同的设备id，设置图标
		int iconIndex = 0;
		@SuppressWarnings("unchecked")
		List<DeviceListEntity> list = mapDevice == null ? null : (List<DeviceListEntity>) mapDevice.get(String.valueOf(item.getSn()));

		if (list != null) {
			String item4 = item.getItem();
			switch (list.size()) {
			case 3:
				iconIndex = list.size() + Integer.parseInt(item4) - 1;
				break;
			case 2:
				iconIndex = list.size() + Integer.parseInt(item4) - 2;
			default:
				break;
			}

			viewHolder.state.setImageResource(stateIcons[iconIndex]);
		}

		// Handlers are attached unless both isMtSetting and isShow are set, so a shown MT template
		// cannot be toggled.
		if (!isMtSetting || !isShow) {
			viewHolder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the stored value, redraws all rows and reports the new value.
					boolean check = Boolean.parseBoolean(map.get(item.getSn() + "_" + item.getItem()));
					map.put(item.getSn() + "_" + item.getItem(), String.valueOf(check ? false : true));
					AdapterSelectMap.this.notifyDataSetChanged();
					if (listener != null) {
						listener.onCheckedChanged(item, check ? false : true);
					}
				}
			});
			// 点击整个列表的事件
			viewHolder.rl_container_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean check = Boolean.parseBoolean(map.get(item.getSn() + "_" + item.getItem()));
					map.put(item.getSn() + "_" + item.getItem(), String.valueOf(check ? false : true));
					AdapterSelectMap.this.notifyDataSetChanged();
					if (listener != null) {
						listener.onClick(item, v, position, check ? false : true);
					}
				}
			});
		}
	}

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
