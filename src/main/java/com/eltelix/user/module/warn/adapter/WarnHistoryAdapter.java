/*
 * Binds warning records to a RecyclerView, one row per record with its message, a device label and
 * its creation time. The device label is looked up in a map keyed by the record's serial as text,
 * falling back to a label built from the serial itself. refresh swaps the backing list and redraws
 * all rows. The two constructors differ only in whether a second name map is stored.
 */
package com.eltelix.user.module.warn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltelix.db.entity.WarningEntity;
import com.eltelix.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 警报记录适配器
 */

public class WarnHistoryAdapter extends RecyclerView.Adapter<WarnHistoryAdapter.ItemViewHolder> {
    private List<WarningEntity> list = new ArrayList<WarningEntity>();
    private Map<String, String> mDeviceNameMap = new HashMap<String, String>();
    private Map<String, String> mFriendNameMap = new HashMap<String, String>();
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The device map must be keyed by serial text, such as "12345", to match the String.valueOf
     * lookup in onBindViewHolder.
     */
    public WarnHistoryAdapter(Map<String,String> mDeviceNameMap,List<WarningEntity> list, Context context) {
        this.list = list;
        this.mDeviceNameMap = mDeviceNameMap;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }
    public WarnHistoryAdapter(Map<String,String> mDeviceNameMap,Map<String,String> mFriendNameMap,List<WarningEntity> list, Context context) {
        this.list = list;
        this.mDeviceNameMap = mDeviceNameMap;
        this.mFriendNameMap = mFriendNameMap;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    /**
     * A null list is ignored, so the current rows stay shown.
     */
    public void refresh(List<WarningEntity> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row gets layout params that
        // suit the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.warning_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        WarningEntity warnInfo = list.get(position);
        if (warnInfo != null) {
            viewHolder.tv_warning_msg.setText("警报信息：" + warnInfo.getWarnMsg());
            // A serial with no entry, or with an empty name, is shown inside the socket label; for
            // example, serial 12345 gives 气体插座(12345).
            String deviceName = mDeviceNameMap.get(String.valueOf(warnInfo.getWarnSn()));
            if(TextUtils.isEmpty(deviceName)){
                String gasSn = String.valueOf(warnInfo.getWarnSn());
                viewHolder.tv_warning_device_name.setText("气体插座(" + gasSn + ")");
            }else{
                viewHolder.tv_warning_device_name.setText(deviceName);
            }
            // The create time is read as epoch milliseconds and formatted in the device's default
            // time zone with a 24-hour clock.
            Date date = new Date(warnInfo.getCreateTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            viewHolder.tv_warning_time.setText(sdf.format(date));
        }

    }

    /**
     * Looks up the three text views once, when the row view is created.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_warning_device_name, tv_warning_time, tv_warning_msg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_warning_device_name = (TextView) itemView.findViewById(R.id.tv_warning_device_name);
            tv_warning_time = (TextView) itemView.findViewById(R.id.tv_warning_time);
            tv_warning_msg = (TextView) itemView.findViewById(R.id.tv_warning_msg);
        }
    }

    //item 点击的监听接口
    private OnRecyclerViewItemClickListener listener;

    /**
     * Callback that receives the position of the clicked row.
     */
    public interface OnRecyclerViewItemClickListener {
        //item 点击事件
        void onClick(int position);
    }
}
