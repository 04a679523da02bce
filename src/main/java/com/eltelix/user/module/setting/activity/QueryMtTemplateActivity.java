/*
 * Shows the templates stored for one friend device in a swipe list, deletes one when its swipe
 * menu is used, and opens SelectActivity to add or open a template. onCreate reads the friend ID
 * from the intent, binds an adapter to the static mList, then sends a query through
 * SendDataInfoManage. When updateUI receives results, it stores them in mList and posts a message
 * to mHandler. The handler then refreshes the adapter and switches between the list and the
 * empty-state text. The adapter, the two views, the friend ID and mList are static, so every
 * instance shares them; each onCreate reassigns the views, adapter and ID.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.user.R;
import com.eltelix.user.bean.MTSettingTemplateEntity;
import com.eltelix.user.module.jiaju.activity.SelectActivity;
import com.eltelix.user.module.setting.adapter.AdapterMtTemplate;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.swipelistview.libs.SwipeMenu;
import com.swipelistview.libs.SwipeMenuCreator;
import com.swipelistview.libs.SwipeMenuItem;
import com.swipelistview.libs.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class QueryMtTemplateActivity extends Activity implements View.OnClickListener {

    private ImageView ib_back;
    private TextView btn_add;
    /**
     * Static adapter over mList, rebuilt in refreshListView; the handler and the delete menu both
     * read entries through it by row position.
     */
    private static  AdapterMtTemplate mtTemplate2;
    private static TextView noitems_template;
    private static SwipeMenuListView all_template_from_mentong;
    private RelativeLayout ll_listview_container;
    /**
     * Friend device ID from the "friendhoocaid" extra, 0 if absent; it is joined with a fixed
     * domain suffix to form the JID for both the query and the delete.
     */
    private static long mfriendEltelixId;

    private final int UPDATELIST = 0x0001;  // 更新列表
    private final int UPDATENOITEMS = 0x0002;
    /**
     * Created with the activity, so the list and empty-view updates that updateUI posts run on
     * that thread's looper instead of on the thread that called updateUI.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case UPDATELIST:

                    mtTemplate2.refresh(mList);
                    refreshNoItem(mList.size());
                    DialogUtils.closeLoadingDialog();
                    break;
                case UPDATENOITEMS:

                    noitems_template.setVisibility(View.VISIBLE);
                    all_template_from_mentong.setVisibility(View.GONE);

                    break;
            }
        }
    };
    private static QueryMtTemplateActivity activity = new QueryMtTemplateActivity();

    public static QueryMtTemplateActivity getInstance() {
        return activity;

    }

    /**
     * Shared template list: initViews builds the adapter over it, updateUI replaces it with
     * received results, and onDestroy clears it.
     */
    public static List<MTSettingTemplateEntity> mList =new ArrayList<MTSettingTemplateEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_mt_template);
        initViews();
        initData();
        // Order matters: the views, the adapter and the friend ID must be set before the query
        // goes out, because its results update those views.
        queryDataFromMentong();
    }

    public void initViews() {
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        btn_add = (TextView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        noitems_template = (TextView)findViewById(R.id.noitems_template);
        noitems_template.setVisibility(View.GONE);
        all_template_from_mentong = (SwipeMenuListView)findViewById(R.id.all_template_from_mentong);
        all_template_from_mentong.setDivider(null);
        all_template_from_mentong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps open SelectActivity with the tapped position and both flags set, but
                // without the friend ID that the add button passes.
                Intent i = new Intent(QueryMtTemplateActivity.this,SelectActivity.class);
                i.putExtra("mtseting",true);
                i.putExtra("isshow",true);
                i.putExtra("position", position);
                startActivity(i);
            }
        });
        createDeleteMenu(all_template_from_mentong);
        // If mList is empty at this point, refreshNoItem shows the empty text until results
        // arrive.
        refreshListView(mList);
    }

    public void initData(){
        mfriendEltelixId = getIntent().getLongExtra("friendhoocaid",0);
    }

    public void queryDataFromMentong(){
        SendDataInfoManage manage = new SendDataInfoManage();
        String friendJID = mfriendEltelixId + "@auto.devices.example";
        // Sends operation value 0 with no entity; the delete path in createDeleteMenu uses 2 with
        // the chosen entity.
        manage.sendJson_MtSettingSwitchsTemplate(friendJID,null,null,null,0, null, this, null);
    }

    /**
     * A null list throws on size(). An empty list posts UPDATENOITEMS and leaves mList as it was.
     * Otherwise the list replaces mList before UPDATELIST is posted, so the handler reads the new
     * data.
     */
    public void updateUI(List<MTSettingTemplateEntity> list) {        //门童配置查询

        DialogUtils.closeLoadingDialog();
        if(list.size() <= 0) {
            mHandler.sendEmptyMessage(UPDATENOITEMS);
        }
        else {
                mList = list;

                mHandler.obtainMessage();
                mHandler.sendEmptyMessage(UPDATELIST);

        }
    }



    public  void updateList(){
        ll_listview_container = (RelativeLayout)findViewById(R.id.ll_listview_container);
        final ListView listView = new ListView(this);
        listView.setAdapter(mtTemplate2);
        ll_listview_container.addView(listView);
    }

    public void refreshNoItem(int count) {
        // Example: count 0 hides the list and shows the empty text; count 3 does the reverse.
        all_template_from_mentong.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        noitems_template.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    protected void refreshListView(List<MTSettingTemplateEntity> mList) {

             // Replaces the static adapter, so the handler and the delete menu use this list from
             // now on.
             mtTemplate2 = new AdapterMtTemplate(mList,
                    this);
             all_template_from_mentong.setAdapter(mtTemplate2);

            refreshNoItem(mList.size());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_back:                                              //返回
                finish();
                break;
            case R.id.btn_add:
                Intent mintent = new Intent(this,SelectActivity.class);
                mintent.putExtra("mtseting",true);
                mintent.putExtra("friendhoocaid",mfriendEltelixId);
                startActivity(mintent);
                break;
        }

    }
    @Override
    protected void onDestroy() {
        DialogUtils.closeLoadingDialog();
        // Clearing the shared list keeps a later instance from binding this friend's templates in
        // initViews.
        mList.clear();
        super.onDestroy();
    }

    /**
     * 初始化列表的滑动菜单栏
     * @param listView
     */
    public void createDeleteMenu(SwipeMenuListView listView){       //删除标签

        // Each row's swipe menu gets a single delete item: red background, 90 dp converted to
        // pixels, and the delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(

                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.setmenuItem(deleteItem);
            }


        };
      listView.setMenuCreator(creator);
        // listener item click event

        listView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        MTSettingTemplateEntity entity2 = null;
                        // Only index 1 is handled: the entity at the swiped row is sent with
                        // operation value 2 to the same JID as the query; the local list is not
                        // changed here.
                        switch (index) {
                            case 1:     //删除已添加的快捷切换项

                                entity2 = mtTemplate2.getItem(position);
                                SendDataInfoManage manage = new SendDataInfoManage();

                                String friendJID = mfriendEltelixId + "@auto.devices.example";

                                manage.sendJson_MtSettingSwitchsTemplate(friendJID, null, null, null,2, entity2, QueryMtTemplateActivity.this, null);

                                break;

                        }

                    }

                });
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener(){

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates: at density 2.0,
     * dp2px(90) gives 180; at 1.5 it gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }
}
