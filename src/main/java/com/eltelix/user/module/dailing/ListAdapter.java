/*
 * Backs a call history list by keeping a list of CallHistoryEntity rows, binding each into a
 * recycled row view through ViewHolder, and wiring each row's buttons. A row's layout depends on
 * its call type and on whether its sender id equals the local account id read from
 * AppAccountDBManager. The two play buttons share playFile, which plays the row's file in a new
 * MediaPlayer, and the accept button also marks the matching record as played. The delete panel
 * removes the row from the database and from the list, then asks Fragment1 to refresh. Until
 * setMlist is called, getCount reports zero rows.
 */
package com.eltelix.user.module.dailing;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.CallHistoryDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.CallHistoryEntity;
import com.eltelix.db.enums.CallHistoryEnum;
import com.eltelix.db.enums.RecordEnum;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.ImageTools;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ListAdapter extends BaseAdapter {

    private String TAG = "ListAdapter";
    private List<CallHistoryEntity> mlist;

    private LayoutInflater mInflater = null;
    /**
     * Pixel width applied to each row's right panel on every bind.
     */
    private int mRightWidth = 0;
    CallHistoryDBManager callHistoryDBManager;
    private Context context;
    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;

    public ListAdapter(Context context, int rightWidth) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRightWidth = rightWidth;
        this.context = context;
    }

    public List<CallHistoryEntity> getMlist() {
        return mlist;
    }

    /**
     * The first call keeps a reference to the given list, so later changes by the caller show in
     * the adapter. Later calls append to that list: 10 rows held plus 5 given gives 15. Nothing
     * here calls notifyDataSetChanged, so the caller must do it.
     */
    public void setMlist(List<CallHistoryEntity> list) {
        if (mlist != null) {
            mlist.addAll(list);
        } else {
            mlist = list;
        }
        MyLog.d(TAG, "setMlist new size:" + mlist.size());
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so this relies on the list passing only positions below
        // getCount.
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a delete every following row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its subviews looked up only once. The holder is stored as the
        // view's tag so that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder.item_left = (RelativeLayout) convertView
                    .findViewById(R.id.rl_information);
            holder.item_right = (RelativeLayout) convertView
                    .findViewById(R.id.item_right);
            holder.item_right_txt = (TextView) convertView
                    .findViewById(R.id.item_right_txt);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_number = (TextView) convertView
                    .findViewById(R.id.tv_number);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.history_point = (ImageView) convertView.findViewById(R.id.history_point);
            holder.rl_message = (RelativeLayout) convertView
                    .findViewById(R.id.rl_message);
            holder.ib_accept = (ImageButton) convertView
                    .findViewById(R.id.ib_accept);
            holder.ib_emit = (ImageButton) convertView
                    .findViewById(R.id.ib_emit);
            holder.ll_call = (LinearLayout) convertView
                    .findViewById(R.id.ll_call);
            holder.ll_callin = (LinearLayout) convertView
                    .findViewById(R.id.ll_callin);
            holder.ll_callin_no_answer = (LinearLayout) convertView
                    .findViewById(R.id.ll_callin_no_anwser);
            // This uses the same id as item_right, so btnDel and item_right point at one view.
            holder.btnDel = (RelativeLayout) convertView
                    .findViewById(R.id.item_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The layout params are applied on every bind: the left part fills the row and the right
        // panel gets exactly mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        if (mlist == null) {
            MyLog.d(TAG, "list adapter get data null,so get data again");
            convertView = null;
        } else {
            CallHistoryEntity callHistoryEntity = mlist.get(position);

            // Type 1 rows show one of the three call layouts and hide both play buttons. Type 3
            // rows hide those layouts and show one play button.
            switch (callHistoryEntity.getCallType()) {
                case 1:
                    holder.history_point.setVisibility(View.GONE);
                    // If the sender is the local account, the outgoing layout is shown. Otherwise
                    // the answered or unanswered incoming layout is chosen by status.
                    if (getStyle(callHistoryEntity.getFromSn())) {
                        holder.ll_call.setVisibility(View.VISIBLE);
                        holder.ll_callin.setVisibility(View.GONE);
                        holder.ll_callin_no_answer.setVisibility(View.GONE);
                    } else {
                        holder.ll_call.setVisibility(View.GONE);
                        if (callHistoryEntity.getStatus() == CallHistoryEnum.CallStatus.ANSWER.getType()) {
                            holder.ll_callin.setVisibility(View.VISIBLE);
                            holder.ll_callin_no_answer.setVisibility(View.GONE);
                        } else {
                            holder.ll_callin.setVisibility(View.GONE);
                            holder.ll_callin_no_answer.setVisibility(View.VISIBLE);
                            }
                    }
                    holder.ib_accept.setVisibility(View.GONE);
                    holder.ib_emit.setVisibility(View.GONE);
                    break;
                case 3:
                    // The local account's own rows get the emit button. Other rows get the accept
                    // button, and the point is shown only when their status is NO_ANSWER.
                    if (getStyle(callHistoryEntity.getFromSn())) {
                        holder.ib_emit.setVisibility(View.VISIBLE);
                        holder.ib_accept.setVisibility(View.GONE);
                        holder.history_point.setVisibility(View.GONE);
                    } else {
                        holder.ib_emit.setVisibility(View.GONE);
                        holder.ib_accept.setVisibility(View.VISIBLE);
                        if (callHistoryEntity.getStatus() == CallHistoryEnum.CallStatus.NO_ANSWER.getType()) {
                            holder.history_point.setVisibility(View.VISIBLE);
                        } else {
                            holder.history_point.setVisibility(View.GONE);
                        }
                    }
                    holder.ll_call.setVisibility(View.GONE);
                    holder.ll_callin.setVisibility(View.GONE);
                    holder.ll_callin_no_answer.setVisibility(View.GONE);
                    break;
                // Any other call type keeps whatever visibility the recycled row was last given.
                default:
                    break;
            }

            // An id of zero or below counts as unregistered. Each such bind shows a toast and
            // returns the row without user data.
            long local_sn = AppAccountDBManager.getUserEltelixId();
            if (local_sn <= 0) {
                ToastUtil.showMessage(R.string.user_no_register);
                return convertView;
            } else {

                // The head image path is built from the local account id, not from the row, so
                // every row shows the same image, decoded at 120 by 120 on each bind. If the file
                // is missing, iv_head keeps the image it last had.
                String filepath = FilePathConstant.GetDefaultLocalHeadFilenamesPath(local_sn + "");

                if (filepath != null && new File(filepath).exists()) {
                    int w = 120;
                    int h = 120;
                    Bitmap bitmap = ImageTools.convertToBitmap(filepath, w, h);
                    holder.iv_head.setImageBitmap(bitmap);
                }

                holder.tv_number.setText(callHistoryEntity.getFromCallSn());
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日   HH:mm:ss");
                String nickName = callHistoryEntity.getNickName();
                // A null nickname falls back to a fixed placeholder text.
                if (nickName != null) {
                    holder.tv_name.setText(nickName);
                } else {
                    holder.tv_name.setText("昵称");
                }

                // todayDate and callDateText use the same format flag, so they can be compared
                // directly. callTimeText uses the other flag.
                String todayDate = ToolsUtils.getDataTime(System.currentTimeMillis(), true);
                String callTimeText = ToolsUtils.getDataTime(callHistoryEntity.getCallTime(), false);
                String callDateText = ToolsUtils.getDataTime(callHistoryEntity.getCallTime(), true);

                // 当天的记录只显示时间，否则显示日期
                if (todayDate.equals(callDateText)) {
                    holder.tv_time.setText(callTimeText);
                } else {
                    holder.tv_time.setText(callDateText);
                }

                // 单击事件
                holder.item_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRightItemClick(v, position);
                        }
                    }
                });

                holder.ib_emit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyLog.d(TAG, "history list item click position:" + position);
                        playFile(position);
                    }
                });

                holder.ib_accept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyLog.d(TAG, "history list item click position:" + position);
                        // The record is updated by file name even when playback did not start,
                        // because playFile reports failures only by toast or stack trace.
                        playFile(position);

                        CallHistoryEntity callHistoryEntity = mlist.get(position);
                        String[] args = {callHistoryEntity.getFileName()};
                        RecordWordsDBManager recordManager = new RecordWordsDBManager();
                        recordManager.updateRecordWordsResultType(args, RecordEnum.RecordResultType.PLAY_SUCCESS.getType());
                    }
                });

                // btnDel is the same view as item_right, so this listener replaces the one set
                // just above, and a click deletes the row.
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLog.d(TAG, "history list item click position:" + position);

                        CallHistoryEntity callHistoryEntity = mlist.get(position);
                        CallHistoryDBManager callHistoryDBManager = new CallHistoryDBManager();
                        // The database row is deleted first, then the row is removed from the
                        // list. The adapter does not notify itself and relies on Fragment1 to
                        // refresh the list.
                        callHistoryDBManager.deleteCallHistoryItem(callHistoryEntity);

                        mlist.remove(callHistoryEntity);
                        Fragment1.getInstance().updateCallHistory();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 单击事件监听器接口
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * 设置监听器
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns true when FromSn as text equals the local account id as text, for example 1024 and
     * 1024. With no registered account it shows a toast and returns false, so a single bind can
     * toast more than once.
     */
    private boolean getStyle(long FromSn) {
        boolean isMine = false;
        long local_sn = AppAccountDBManager.getUserEltelixId();

        if (local_sn <= 0) {
            ToastUtil.showMessage(R.string.user_no_register);
        } else {
            String eltelixID = FromSn + "";
            if (eltelixID.equals(local_sn + "")) {
                isMine = true;
            }
        }
        return isMine;
    }

    /**
     * A null path and a missing file each give a toast and play nothing. Exceptions from
     * setDataSource and prepare are printed, and the player is released without starting.
     */
    private void playFile(int position) {
        // position is the one captured when the row was bound.
        CallHistoryEntity callHistoryEntity = mlist.get(position);
        String filePath = callHistoryEntity.getFilePath();

        if (filePath == null) {
            ToastUtil.showMessage("抱歉！此文件不存在");
        } else {

            File file = new File(callHistoryEntity.getFilePath());
            if (file.exists()) {
                // Each click creates its own player, and no reference to it is kept here once this
                // method returns.
                MediaPlayer mediaPlayer = new MediaPlayer();
                // The player is released once playback ends.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                try {
                    mediaPlayer.setDataSource(filePath);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch(SecurityException e){
                    e.printStackTrace();
                } catch(IllegalStateException e){
                    e.printStackTrace();
                } catch(IOException e){
                    e.printStackTrace();
                }
                // prepare runs even if setDataSource failed, and the player is released in the
                // catch blocks below.
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
            } else {
                ToastUtil.showMessage("此文件已经被删除");
            }
        }
    }
}
