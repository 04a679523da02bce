/*
 * Shows a lighting-control screen for the current main mentong: each saved template is built as
 * one full-height page inside a vertical scroll container, with switch buttons placed at stored
 * coordinates over a background image. Template metadata comes from ECApplication.allTempletsInfo,
 * whose "@"-separated entries hold the template number at index 1 and the display name at index 2.
 * Every built page caches its entity, button views and bitmaps in buttonMap under keys ending in
 * that number. Button taps become switch commands sent through SendDataInfoManage, and a delayed
 * Handler message then updates the off overlay, while state reports arrive through
 * setButtonStateView. Scrolling snaps to whole pages, and the 1-based mCurrentPosition picks the
 * template for every later lookup, so it must stay in step with allTempletsInfo and the children
 * of layout_container.
 */
package com.eltelix.user.module.menLightingSet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.MtSwitchViewDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.jiaju.activity.EditTempletActivity;
import com.eltelix.user.module.jiaju.adapter.LightDeviceAdapter;
import com.eltelix.user.module.menLightingSet.data.BitmapUtils;
import com.eltelix.user.module.menLightingSet.data.DataParse;
import com.eltelix.user.module.menLightingSet.data.DataTransition;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.module.menLightingSet.view.LightSrcollView;
import com.eltelix.user.module.menLightingSet.view.ScrollViewListener;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ImageTools;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.widget.MtSettingTemplateDialog;
import com.eltelix.user.widget.MyPopMenu;
import com.eltelix.user.xmpp.RequestQueue;
import com.eltelix.user.xmpp.SendDataInfoManage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the header controls, the touch listener for the fragment root and
 * each page's one-key-off frame, and the scroll listener for LightSrcollView.
 */
public class LightFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener, ScrollViewListener {

    /**
     * Created when the class loads, so getIntance returns this same object unless the field is
     * cleared elsewhere.
     */
    private static LightFragment mLightFragment = new LightFragment();

    /**
     * mentongSnJid is rebuilt from getMainMentong before every send, so these starting values only
     * hold until the first command or query.
     */
    public static long mentongSn = 3000000318L;
    public static String mentongSnJid = "3000000318" + "@auto.lightctl.example";
    public static final String TAG = "LightFragment";
    // 第一个模块
    public static int mCurrentPosition = 1;
    private View pop_menu_empty;
    private PopupWindow popWindow;

    /**
     * sn values, as strings, of the devices in the last command built by a tap or by close(). The
     * list is cleared before each new command and after a state report is applied.
     */
    private static List<String> sendSnItem = new ArrayList<String>();

    /**
     * Set in initView from the parent fragment; clicking return_pre calls its toFirst.
     */
    private ToFirstListener mFirstListener;
    private TextView return_pre;
    private ImageView menlight_popupmenu;
    private RelativeLayout view_new;
    private LinearLayout view_show;
    /**
     * Holds one child per template page, in the same order as allTempletsInfo. Because it is
     * static, it refers to the views from the most recent onCreateView.
     */
    private static LinearLayout layout_container;
    private LightSrcollView scrollview;
    private LinearLayout add_layout;

    private Button close_all_light_control;

    private TextView tv_room_name;

    /**
     * Static root view; every findViewById in this class goes through it, so it must be inflated
     * before initView or any show method runs.
     */
    private static View mFragmentView;
    private LinearLayout mLayout2;
    private View divider_line_02;

    /**
     * Pixel height of one template page, set in onCreateView. Page layout params and every snap
     * target are whole multiples of this value.
     */
    private int mSingleScrollViewItemHeight = -1;

    // 记录当前的ScrollView滚动的距离
    private int mCurrentScrollY = 0;

    // 添加和编辑布局跳转请求代码
    private int mRequestCodeAdd = 0;
    private int mRequestCodeEdit = 1;
    /**
     * Cache keyed by a name plus a template number: "entity"+n holds the MtSwitchTemplateEntity,
     * "templet"+n the button FrameLayouts in button order, and "buttonListBitmap"+n their bitmaps.
     * "button_close" holds the one-key-off frame of the page built last.
     */
    Map<String, Object> buttonMap = new HashMap<String, Object>();
    /**
     * A separate list from the ones in buttonMap. updateSingleButtonUIAndDataBase refills it with
     * a copy of the current page's buttons, and getButtonEntity searches it.
     */
    List<FrameLayout> buttonLayoutList = new ArrayList<FrameLayout>();
    /**
     * Set to the button tapped most recently, or to the first button of the page built last;
     * showButtonOffBg uses its id to find the matching view.
     */
    public static MtButtonEntity mTempButtonEntity;
    private FrameLayout frameLayout_container;
    /**
     * Full display height in pixels from onCreateView; the guide popup's swipe handler also logs a
     * fifth of it.
     */
    private int Height = -1;

    /**
     * 用于模板修改与删除后更新UI
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // When either the update action or "login.sucess" arrives, all pages are rebuilt from the
        // database. The receiver is registered in onCreate and unregistered in onDestroy.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && (intent.getAction().equals(UPDATE_UI_ACTION) || intent.getAction().equals("login.sucess"))) {
                showUpdateMentongView();
            }
        }
    };

    /**
     * Static reference to the entity of the page that showTemplateView built last.
     */
    public static MtSwitchTemplateEntity mtSwitchTemplateEntity;

    /**
     * 当前是否需要显示该布局
     */
    private boolean isVisible = false;
    /**
     * True while the main mentong has no template. It stops the guide popup and state query in
     * setUserVisibleHint and changes what the edit menu item does.
     */
    private boolean isNoData = true;
    /**
     * Cleared after the guide popup is first shown, so the popup appears at most once for this
     * instance.
     */
    private boolean isShowPopWindow = true;


    public boolean isCheckAll = true;
    public static final String UPDATE_UI_ACTION = "com.update.ui.action";

