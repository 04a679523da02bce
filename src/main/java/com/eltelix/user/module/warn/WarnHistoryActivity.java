/*
 * Lists the stored warning history in a RecyclerView and, when opened from the home screen, lets
 * the user clear it. initViews reads the "fromHome" extra to choose the back control and whether
 * the clear action appears. It then loads the warnings plus device and friend name maps from their
 * DB managers and builds the adapter from the warnings and device names. Clearing deletes all rows
 * at once and shows a loading dialog; a delayed Handler message 1.5 seconds later closes the
 * dialog and sets visibility from a fresh count.
 */
package com.eltelix.user.module.warn;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.dbManager.WarnHistoryDBManager;
import com.eltelix.db.entity.WarningEntity;
import com.eltelix.user.R;
import com.eltelix.user.module.warn.adapter.WarnHistoryAdapter;
import com.eltelix.user.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarnHistoryActivity extends Activity implements
        View.OnClickListener {
    private WarnHistoryAdapter mAdapter;
    /**
     * Starts empty so list.size() is safe before the database load replaces it.
     */
    private List<WarningEntity> list = new ArrayList<WarningEntity>();
    private Map<String, String> mDeviceNameMap = new HashMap<String, String>();
    private Map<String, String> mFriendNameMap = new HashMap<String, String>();
    private RecyclerView snListView;
    private TextView no_items_textview;
    /**
     * The what code for the delayed message that ends a clear-all.
     */
    private final int DELAY_CLEAR_ALL_WARNMSG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_sub_gas_warn);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ImageView return_finish = (ImageView) findViewById(R.id.return_finish);
        no_items_textview = (TextView) findViewById(R.id.no_items_textview);
        return_finish.setOnClickListener(this);

        TextView return_pre = (TextView) findViewById(R.id.return_pre);
        return_pre.setOnClickListener(this);

        TextView tv_clear_all = (TextView) findViewById(R.id.tv_clear_all);
        tv_clear_all.setOnClickListener(this);

        // 由HOME 界面过来的
        boolean fromHome = getIntent().getBooleanExtra("fromHome", false);
        // Only the home path shows the clear-all action; other callers get the return_finish icon
        // instead of return_pre.
        if (fromHome) {
            return_pre.setVisibility(View.VISIBLE);
            return_finish.setVisibility(View.GONE);
            tv_clear_all.setVisibility(View.VISIBLE);
        } else {
            return_pre.setVisibility(View.GONE);
            return_finish.setVisibility(View.VISIBLE);
            tv_clear_all.setVisibility(View.GONE);
        }

        // Loaded before initsnListView because the adapter is built from list and mDeviceNameMap.
        list = getWarningList();
        mDeviceNameMap = getDeviceNameMap();
        mFriendNameMap = getFriendNameMap();

        initsnListView();
        updateViewVisible(list.size());
    }

    private void initsnListView() {

        snListView = (RecyclerView) findViewById(R.id.snListView);

        mAdapter = new WarnHistoryAdapter(mDeviceNameMap, list, this);
        mAdapter.setListener(new WarnHistoryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int mPosition) {

            }
        });
        snListView.setAdapter(mAdapter);
        snListView.setItemAnimator(new DefaultItemAnimator());
        snListView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        snListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // One Paint is reused across frames instead of being allocated in each draw pass.
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent,
                               RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            // onDrawOver runs after the children are drawn, so each light gray line lies on top of
            // the rows, along the bottom edge of every visible child.
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent,
                                   RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setColor(Color.LTGRAY);//分割线颜色
                int count = parent.getChildCount();
                for (int k = 0; k < count; k++) {
                    View view = parent.getChildAt(k);
                    c.drawLine(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom(), paint);
                }
            }
        });
        snListView.setHasFixedSize(true);
    }

    public List<WarningEntity> getWarningList() {
        // Falls back to an empty list when the query returns null, so callers can call size()
        // without a null check.
        List<WarningEntity> tem = new ArrayList<WarningEntity>();
        WarnHistoryDBManager dbManager = new WarnHistoryDBManager();
        List<WarningEntity> temlist = dbManager.getAllWarning();
        if (temlist != null) {
            tem = temlist;
        }
        return tem;
    }

    public Map<String, String> getDeviceNameMap() {
        // Same null fallback as getWarningList, with an empty map.
        Map<String, String> tem = new HashMap<String, String>();
        DevicesDBManager dbManager = new DevicesDBManager();
        Map<String, String> temlist = dbManager.getDeviceNameMap();
        if (temlist != null) {
            tem = temlist;
        }
        return tem;
    }

    public Map<String, String> getFriendNameMap() {
        Map<String, String> tem = new HashMap<String, String>();
        FriendListDBManager dbManager = new FriendListDBManager();
        Map<String, String> temlist = dbManager.getFriendNameMap();
        if (temlist != null) {
            tem = temlist;
        }
        return tem;
    }

    public void updateViewVisible(int listSize) {
        no_items_textview.setVisibility(listSize > 0 ? View.GONE
                : View.VISIBLE);
        snListView.setVisibility(listSize > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_finish:
                finish();
                break;
            case R.id.return_pre:
                finish();
                break;
            case R.id.tv_clear_all:


                // With no warnings loaded, the button does nothing and no dialog appears.
                if (list != null && list.size() > 0) {

                    WarnHistoryDBManager dbManager = new WarnHistoryDBManager();
                    // The dialog is tagged with the class's simple name; the same tag closes it in
                    // the handler and in onDestroy.
                    DialogUtils.showLoadingDialog("正在清空数据",
                            WarnHistoryActivity.this,
                            WarnHistoryActivity.class.getSimpleName());
                    dbManager.ClearAllWarnMsg();
                    // The delete has already run synchronously; the 1500 ms delay only keeps the
                    // loading dialog on screen before the result is shown.
                    mHandler.sendEmptyMessageDelayed(DELAY_CLEAR_ALL_WARNMSG,
                            1500);
                }

                break;
            default:
                break;
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread, so handleMessage can touch views.
     */
    private android.os.Handler mHandler = new android.os.Handler()

    {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case DELAY_CLEAR_ALL_WARNMSG:
                    DialogUtils.closeLoadingDialog(WarnHistoryActivity.class
                            .getSimpleName());
                    WarnHistoryDBManager dbManager = new WarnHistoryDBManager();
                    List<WarningEntity> tmp_DividsList = dbManager
                            .getAllWarning();
                    // Visibility follows a fresh query count: if the clear removed every row, the
                    // count is 0 and the empty-state text replaces the list.
                    updateViewVisible(tmp_DividsList.size());

                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes the dialog in case the activity ends before the delayed message arrives.
        DialogUtils.closeLoadingDialog(WarnHistoryActivity.class
                .getSimpleName());
        super.onDestroy();
    }
}