    /**
     * Message codes for mHandler. showView(1) posts REMOVE_TEMPLATE and then SHOW_SAVE_VIEW in
     * that order; the two CHANGE codes are posted after a switch command to update the overlays
     * once the devices have had time to react.
     */
    private final int REMOVE_TEMPLATE = 1;
    private final int SHOW_SAVE_VIEW = 4;
    private final int CHANGE_SINGLE_BUTTON_UI = 5;
    private final int CHANGE_ALL_BUTTON_UI = 6;
    /**
     * Created on the thread that builds the fragment, so the view changes made in these cases run
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_TEMPLATE:
                    // Drops the current page's view. SHOW_SAVE_VIEW, posted 500 ms later by
                    // showView(1), rebuilds it at the same child index.
                    layout_container.removeViewAt(mCurrentPosition - 1);
                    break;
                case SHOW_SAVE_VIEW:
                    // Re-reads the current template's saved file and inserts the page at child
                    // index mCurrentPosition - 1, so the rebuilt page takes the slot of the
                    // removed one.
                    showSaveView(
                            Integer.parseInt(ECApplication.allTempletsInfo
                                    .get(mCurrentPosition - 1).split("@")[1]),
                            mCurrentPosition - 1, mCurrentPosition);
                    break;
                case CHANGE_SINGLE_BUTTON_UI:
                    // arg1 is the button's index in the page's button list and arg2 its new state
                    // (0 when unknown). The bundle's "index" is the template number used in the
                    // buttonMap key.
                    int id = msg.arg1;
                    int state = msg.arg2;
                    int templateIndex = msg.getData().getInt("index");
                    List<FrameLayout> ListbuttonLayout = (List<FrameLayout>) buttonMap
                            .get("templet" + templateIndex);
                    ImageView button_close2 = (ImageView) (ListbuttonLayout
                            .get(id).findViewById(R.id.button_close));

                    // The close overlay marks a switch as off: it is hidden only for state 1 and
                    // shown for 0 and for any other value.
                    if (state == 0) {
                        button_close2.setVisibility(View.VISIBLE);
                    } else if (state == 1) {
                        button_close2.setVisibility(View.GONE);
                    } else {
                        button_close2.setVisibility(View.VISIBLE);
                    }
                    // Closes the loading dialog that mbuttonListener opened under this class's
                    // simple name.
                    DialogUtils.closeLoadingDialog(LightFragment.class
                            .getSimpleName());
                    break;
                case CHANGE_ALL_BUTTON_UI:
                    // Runs after close(): every button of the current page is shown as off, both
                    // in its view and in the cached entity.
                    MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap
                            .get("entity"
                                    + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);

                    List<FrameLayout> ListbuttonLayout_allclose = (List<FrameLayout>) buttonMap
                            .get("templet"
                                    + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);

                    // If the cache entries are missing, the dialog is still closed, so the loading
                    // dialog from close() is always dismissed after the delay.
                    if (entity != null && ListbuttonLayout_allclose != null) {
                        for (int i = 0; i < ListbuttonLayout_allclose.size(); i++) {
                            ((ImageView) ListbuttonLayout_allclose.get(i)
                                    .findViewById(R.id.button_close))
                                    .setVisibility(View.VISIBLE);
                            // Relies on the entity's button list being at least as long as the
                            // view list. Both are built from the same entity in showTemplateView.
                            entity.getButtonList().get(i).setState("0");
                        }
                        buttonMap.put(
                                "entity"
                                        + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1],
                                entity);
                        DialogUtils.closeLoadingDialog(LightFragment.class
                                .getSimpleName());
                    } else {
                        DialogUtils.closeLoadingDialog(LightFragment.class
                                .getSimpleName());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the shared instance; it only creates a new one if the static field has been cleared.
     */
    public static LightFragment getIntance() {
        if (mLightFragment == null) {
            mLightFragment = new LightFragment();
        }
        return mLightFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "setUserVisibleHint");
        if (getUserVisibleHint()) {
            if (!isNoData) {
                if (ECApplication.allTempletsInfo.size() > 1 && isShowPopWindow) {
                    showPopupWindow(return_pre);
                    isShowPopWindow = false;
                }
                checkFirstState();
            }
            isVisible = true;
        }

    }

    /**
     * Sends a state query for the current page, found by the template number in entry
     * mCurrentPosition - 1. That entry must exist; nothing is sent if the page has not been built
     * yet.
     */
    public void checkFirstState() {
        MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap
                .get("entity"
                        + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);
        //第一次加载的检查灯光状态
        if (entity != null) {
            refreshButtonState(entity, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the static mFragmentView, which all later view lookups use.
        mFragmentView = inflater.inflate(R.layout.light_fragment, null);
        mFragmentView.setOnTouchListener(this);
        WindowManager manager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // Example: a 1920-pixel display with a 300-pixel bottom_and_top_height gives 1620-pixel
        // pages, so page 3 starts at scrollY (3 - 1) * 1620 = 3240.
        Height = manager.getDefaultDisplay().getHeight();
        mSingleScrollViewItemHeight = Height
                - (int) getActivity().getResources().getDimension(
                R.dimen.bottom_and_top_height);
        // Must come after the height calculation, because building pages in initView sizes each
        // one with mSingleScrollViewItemHeight.
        initView();
        return mFragmentView;
    }

    /**
     * 初始化应用
     * <p>
     */
    private void initView() {
        // The parent fragment must implement ToFirstListener; otherwise this cast throws
        // ClassCastException.
        mFirstListener = (ToFirstListener) getParentFragment();

        // 第一次进入或者没有模板后看到的布局 一个大加号点击进入跳转到添加模板的页面
        view_new = (RelativeLayout) mFragmentView.findViewById(R.id.view_new);
        view_show = (LinearLayout) mFragmentView.findViewById(R.id.view_show);

        add_layout = (LinearLayout) view_new.findViewById(R.id.add_layout);
        // The large plus area opens the template editor in add mode (type 0).
        add_layout.setOnClickListener(toEditTempletListener);
        // 第一次进入或者没有模板后看到的布局
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
        return_pre.setOnClickListener(this);

        menlight_popupmenu = (ImageView) mFragmentView.findViewById(R.id.menlight_popupmenu);
        menlight_popupmenu.setOnClickListener(this);

        // 自定义的ScrollView
        initScrollView();

        tv_room_name = (TextView) mFragmentView.findViewById(R.id.tv_room_name);
        layout_container = (LinearLayout) mFragmentView
                .findViewById(R.id.layout_container);


        // 如果有模板 显示有模板的视图
        if (MtSwitchViewDBManager.check_MtSwitchView(CurrentAccountInfoSharePreferce
                .getCurrentEltelixId(), ECApplication.getMainMentong())) {
            // When the account has templates for the main mentong, the page index is reset to 1
            // and both the template list and the buttons-by-background map are reloaded into
            // ECApplication before any page is built.
            mCurrentPosition = 1;
            ECApplication.allTempletsInfo = MtSwitchViewDBManager
                    .getAllModuleParseFilePath(ECApplication
                            .getMainMentong());
            ECApplication.ButtonsMap = MtSwitchViewDBManager
                    .getAllButtonsJson(ECApplication
                            .getMainMentong());

            // Must follow the reload, since it builds one page per entry in the freshly loaded
            // allTempletsInfo.
            showSaveView();
            isNoData = false;
        } else {
            // 如果没有模板 显示添加模板的视图
            isNoData = true;
            // With no template, the plus layout is shown and isNoData stops the state query and
            // the popup.
            showAddView();
        }
    }

    /**
     * Installs a touch listener that waits for the fling to end after the finger lifts and then
     * snaps to a page. Calling this again replaces the earlier listener.
     */
    public void initScrollView() {
        if (scrollview == null) {
            scrollview = (LightSrcollView) mFragmentView.findViewById(R.id.scrollview);
        }
        scrollview.setVerticalScrollBarEnabled(false);
        scrollview.setScrollViewListener(this);

        scrollview.setOnTouchListener(new View.OnTouchListener() {
            // scrollY seen at the previous 5 ms poll; it starts at 0 for each new listener.
            private int lastY = 0;
            // Arbitrary what-code, used only by this listener's own Handler.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Polls every 5 ms after the finger lifts. When scrollY is the same at two
                        // polls in a row, the fling has stopped and the snap runs; otherwise the
                        // next poll is scheduled and the new position is recorded.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(
                                    touchEventId, scroller), 5);
                            int scrollY = scroller.getScrollY();
                            lastY = scrollY;
                        }
                    }
                }
            };

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(
                            touchEventId, v), 5);
                }
                // Returning false leaves the event to the ScrollView itself, so normal dragging
                // and flinging still happen.
                return false;
            }

            // Snaps to the nearest page from the settled offset and stores that offset in
            // mCurrentScrollY.
            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                int scrollY = scroller.getScrollY();
                ScrollToPosition(scrollY);

                mCurrentScrollY = scrollY;

            }
        });
    }

    /**
     * 视图模板显示方法
     */
    public void showSaveView() {

        // Rebuilds every page from scratch. It does nothing when no main mentong is set (0);
        // otherwise it clears layout_container and inflates one page per allTempletsInfo entry in
        // order, so child i matches entry i.
        if (ECApplication.getMainMentong() != 0) {
            if (view_new == null) {
                view_new = (RelativeLayout) mFragmentView
                        .findViewById(R.id.view_new);
            }
            view_new.setVisibility(View.GONE);
            if (view_show == null)
                view_show = (LinearLayout) mFragmentView
                        .findViewById(R.id.view_show);
            view_show.setVisibility(View.VISIBLE);

            layout_container.removeAllViews();
            // The touch listener is installed again every time all pages are rebuilt.
            initScrollView();
            // The 1-based position is used to read the page's name from entry position - 1 while
            // the child index i is passed separately.
            int position = 1;
            for (int i = 0; i < ECApplication.allTempletsInfo.size(); i++) {
                showSaveView(
                        Integer.parseInt(ECApplication.allTempletsInfo.get(i)
                                .split("@")[1]), i, position);
                position++;
            }

            // The header title follows the current page. A name equal to the fixed default-name
            // literal, or one containing "view", is replaced by a fixed title. mCurrentPosition
            // must be within the list here.
            String RoomName = ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[2];

            tv_room_name.setText(RoomName.equals("编辑名称") || RoomName.contains("view") ? "灯光控制"
                    : RoomName);
            int visible = view_show.getVisibility();
            int child = layout_container.getChildCount();
            view_show.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does the same reload as initView and then queries the switch states of page 1. The broadcast
     * receiver calls it after a template change or a login.
     */
    public void showUpdateMentongView() {

        if (MtSwitchViewDBManager.check_MtSwitchView(CurrentAccountInfoSharePreferce
                .getCurrentEltelixId(), ECApplication.getMainMentong())) {
            mCurrentPosition = 1;
            ECApplication.allTempletsInfo = MtSwitchViewDBManager
                    .getAllModuleParseFilePath(ECApplication
                            .getMainMentong());
            ECApplication.ButtonsMap = MtSwitchViewDBManager
                    .getAllButtonsJson(ECApplication
                            .getMainMentong());

            showSaveView();
            // Must run after showSaveView, because the state query reads the entity that the page
            // build just cached in buttonMap.
            checkFirstState();
            isNoData = false;
        } else {
            // 如果没有模板 显示添加模板的视图
            isNoData = true;
            showAddView();
        }
    }

    /**
     * @param type 判断是添加、删除还是编辑进来 0：添加 -1：删除 1：编辑
     */
    public void showView(int type) {
        // allTempletsInfo must already reflect the change: after an add the new entry is the last
        // one, and after a delete the entry is already gone.
        isNoData = false;
        if (type == 0) {
            if (view_new == null) {
                view_new = (RelativeLayout) mFragmentView
                        .findViewById(R.id.view_new);
            }
            view_new.setVisibility(View.GONE);
            if (view_show == null)
                view_show = (LinearLayout) mFragmentView
                        .findViewById(R.id.view_show);
            view_show.setVisibility(View.VISIBLE);

            // The new template is appended: its number comes from the last entry, and it goes in
            // at child index size - 1, which equals the current child count when the container was
            // in step with the list.
            showSaveView(
                    Integer.parseInt(ECApplication.allTempletsInfo
                            .get(ECApplication.allTempletsInfo.size() - 1).split(
                                    "@")[1]), ECApplication.allTempletsInfo
                            .size() - 1, ECApplication.allTempletsInfo.size());
            // The new page becomes the current one; the delayed scroll below brings it into view.
            mCurrentPosition = ECApplication.allTempletsInfo.size();
            if (scrollview == null) {
                scrollview = (LightSrcollView) mFragmentView.findViewById(R.id.scrollview);
            }
            // The scroll is posted 500 ms later, which gives the page just added time to be laid
            // out before fullScroll runs.
            scrollToBottom(scrollview, null);

            int visible = view_show.getVisibility();
            int child = layout_container.getChildCount();
            view_show.setVisibility(View.VISIBLE);
        } else if (type == -1) {
            // Removes the view of the page that was current when the delete happened.
            layout_container.removeViewAt(mCurrentPosition - 1);

            // Example with page height h: there were three pages and page 3 was deleted, so two
            // entries remain; since 3 > 2, the view moves to page 2 at scrollY h. Deleting page 2
            // keeps position 2, which now shows the old page 3. Deleting page 1 scrolls to 0.
            if (mCurrentPosition > ECApplication.allTempletsInfo.size()) {
                mCurrentPosition = mCurrentPosition - 1;
                scrollview.smoothScrollTo(0, (mCurrentPosition - 1)
                        * mSingleScrollViewItemHeight);
            } else if (mCurrentPosition == 1) {
                scrollview.smoothScrollTo(0, 0);
            } else {
                scrollview.smoothScrollTo(0, (mCurrentPosition - 1)
                        * mSingleScrollViewItemHeight);
            }
            // If no template is left, the view goes back to the plus layout; otherwise the title
            // is updated for the page that is now current.
            if (ECApplication.allTempletsInfo.size() == 0) {
                showAddView();
                isNoData = true;
            } else {
                String RoomName = ECApplication.allTempletsInfo
                        .get(mCurrentPosition - 1).split("@")[2];
                tv_room_name
                        .setText(RoomName.equals("编辑名称")
                                || RoomName.contains("view") ? "家庭灯控"
                                : RoomName);

            }
        } else if (type == 1) {
            // Edit: the page is removed at once and rebuilt 500 ms later by the handler, while the
            // state query below runs right away with the entity cached before the edit.
            mHandler.sendEmptyMessage(REMOVE_TEMPLATE);
            mHandler.sendEmptyMessageDelayed(SHOW_SAVE_VIEW, 500);
        }
        // After an add or edit, the current page's states are queried. The entity must be cached
        // at this point, because refreshButtonState reads its background without a null check.
        if (type != -1) {
            MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap
                    .get("entity"
                            + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);

            refreshButtonState(tempEntity, 0);
        }
    }

    /**
     * Snaps to a page from a settled scroll offset. A move of more than a third of a page goes one
     * page forward or back; anything less snaps back. Example with h = 900 on page 1: scrollY 400
     * gives num 400 > 300, so it scrolls to 900 and becomes page 2; scrollY 200 snaps back to 0.
     */
    public void ScrollToPosition(int scrollY) {
        int num = scrollY
                - (mCurrentPosition - 1) * mSingleScrollViewItemHeight;
        // Integer division, so with h = 900 the threshold is 300 pixels in either direction.
        if (Math.abs(num) > mSingleScrollViewItemHeight / 3) {
            if (num > 0) {
                scrollview.smoothScrollTo(0, (mCurrentPosition)
                        * mSingleScrollViewItemHeight);
                // The position changes right after the smooth scroll starts, so lookups made later
                // use the new page even while the animation is still running.
                mCurrentPosition++;

                String RoomName = ECApplication.allTempletsInfo
                        .get(mCurrentPosition - 1).split("@")[2];
                tv_room_name
                        .setText(RoomName.equals("编辑名称")
                                || RoomName.contains("view") ? "家庭灯控"
                                : RoomName);

            } else {

                // Scrolls back to the previous page's top, (mCurrentPosition - 2) * h, before
                // lowering the position by one.
                scrollview.smoothScrollTo(0, (mCurrentPosition - 2)
                        * mSingleScrollViewItemHeight);
                mCurrentPosition--;
            }
            String RoomName = ECApplication.allTempletsInfo.get(
                    mCurrentPosition - 1).split("@")[2];

            tv_room_name.setText(RoomName.equals("编辑名称")
                    || RoomName.contains("view") ? "家庭灯控" : RoomName);

            // Once a real page change happens, the states of the new page's switches are queried.
            MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap
                    .get("entity"
                            + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);
            refreshButtonState(entity, 0);

        } else {
            // Small moves return to the current page's top without changing the position or
            // sending a query.
            scrollview.smoothScrollTo(0, (mCurrentPosition - 1)
                    * mSingleScrollViewItemHeight);
        }
    }

    /**
     * 显示添加模板的视图
     */
    public void showAddView() {
        // Switches to the plus layout and removes all page views; the entries in buttonMap stay
        // where they are.
        view_new.setVisibility(View.VISIBLE);
        view_show.setVisibility(View.GONE);
        isNoData = true;
        tv_room_name.setText("家庭灯控");
        layout_container.removeAllViews();
    }

    /**
     * 将配置文件的信息显示在界面上
     *
     * @param num 模板的编号
     */
    public void showSaveView(int num, int ChildIndex, int position) {
        // Reads the template's saved XML, sets its name from entry position - 1, recalculates its
        // buttons for its background through DataTransition, and builds the page at child index
        // ChildIndex.
        DataParse mDataParse = new DataParse();
        // The folder is path_save followed by the user id, the main mentong and the template
        // number, each followed by "/"; for template 4 it ends in "/4/".
        String path = ViewParse.path_save + "/"
                + AppAccountDBManager.getUserEltelixId() + "/"
                + ECApplication.getMainMentong() + "/" + num + "/";
        MtSwitchTemplateEntity tempEntity = mDataParse
                .readXml2Object(path, false);

        // 读取模板名字 赋值给MTSettingSwitchsTemplateEntity
        String viewName = ECApplication.allTempletsInfo.get(position - 1)
                .split("@")[2];
        // The name is taken from the template list rather than from the file, so a name stored in
        // the list wins over one saved in the XML.
        tempEntity.setViewName(viewName);
        tempEntity.setButtonList(DataTransition.updateButtonList(tempEntity.getBackground(), tempEntity.getButtonList()));
        showTemplateView(tempEntity, num, ChildIndex);
    }

    /**
     * 将显示界面bing绑定具体的事件响应
     *
     * @param entity MtSwitchTemplateEntity对象，封装模板或门童显示信息
     * @param index  模板的编号
     */
    private void showTemplateView(MtSwitchTemplateEntity entity, int index,
                                  int positionId) {
        // Builds one page. It sets the header title, inflates templets_view at one page height,
        // sets the background, places each button at its stored x, y, w and h, and caches the
        // entity and views in buttonMap under keys ending in index. positionId is the child index
        // in layout_container.
        tv_room_name = (TextView) mFragmentView
                .findViewById(R.id.tv_room_name);
        if (!entity.getViewName().equals("编辑名称")
                && !entity.getViewName().contains("view")) {
            tv_room_name.setText(entity.getViewName());
        } else {
            tv_room_name.setText("家庭灯控");
        }

        LayoutInflater inflater = LayoutInflater.from(mFragmentView
                .getContext());
        View layoutBg = inflater.inflate(R.layout.templets_view, null);
        // 一键关闭灯按钮
        close_all_light_control = (Button) layoutBg
                .findViewById(R.id.close_all_light_control);
        // The page id is the template number plus 100, so template 3 gets 103.
        layoutBg.setId(index + 100);
        int visible = layoutBg.getVisibility();
        layoutBg.setVisibility(View.VISIBLE);

        FrameLayout buttonall_close = (FrameLayout) layoutBg
                .findViewById(R.id.buttonall_close);
        // Touches on the one-key-off frame go to this fragment's onTouch.
        buttonall_close.setOnTouchListener(this);

        // 设置大小和位置
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mSingleScrollViewItemHeight);
        // Each page fills the width and exactly one page height, which is what the multiples of
        // mSingleScrollViewItemHeight in the snapping code rely on.
        layoutBg.setLayoutParams(params);

        // 设置背景
        boolean isLocal = (entity.getBackground().indexOf("eltelix") == -1) && (entity.getBackground().indexOf(FilePathConstant.APP_FILE_ROOT) == -1);
        // A background path that contains neither "eltelix" nor APP_FILE_ROOT is treated as an
        // asset name and opened from the APK assets. Any other path is treated as a file and
        // decoded from disk by BitmapDrawable.
        if (isLocal) {
            InputStream inBg = null;
            try {
                inBg = ECApplication.app_context.getAssets().open(
                        entity.getBackground());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable bmBg = new BitmapDrawable(mFragmentView.getContext().getResources(), BitmapFactory.decodeStream(inBg));
            ImageTools.setBackground(layoutBg, bmBg);
            // The asset stream is closed only after decodeStream has read it.
            if (inBg != null) {
                try {
                    inBg.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            BitmapDrawable bmBg = new BitmapDrawable(mFragmentView.getContext().getResources(), entity.getBackground());
            ImageTools.setBackground(layoutBg, bmBg);
        }

        // 设置图标
        RelativeLayout editArea = (RelativeLayout) layoutBg
                .findViewById(R.id.editArea);
        // Clears the button area of the freshly inflated page before the buttons are added.
        editArea.removeAllViews();
        List<Bitmap> buttonListBitmap = new ArrayList<Bitmap>();
        List<FrameLayout> ListbuttonLayout = new ArrayList<FrameLayout>();

        // Buttons are added in list order, so position k in ListbuttonLayout, in the entity's
        // button list and in the bitmap list always refers to the same button.
        for (int button_index = 0; button_index < entity.getButtonNum(); button_index++) {

            float x = entity.getButtonX(button_index);
            float y = entity.getButtonY(button_index);
            float w = entity.getButtonW(button_index);
            float h = entity.getButtonH(button_index);
            Log.d("", "button " + button_index + ": " + x + "," + y
                    + "," + w + "," + h);

            // Stored float sizes are cut to whole pixels for the layout params, while setX and
            // setY below keep the exact float position inside editArea.
            FrameLayout.LayoutParams frame_button = new FrameLayout.LayoutParams(
                    (int) entity.getButtonW(button_index),
                    (int) entity.getButtonH(button_index));

            // Example of the id scheme for the second button of template 3: the string "32"
            // becomes id 32, and the listeners split it back with 32 / 10 = 3 and 32 % 10 = 2.
            FrameLayout button = (FrameLayout) (inflater.inflate(
                    R.layout.mt_switch_btn, null));
            // 按钮ID：模板编号后接按钮序号（从1开始）
            button.setId(Integer.parseInt(index + ""
                    + (button_index + 1)));

            button.setLayoutParams(frame_button);
            button.setX(entity.getButtonX(button_index));
            button.setY(entity.getButtonY(button_index));

            ImageView button_image = (ImageView) (button
                    .findViewById(R.id.button_image));

            // 背景图
            Bitmap bm = BitmapUtils.getButtonBitmap(entity.getButtonList().get(button_index));

            // 背景图bitmap缓存至集合中 供打开关闭灯使用
            button_image.setImageBitmap(bm);
            // Bitmaps are kept in button order and cached under "buttonListBitmap"+index.
            buttonListBitmap.add(bm);

            // 添加文字
            TextView button_text = (TextView) (button
                    .findViewById(R.id.button_text));
            // The label comes from the entity's text for this button position.
            button_text.setText(entity.getButtonText(button_index));

            // 添加状态 前景图
            ImageView button_close = (ImageView) (button
                    .findViewById(R.id.button_close));

            // A state of null or "0" shows the overlay (off); any other state hides it (on).
            if (entity.getButtonList().get(button_index).getState() == null) {
                button_close.setVisibility(View.VISIBLE);
            } else if (entity.getButtonList().get(button_index).getState()
                    .equals("0")) {
                button_close.setVisibility(View.VISIBLE);
            } else {
                button_close.setVisibility(View.GONE);
            }

            editArea.addView(button);

            // 按钮添加监听
            button.setOnClickListener(mbuttonListener);
            // A long press lists the devices behind the button; a plain click toggles them.
            button.setOnLongClickListener(btLongCLickListener);
            // The index in this list is what CHANGE_SINGLE_BUTTON_UI's arg1 and the loops in
            // setButtonStateView use to find a button's view.
            ListbuttonLayout.add(button);
        }

        // Reads index 0 with no check, so the template needs at least one button.
        mTempButtonEntity = entity.getButtonList().get(0);
        // 将Bitmap与ID绑定起来
        checkMap("buttonListBitmap" + index, buttonListBitmap);
        // The static reference is replaced each time a page is built, so after showSaveView() it
        // points to the last template.
        mtSwitchTemplateEntity = entity;

        // Under "entity"+index, the cached entity is what the click, touch, query and report code
        // all read and change.
        checkMap("entity" + index, entity);

        checkMap("templet" + index, ListbuttonLayout);

        // Only one key exists for all pages, so it holds the frame of the page built last.
        checkMap("button_close", buttonall_close);

        if (layout_container == null)
            layout_container = (LinearLayout) mFragmentView
                    .findViewById(R.id.layout_container);
        // positionId must lie between 0 and the current child count, or addView throws.
        layout_container.addView(layoutBg, positionId);

    }

    /**
     * @param key    地图的关键字
     * @param object 地图的关键字值
     */
    public void checkMap(String key, Object object) {
        // Replaces any earlier value for the key; removing before putting gives the same result as
        // a plain put on a HashMap.
        if (buttonMap.containsKey(key)) {
            buttonMap.remove(key);
        }
        buttonMap.put(key, object);
    }

    @Override
    public void onResume() {
        // Only logs. States are refreshed on visibility changes, page snaps and broadcasts, not on
        // resume.
        Log.i(TAG, "onResume()");
        super.onResume();
    }


    /**
     * @param entity 某个模板下设备信息
     * @param state  是否全开关
     */
    private void refreshButtonState(MtSwitchTemplateEntity entity, int state) {
        // Queries the state of every device bound to the entity's buttons. The query goes out only
        // when ButtonsMap has a list for the entity's background, a main mentong is set, and at
        // least one bound sn/item pair exists in the device table.
        sendSnItem.clear();
        List<String> list = ECApplication.ButtonsMap.get(entity.getBackground());
        if (list != null) {
            // Clears pending requests of type "mtSwitchsControl" from the shared queue before the
            // new query is sent.
            RequestQueue.getInstance().deleteTargetMsgMap("mtSwitchsControl", null);
            if (ECApplication.getMainMentong() != 0) {
                // isCheckAll true makes every item "0", and allOff false limits the devices to
                // those bound to this page's buttons.
                Map<String, Object> snItem = getSnItem(entity.getButtonList(),
                        true, false);
                long[] sn = (long[]) snItem.get("sn");
                String[] items = (String[]) snItem.get("item");
                // One status per sn, all equal to state; for example, state 0 with two sns gives
                // ["0", "0"].
                String[] status = new String[sn.length];

                for (int i = 0; i < status.length; i++) {
                    status[i] = state + "";
                }
                if (sn.length > 0) {
                    // Set before sending, the same as before every switch command in this class.
                    ECApplication.mIsMtLightControl = true;
                    SendDataInfoManage send = new SendDataInfoManage();
                    mentongSnJid = ECApplication.getMainMentong() + "@auto.lightctl.example";
                    send.sendJson_mtSwitch(mentongSnJid, ECApplication
                                    .getMainMentong() + "", sn, items, status,
                            getActivity(), "查询开关状态", false);
                    isCheckAll = true;
                }
            }
        }
    }

    /**
     * 获取sn对应的item组合
     *
     * @param list     buttonEntity 集合
     * @param isCheckAll 是不是查询状态，true时item全部为"0"
     * @param allOff 是不是一键关灯，true会读取门童下所有开关设备
     * @return sn~items
     */
    public Map<String, Object> getSnItem(List<MtButtonEntity> list,
                                         boolean isCheckAll, boolean allOff) {
        // Groups the bound sn/item pairs by sn, keeping each sn in first-seen order. The map
        // returned holds "sn" (long[]) and "item" (String[]) at matching indexes, plus one
        // "item<sn>" entry per sn with the items joined without a separator.
        List<String> listSn = new ArrayList<String>();
        Map<String, Object> map = new HashMap<String, Object>();
        DevicesDBManager dbManager = new DevicesDBManager();
        // With a list and allOff false, only pairs whose device exists in the table under the main
        // mentong are kept. Example: button A binds sn 5 item "1" and button B binds sn 5 item "2"
        // and sn 7 item "1"; the result is sn [5, 7] with items "12" and "1", or "0" and "0" when
        // isCheckAll is true.
        if (list != null && !allOff) {
            int location = 0;
            for (MtButtonEntity buttonEntity : list) {
                if (buttonEntity.getSn() != null) {
                    long[] sn = buttonEntity.getSn();
                    // getSn and getItem are parallel arrays; item i must exist for every sn i.
                    for (int i = 0; i < sn.length; i++) {
                        DeviceListEntity entity = dbManager.getDeviceBySnItem(
                                sn[i], buttonEntity.getItem()[i], ECApplication
                                        .getMainMentong());
                        if (entity != null) {
                            // The list holds sn values as strings, so the membership test and the
                            // later Long.parseLong go through the same decimal form.
                            if (!listSn.contains(sn[i] + "")) {
                                listSn.add(sn[i] + "");
                                map.put("item" + sn[i],
                                        buttonEntity.getItem()[i]);
                            } else {
                                String buffer = (String) map.get("item"
                                        + sn[i]);
                                StringBuffer sb = new StringBuffer(buffer);
                                sb.append(buttonEntity.getItem()[i]);
                                map.put("item" + sn[i], sb.toString());
                            }
                        }
                    }
                }
                location++;
            }

            long[] sn = new long[listSn.size()];
            String[] items = new String[listSn.size()];
            for (int i = 0; i < sn.length; i++) {
                sn[i] = Long.parseLong(listSn.get(i));
                if (isCheckAll) {
                    items[i] = "0";
                } else {
                    // Repeated item characters for one sn collapse into one, in ascending order,
                    // e.g. "212" becomes "12".
                    items[i] = noRepeat((String) map.get("item" + sn[i]));
                }
            }
            map.put("sn", sn);
            map.put("item", items);
            return map;
        } else {
            // With a null list or allOff true, every SWITCH-type device under the main mentong is
            // used instead of the buttons' bindings, grouped by device id in the same way.
            List<DeviceListEntity> queryBymentongSn = dbManager.queryBymentongSn(ECApplication.getMainMentong(), DeviceEnum.DeviceType.SWITCH.getDeviceTypeId());
            for (int i = 0; i < queryBymentongSn.size(); i++) {
                DeviceListEntity deviceListEntity = queryBymentongSn.get(i);
                if (deviceListEntity != null) {
                    if (!listSn.contains(deviceListEntity.getDeviceEltelixId() + "")) {
                        listSn.add(deviceListEntity.getDeviceEltelixId() + "");
                        map.put("item" + deviceListEntity.getDeviceEltelixId(), deviceListEntity.getItem());
                    } else {
                        String buffer = (String) map.get("item"
                                + deviceListEntity.getDeviceEltelixId());
                        StringBuffer sb = new StringBuffer(buffer);
                        sb.append(deviceListEntity.getItem());
                        map.put("item" + deviceListEntity.getDeviceEltelixId(),
                                sb.toString());
                    }
                }
            }

            long[] sn = new long[listSn.size()];
            String[] items = new String[listSn.size()];
            for (int i = 0; i < sn.length; i++) {
                sn[i] = Long.parseLong(listSn.get(i));
                if (isCheckAll) {
                    items[i] = "0";

                } else {
                    items[i] = noRepeat((String) map.get("item" + sn[i]));
                }
            }
            map.put("sn", sn);
            map.put("item", items);
            return map;
        }
    }

    /**
     * 去掉重复的itme
     *
     * @param text item
     * @return 不包含重复的元素
     */
    public String noRepeat(String text) {
        // Returns the distinct characters of text in ascending code order, e.g. "3121" becomes
        // "123", and an empty text gives an empty result. The table has 255 slots indexed by char
        // code, so input codes must be below 255.
        char[] chars = new char[255];
        char[] input = text.toCharArray();
        for (int i = 0; i < input.length; i++) {
            int temp = input[i];
            if (chars[temp] == 0) {
                chars[temp] = 1;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 1)
                sb.append((char) i);
        }

        return sb.toString();
    }

    /**
     * 更新设备状态
     *
     * @param sourceSn    需要修改设备的sn
     * @param sourceItems 需要修改设备的item
     * @param sn          更新后的sn
     * @param items       更新后的item
     * @param states      更新后的状态
     */
    public void setButtonStateView(long[] sourceSn, String[] sourceItems,
                                   long[] sn, String[] items, String[] states) {
        // Applies a state report. It writes the reported states into the device table; then, for
        // the current page only, a button is set on if any of its live bound devices now reads
        // "1", off if all read "0", and left unchanged if none matched.
        mLightFragment.getParentFragment();
        mLightFragment.getActivity();
        getActivity();
        getParentFragment();
        // Returns when the fragment has no activity. Otherwise the work is posted to the UI
        // thread, since it changes views.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "updatebutton");
                // Nothing happens before any page is built or while mCurrentPosition is 0.
                if (buttonMap.size() > 0 && ECApplication.allTempletsInfo.size() > 0) {

                    if (mCurrentPosition == 0)
                        return;
                    MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap
                            .get("entity" + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);

                    if (tempEntity == null)
                        return;
                    // Each entry has the form "deviceId@item@state" and is read back from the
                    // table after the write.
                    List<String> updateDeviceListState = updateDeviceListState(sn, items, states);

                    List<MtButtonEntity> buttonSource = new ArrayList<MtButtonEntity>();
                    List<FrameLayout> buttonLayoutList = (List<FrameLayout>) buttonMap
                            .get("templet"
                                    + ECApplication.allTempletsInfo
                                    .get(mCurrentPosition - 1).split("@")[1]);
                    // The cache entity and the database are both updated, so a rebuild from the
                    // file and a later query agree with what is on screen.
                    MtSwitchViewDBManager dbManager = new MtSwitchViewDBManager();
                    for (int k = 0; k < tempEntity.getButtonList().size(); k++) {

                        // 更新按钮状态
                        ImageView button_close = (ImageView) (buttonLayoutList
                                .get(k).findViewById(R.id.button_close));

                        // Buttons in the entity list and views in buttonLayoutList share index k.
                        MtButtonEntity tartgetEntity = tempEntity
                                .getButtonList().get(k);

                        StringBuffer buffer = new StringBuffer();
                        if (tartgetEntity != null
                                && tartgetEntity.getSn() != null) {
                            for (int i = 0; i < tartgetEntity.getSn().length; i++) {
                                // 如果当前的sn已被删掉就不更新了
                                boolean isDelete = DeviceIsDelete(tartgetEntity.getSn()[i], tartgetEntity.getItem()[i]);
                                // Bound devices that are gone from the table or have a nonzero
                                // deleteId add nothing to this button's state.
                                if (isDelete)
                                    continue;


                                for (int j = 0; j < updateDeviceListState
                                        .size(); j++) {
                                    // Compares the button's "sn@item" with the report entry cut
                                    // before its last "@": the report "5@1@1" gives "5@1", which
                                    // matches a button bound to sn 5 item "1". The state appended
                                    // is then read again from the table, not taken from the
                                    // report.
                                    if ((tartgetEntity.getSn()[i] + "@" + tartgetEntity.getItem()[i]).contains(updateDeviceListState.get(j).substring(0, updateDeviceListState.get(j).lastIndexOf("@")))) {
                                        buffer.append(getStateBySnItem(
                                                tartgetEntity.getSn()[i],
                                                tartgetEntity.getItem()[i]));
                                        break;
                                    }

                                }
                            }
                            // buffer holds one state string per matched device. Empty means no
                            // reported device belongs to this button; "01" means one off and one
                            // on, which counts as on.
                            if (buffer.toString().equals("")) {
                                continue;
                            } else if (buffer.toString().contains("1")) {
                                // 有一个为开就将按钮置为开
                                button_close.setVisibility(View.GONE);
                                Message message = mHandler.obtainMessage();
                                message.obj = k;
                                message.what = 2;
                                // The on state is saved to the entity and to the button row found
                                // by background and button id.
                                tempEntity.getButtonList().get(k).setState("1");
                                dbManager.updateButtonState("1",
                                        tempEntity.getBackground(),
                                        tartgetEntity.getId());
                            } else if (buffer.toString().contains("0")
                                    && !buffer.toString().contains("1")) {
                                // 都为关置为关按钮
                                button_close.setVisibility(View.VISIBLE);
                                Message msg = mHandler.obtainMessage();
                                msg.obj = k;
                                msg.what = 3;
                                tempEntity.getButtonList().get(k).setState("0");
                                dbManager.updateButtonState("0",
                                        tempEntity.getBackground(),
                                        tartgetEntity.getId());
                            }

                        }

                    }
                    // Cleared once the report has been applied to the current page.
                    sendSnItem.clear();

                }
            }
        });
    }

    /**
     * A missing device record counts as on, because the default "1" is returned.
     */
    public String getStateBySnItem(long sn, String item) {
        String state = "1";
        DevicesDBManager dbManager = new DevicesDBManager();
        DeviceListEntity deviceBySnItem2 = dbManager.getDeviceBySnItem(sn, item);
        if (deviceBySnItem2 != null)
            state = deviceBySnItem2.getState();
        return state;
    }

    /**
     * @param sn   设备sn
     * @param item 设备item
     * @return 是否删除
     */
    public boolean DeviceIsDelete(long sn, String item) {
        // Treats a device as deleted when it has no record or its deleteId is nonzero.
        DevicesDBManager dbManager = new DevicesDBManager();
        DeviceListEntity deviceBySnItem = dbManager.getDeviceBySnItem(sn, item);
        if (deviceBySnItem == null || deviceBySnItem.getDeleteId() != 0)
            return true;
        return false;
    }

    /**
     * @param sn 更新前设备 集合
     * @param items 更新前设备 状态 可对应sn
     * @param states 状态（"0":"1","0"） 跟sn对应好
     * @return 根据条件查询数据库符合的数据 返回
     */
    public List<String> updateDeviceListState(long[] sn, String[] items, String[] states) {
        // Writes the reported states to the table first and then reads back each reported device
        // that still exists. A null array gives an empty list; entries with sn 0 or with a null
        // item or state are skipped.
        DevicesDBManager dbManager = new DevicesDBManager();
        dbManager.updateDevicesListState(sn, items, states);

        List<String> list = new ArrayList<String>();

        if (sn == null || items == null || states == null)
            return list;
        for (int i = 0; i < sn.length; i++) {
            if (sn[i] == 0 || items[i] == null || states[i] == null)
                continue;
            DeviceListEntity entity = dbManager.getDeviceBySnItem(sn[i],
                    items[i]);
            if (entity != null) {
                list.add(entity.getDeviceEltelixId() + "@" + entity.getItem()
                        + "@" + entity.getState());
            }
        }

        return list;
    }

    public void updateSingleButtonUIAndDataBase(MtSwitchTemplateEntity tempEntity, MtButtonEntity tartgetEntity, long[] sn,
                                                String[] items, String[] states) {
        // The button id is its 1-based ordinal, so id - 1 indexes both the current page's views
        // and the entity's button list. For a button with id 2 the location is 1.
        int location = tartgetEntity.getId() - 1;
        buttonLayoutList.clear();
        // Copies the current page's views into the field list, which getButtonEntity searches
        // later.
        buttonLayoutList = new ArrayList<FrameLayout>((List<FrameLayout>) buttonMap
                .get("templet" + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]));


        ImageView button_close = (ImageView) (buttonLayoutList.get(location).findViewById(R.id.button_close));
        long[] sn2 = tartgetEntity.getSn();
        String[] item = tartgetEntity.getItem();
        List<String> snItem = new ArrayList<String>();
        List<String> snItemStatus = new ArrayList<String>();

        if (sn2 == null || sn == null || item == null || items == null
                || states == null) {
            return;
        }
        // The button's pairs are built as "sn-item" and the report's as "sn-item-state"; a report
        // entry containing the pair supplies the state, e.g. "5-1" matches "5-1-0" and gives state
        // "0".
        for (int i = 0; i < sn2.length; i++) {
            snItem.add(sn2[i] + "-" + item[i]);
        }

        for (int i = 0; i < sn.length; i++) {
            snItemStatus.add(sn[i] + "-" + items[i] + "-" + states[i]);
        }

        for (int i = 0; i < snItem.size(); i++) {
            for (int j = 0; j < snItemStatus.size(); j++) {
                if (snItemStatus.get(j).contains(snItem.get(i))) {
                    String[] split = snItemStatus.get(j).split("-");
                    // The reported state is written to the button row and to the cached entity
                    // before the view changes.
                    MtSwitchViewDBManager.updateButtonState(split[2],
                            tempEntity.getBackground(), tartgetEntity.getId());
                    tempEntity.getButtonList().get(location).setState(split[2]);
                    // The state must be numeric for Integer.valueOf; a nonzero value hides the off
                    // overlay.
                    if (Integer.valueOf(split[2]) != 0) {
                        button_close.setVisibility(View.GONE);
                    } else {
                        button_close.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    private void clear() {
        if (buttonLayoutList != null)
            buttonLayoutList.clear();
        buttonMap.clear();
    }


    /**
     * 点击+号跳转到创建模板页面
     */
    public View.OnClickListener toEditTempletListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The plus area always opens the editor in add mode.
            toEditTempletActivity(0);
        }
    };

    public void toEditTempletActivity(int type) {
        // A main mentong of 0 means none is set, so the user is sent to AdministrationActivity
        // with type 1 instead of the editor.
        if (ECApplication.getMainMentong() == 0) {
            ToastUtil.showMessage("请添加门童");
            Intent intent = new Intent(getActivity(),
                    AdministrationActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            // The parent fragment's activity starts the editor, and type 0 or 1 tells it whether
            // to add or to edit.
            Intent intent = new Intent(getParentFragment().getActivity(),
                    EditTempletActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * Content is set after show() so that it replaces the layout AlertDialog puts in place when
     * first shown; the window is sized from the default dialog dimensions.
     */
    private void showdialog(List<DeviceListEntity> list) {
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        int temp_width = (int) getResources().getDimension(
                R.dimen.dialog_windows_default_width);
        int temp_height = (int) getResources().getDimension(
                R.dimen.dialog_windows_default_height);
        window.setLayout(temp_width, temp_height);
        window.setContentView(R.layout.dialogselect);
        ListView lv_device = (ListView) window.findViewById(R.id.lv_device);
        lv_device.setVisibility(View.VISIBLE);
        LightDeviceAdapter adapter = new LightDeviceAdapter(getActivity());
        adapter.setList(list);
        lv_device.setAdapter(adapter);
    }

    /**
     * Lists the switch devices behind one button. It gets the template and ordinal from the view
     * id, finds each bound sn/item among the main mentong's SWITCH devices, and shows them in a
     * dialog.
     */
    private View.OnLongClickListener btLongCLickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i("onclick", "onlongclick.....id:" + v.getId());
            // For id 32 this gives template 3 and button ordinal 2, which is list index 1.
            int TemplateIndex = v.getId() / 10;
            int ButtonIndex = v.getId() % 10;
            MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap
                    .get("entity" + TemplateIndex);

            if (entity != null) {
                List<MtButtonEntity> buttonList = entity.getButtonList();
                if (ButtonIndex <= buttonList.size()) {
                    MtButtonEntity mtButtonEntity = buttonList
                            .get(ButtonIndex - 1);

                    List<DeviceListEntity> list = new ArrayList<DeviceListEntity>();
                    long[] sn = mtButtonEntity.getSn();
                    String[] item = mtButtonEntity.getItem();
                    DevicesDBManager dbManager = new DevicesDBManager();

                    if (item != null && sn.length >= 0) {
                        for (int i = 0; i < item.length; i++) {

                            // Maps each sn, as a string, to its device records under the main
                            // mentong; it is queried again for every bound item.
                            Map<String, Object> deviceNameMap = dbManager
                                    .queryMap(
                                            DeviceEnum.DeviceType.SWITCH
                                                    .getDeviceTypeId(),
                                            ECApplication.getMainMentong());

                            List<DeviceListEntity> listtemp = (List<DeviceListEntity>) deviceNameMap
                                    .get(String.valueOf(sn[i]));
                            if (listtemp != null && listtemp.size() > 0) {

                                for (int j = 0; j < listtemp.size(); j++) {

                                    DeviceListEntity deviceListEntity = listtemp
                                            .get(j);
                                    if (deviceListEntity.getDeviceEltelixId() == sn[i]
                                            && deviceListEntity.getItem()
                                            .equals(item[i])) {
                                        // The matching record's item becomes "<count>-<item>",
                                        // where count is the number of records under that sn;
                                        // three records and item "2" give "3-2". The adapter shows
                                        // these changed records.
                                        deviceListEntity.setItem(listtemp
                                                .size() + "-" + item[i]);
                                        list.add(deviceListEntity);
                                    }
                                }
                            }
                        }
                        showdialog(list);
                        return true;
                    }
                }
            }
            // The long press is always consumed, so a plain click does not follow it.
            return true;

        }
    };

    public void MtSettingSwitchsTemplateOK() {

    }

    private long preclickTime = 0;

    /**
     * Toggles one button. It finds the tapped view in its template's list, builds the command for
     * its bound devices, flips the cached state, sends the command, and posts
     * CHANGE_SINGLE_BUTTON_UI after a delay to show the new state.
     */
    public View.OnClickListener mbuttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.i("onclick", v.getId() + "'");
            // The view ignores further clicks while the command is built; it is made clickable
            // again at the end or on the no-device path.
            v.setClickable(false);
            ECApplication.mIsMtLightControl = true;
            if (buttonMap.size() == 0
                    || ECApplication.allTempletsInfo.size() == 0)
                return;
            sendSnItem.clear();
            // The template number and button ordinal come from the id scheme set in
            // showTemplateView.
            int TemplateIndex = v.getId() / 10;
            int ButtonIndex = v.getId() % 10;
            MtSwitchViewDBManager dbmanager = new MtSwitchViewDBManager();
            List<FrameLayout> ListbuttonLayout = (List<FrameLayout>) buttonMap
                    .get("templet" + (TemplateIndex));
            MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap
                    .get("entity" + TemplateIndex);

            int id = 0;
            // id counts positions in the list, so it ends up as the tapped button's index in the
            // entity's button list.
            for (FrameLayout button : ListbuttonLayout) {
                Log.i(TAG, "button.getId()=" + button.getId());
                if (button != null && (v.getId()) == button.getId()) {
                    Log.d(TAG, "touch down button position:" + button.getX()
                            + "," + button.getY());
                    MtButtonEntity mtButtonEntity = tempEntity
                            .getButtonList().get(id);
                    mTempButtonEntity = mtButtonEntity;
                    List<MtButtonEntity> list = new ArrayList<MtButtonEntity>();
                    list.add(mtButtonEntity);

                    // isCheckAll false keeps the real items with repeats removed, so only this
                    // button's own outputs are switched.
                    Map<String, Object> snItem = getSnItem(list, false,
                            false);
                    long[] sn = (long[]) snItem.get("sn");
                    String[] items = (String[]) snItem.get("item");
                    String[] status = new String[sn.length];
                    // If none of the bound devices exists in the table, the user gets a toast and
                    // no command is sent.
                    if (sn.length <= 0) {
                        ToastUtil.showMessage("无灯控子设备，请添加后操作");
                        v.setClickable(true);
                        return;
                    }

                    DialogUtils.showLoadingDialog("", getActivity(), LightFragment.class.getSimpleName(), false);
                    RequestQueue.getInstance().deleteTargetMsgMap("mtSwitchsControl", null);
                    ImageView view = (ImageView) button.findViewById(R.id.button_close);
                    String states = "";

                    // Current state "1" switches off; "0", any other value or null switches on.
                    // The cache is changed before any reply comes back.
                    if (mtButtonEntity.getState() != null) {
                        if (mtButtonEntity.getState().equals("1")) {
                            states = "0";
                            tempEntity.getButtonList().get(id).setState("0");
                        } else {
                            states = "1";
                            tempEntity.getButtonList().get(id).setState("1");
                        }
                    } else {
                        states = "1";
                        tempEntity.getButtonList().get(id).setState("1");
                    }

                    // Each sn gets the target state repeated once per item character; items "12"
                    // with target "1" give status "11".
                    for (int i = 0; i < sn.length; i++) {

                        StringBuffer buffer = new StringBuffer();
                        for (int j = 0; j < items[i].length(); j++) {
                            buffer.append(states);
                        }

                        status[i] = buffer.toString();
                        sendSnItem.add(sn[i] + "");
                    }

                    SendDataInfoManage send = new SendDataInfoManage();
                    mentongSnJid = ECApplication.getMainMentong() + "@auto.lightctl.example";
                    send.sendJson_mtSwitch(mentongSnJid, ECApplication.getMainMentong() + "", sn, items, status,
                            getActivity(), "门童正在处理，请稍候", false);

                    // The wait is 1000 ms when the only device is the main mentong itself and 2000
                    // ms otherwise, plus 100 ms per sn; two sns give 200 + 2000 = 2200 ms.
                    long delayTime = 0;
                    if (sn.length == 1) {
                        if (sn[0] == ECApplication.getMainMentong()) {
                            delayTime = 1000;
                        } else {
                            delayTime = 2000;
                        }
                    } else {
                        delayTime = 2000;
                    }
                    String snbuffer = ((String) snItem.get("snbuffer"));

                    Message msg = mHandler.obtainMessage();
                    msg.what = CHANGE_SINGLE_BUTTON_UI;
                    Bundle data = new Bundle();
                    data.putInt("index", TemplateIndex);
                    msg.setData(data);
                    msg.arg1 = id;
                    // arg2 carries the new state, or 0 when it is null.
                    msg.arg2 = tempEntity.getButtonList().get(id).getState() == null ? 0 : Integer.parseInt(tempEntity.getButtonList().get(id).getState());
                    mHandler.sendMessageDelayed(msg, sn.length * 100 + delayTime);

                    break;
                }
                Log.d(TAG, "");
                id++;
            }
            // Puts the same list and entity objects back under their keys.
            buttonMap.put("templet" + TemplateIndex, ListbuttonLayout);
            buttonMap.put("entity" + TemplateIndex, tempEntity);
            v.setClickable(true);
            preclickTime = System.currentTimeMillis();
        }

    };

    public void dismissPopWindow() {
    }

    /**
     * Replaces the cached entity of the current page with the one given.
     */
    public void setButtonSnItem(MtSwitchTemplateEntity entity) {
        MtSwitchTemplateEntity entity2 = (MtSwitchTemplateEntity) buttonMap
                .get("entity"
                        + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);
        if (entity2 != null) {
            buttonMap.remove("entity"
                    + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);
        }
        buttonMap.put("entity"
                + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1], entity);
    }


    /**
     * executePendingTransactions makes the dialog fragment show at once instead of at the next
     * frame.
     */
    public void showMtSettingTemplateDialog() {
        MtSettingTemplateDialog newFragment = MtSettingTemplateDialog
                .newInstance();
        newFragment.show(getParentFragment().getActivity()
                .getSupportFragmentManager(), "TAG_EDIT_FAVORITE");
        getParentFragment().getActivity().getSupportFragmentManager()
                .executePendingTransactions();
    }

    /**
     * Searches the field list filled by updateSingleButtonUIAndDataBase and returns the current
     * page's entity at the matching index, or null when no view there has v's id.
     */
    public MtButtonEntity getButtonEntity(View v) {
        MtButtonEntity entity = null;
        int id = 0;
        for (FrameLayout button : buttonLayoutList) {
            Log.d(TAG, "v.getId()=" + v.getId());
            Log.d(TAG, "button.getId()=" + button.getId());
            if ((v.getId()) == button.getId()) {
                Log.d(TAG, "touch down button position:" + button.getX() + ","
                        + button.getY());
                MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap
                        .get("entity" + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);

                entity = tempEntity.getButtonList().get(id);
                break;
            }
            Log.d(TAG, "");
            id++;
        }

        return entity;
    }

    @Override
    public void onClick(View v) {
        // return_pre goes back through the parent's listener; the menu icon opens an add/edit
        // drop-down.
        switch (v.getId()) {
            case R.id.return_pre:
                mFirstListener.toFirst();
                break;
            case R.id.menlight_popupmenu:
                MyPopMenu baoxuan_popMenu = new MyPopMenu(getActivity(),
                        new String[]{"添加", "编辑"}, new int[]{
                        R.drawable.menu_new, R.drawable.menu_editor});

                baoxuan_popMenu
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                baoxuan_popMenu.dismiss();
                                if (position == 0) {
                                    toEditTempletActivity(0);
                                } else if (position == 1) {
                                    // Edit with no templates shows a toast when a main mentong is
                                    // set and otherwise takes the add path, which then redirects
                                    // to administration.
                                    if (isNoData) {
                                        if (ECApplication
                                                .getMainMentong() != 0) {
                                            ToastUtil.showMessage("还未添加灯控，编辑失败，请先添加");
                                        } else {
                                            toEditTempletActivity(0);
                                        }
                                    } else {
                                        toEditTempletActivity(1);
                                    }
                                }
                            }
                        });
                baoxuan_popMenu.showAsDropDown(v);
                break;
            default:
                break;
        }
    }

    /**
     * Set on the fragment root and each page's one-key-off frame. On ACTION_UP it looks for a
     * button of the current page whose id equals the touched view's id; if found, it sends a
     * toggle for that button's devices without changing the cached state. It returns true, so
     * those views consume all their touches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("ontouch", " MotionEvent.ACTION_DOWN:");
                // The touch-down y is recorded here and only used in the log on ACTION_UP.
                mOriginY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isMove = false;
                break;

            case MotionEvent.ACTION_UP:
                mCurrentY = (int) event.getY();
                Log.i(TAG, "mCurrentY:" + mCurrentY + ",mOriginY=" + mOriginY);
                isCheckAll = false;
                {
                    Log.d(TAG, "touch down button");
                    Log.d(TAG, "v.getId()=" + v.getId());

                    // Before any page exists, the lookup below is skipped.
                    if (buttonMap.size() == 0
                            || ECApplication.allTempletsInfo.size() == 0)
                        break;
                    int id = 0;
                    List<FrameLayout> ListbuttonLayout = (List<FrameLayout>) buttonMap
                            .get("templet"
                                    + ECApplication.allTempletsInfo
                                    .get(mCurrentPosition - 1).split("@")[1]);
                    for (FrameLayout button : ListbuttonLayout) {
                        Log.d(TAG, "button.getId()=" + button.getId());
                        if ((v.getId()) == button.getId()) {
                            Log.d(TAG,
                                    "touch down button position:"
                                            + button.getX() + ","
                                            + button.getY());
                            MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap
                                    .get("entity" + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);
                            MtButtonEntity mtButtonEntity = tempEntity
                                    .getButtonList().get(id);
                            mTempButtonEntity = mtButtonEntity;

                            List<MtButtonEntity> list = new ArrayList<MtButtonEntity>();
                            list.add(mtButtonEntity);

                            Map<String, Object> snItem = getSnItem(list,
                                    false, false);
                            long[] sn = (long[]) snItem.get("sn");
                            String[] items = (String[]) snItem.get("item");
                            String[] status = new String[sn.length];
                            String states = "";

                            if (mtButtonEntity.getState() != null) {
                                if (mtButtonEntity.getState().equals("1")) {
                                    states = "0";
                                } else {
                                    states = "1";
                                }
                            } else {
                                states = "1";
                            }

                            StringBuffer buffer = null;
                            for (int i = 0; i < sn.length; i++) {
                                buffer = new StringBuffer();
                                for (int j = 0; j < items[i].length(); j++) {
                                    buffer.append(states);
                                }

                                status[i] = buffer.toString();
                            }
                            // A command is sent only when at least one bound device exists; unlike
                            // a click, no toast or loading dialog is shown.
                            if (sn.length > 0) {
                                SendDataInfoManage send = new SendDataInfoManage();
                                mentongSnJid = ECApplication.getMainMentong() + "@auto.lightctl.example";
                                // The last argument here is true, while the click and close paths
                                // pass false.
                                send.sendJson_mtSwitch(mentongSnJid, ECApplication.getMainMentong() + "", sn, items, status,
                                        getActivity(), "门童正在处理，请稍候", true);
                            }
                            break;
                        }
                        Log.d(TAG, "");
                        id++;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns off every device bound to the current page's buttons. Each sn gets a run of "0" as
     * long as its item string, so items "123" give "000"; the entity must be cached for the
     * current page.
     */
    public void close(View view) {
        Log.i("view", mCurrentPosition + "");
        sendSnItem.clear();
        MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap
                .get("entity"
                        + ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1]);

        Map<String, Object> snItem = getSnItem(entity.getButtonList(), false, false);
        long[] sn = (long[]) snItem.get("sn");
        String[] items = (String[]) snItem.get("item");
        String[] status = new String[items.length];

        for (int i = 0; i < sn.length; i++) {
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < items[i].length(); j++) {
                buffer.append("0");
            }
            status[i] = buffer.toString();
            sendSnItem.add(sn[i] + "");
        }

        // With no bound device in the table, the user gets a toast and nothing is sent.
        if (sn.length <= 0) {
            ToastUtil.showMessage("无灯控设备，请添加后操作");
        } else {
            DialogUtils.showLoadingDialog("正在关灯，请稍候", getActivity(), LightFragment.class.getSimpleName());
            ECApplication.mIsMtLightControl = true;
            SendDataInfoManage send = new SendDataInfoManage();
            mentongSnJid = ECApplication.getMainMentong() + "@auto.lightctl.example";
            send.sendJson_mtSwitch(mentongSnJid, ECApplication.getMainMentong() + "", sn, items, status,
                    getActivity(), "正在关灯，请稍候", false);
            // The overlays are set to off after 100 ms per sn plus 2000 ms; three sns wait 2300
            // ms.
            mHandler.sendEmptyMessageDelayed(CHANGE_ALL_BUTTON_UI,
                    sn.length * 100 + 2000);
        }
    }

    /**
     * Shows or hides the off overlay of the last tapped button on the current page.
     * mTempButtonEntity's id - 1 must be a valid index into that page's lists.
     */
    public void showButtonOffBg(boolean isShow) {
        if (mTempButtonEntity != null) {
            MtButtonEntity tartgetEntity = mTempButtonEntity;
            int location = tartgetEntity.getId() - 1;
            String templateKey = ECApplication.allTempletsInfo.get(mCurrentPosition - 1).split("@")[1];
            ImageView button_close = (ImageView) (((List<FrameLayout>) buttonMap
                    .get("templet" + templateKey)).get(location)
                    .findViewById(R.id.button_close));
            MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap
                    .get("entity" + templateKey);

            // The overlay is shown only when isShow is true and the cached state is off or null;
            // in all other cases it is hidden.
            if (isShow
                    && (tempEntity.getButtonList().get(location).getState() == null || tempEntity
                    .getButtonList().get(location).getState().equals("0"))) {
                button_close.setVisibility(View.VISIBLE);
            } else {
                button_close.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Undoes the registration made in onCreate on the same application context.
        ECApplication.app_context.unregisterReceiver(mReceiver);
        // Pending switch requests are dropped and any open loading dialog is closed, so neither
        // outlives the fragment.
        RequestQueue.getInstance().deleteTargetMsgMap(
                "mtSwitchsControl", null);
        DialogUtils.closeLoadingDialog(LightFragment.class.getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The receiver is registered on the application context, so broadcasts arrive even when no
        // view exists; showUpdateMentongView then depends on the static views from the last
        // onCreateView.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_UI_ACTION);
        filter.addAction("login.sucess");
        ECApplication.app_context.registerReceiver(mReceiver, filter);
        super.onCreate(savedInstanceState);
    }


    /**
     * Implemented by the parent fragment; toFirst is called when return_pre is clicked.
     */
    public interface ToFirstListener {
        void toFirst();
    }

    /**
     * Touch-down and touch-up y values from onTouch, only used in a log line.
     */
    private int mOriginY;
    private int mCurrentY;

    /**
     * Needed by ScrollViewListener; page snapping is done by the touch listener from
     * initScrollView instead.
     */
    @Override
    public void onScrollChanged(LightSrcollView scrollView, int l, int t,
                                int oldl, int oldt) {
    }

    /**
     * ScrollView 滚动到底部
     */
    public void scrollToBottom(final ScrollView scroll, final View inner) {
        // A local Handler separate from mHandler; the 500 ms delay lets a page added just before
        // be laid out first.
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            public void run() {
                // A null scroll view just ends the posted task.
                if (scroll == null) {
                    return;
                }
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500L);

    }

    /**
     * The popup is created once and reused; later calls only reset its settings and show it again,
     * centred on parent.
     */
    private void showPopupWindow(View parent) {
        if (popWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.showpages, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);

        }

        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

        // A background drawable is set so that the outside-touchable setting can dismiss the popup
        // on touches outside it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }



    /**
     * The iv_anim background must be an AnimationDrawable, which starts looping as soon as the
     * popup is built.
     */
    public void initPop(View view) {
        RelativeLayout rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        final ImageView iv_anim = (ImageView) view.findViewById(R.id.iv_anim);
        AnimationDrawable ad = (AnimationDrawable) iv_anim.getBackground();
        ad.start();
        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getY();
                        Log.i("popTouch", "lastY :  " + lastY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("popTouch", "move   " + event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        int y = (int) event.getY();
                        int num = lastY - y;
                        Log.i("popTouch", "num :  " + num + "  chazhi:"
                                + (Height / 5));
                        // An upward swipe dismisses the popup: down at y 800 and up at y 500
                        // closes it, while a downward swipe or a tap leaves it open.
                        if (lastY > y) {
                            popWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                // All touches on the popup layout are consumed, so they do not reach the views
                // behind it.
                return true;
            }

        });

    }
}
