/*
 * Lets the user pick switch-type light-control sub-devices from a RecyclerView, in one of three
 * modes chosen by intent extras: editing a template button, syncing a new template to the server,
 * or viewing a saved template read-only. Checked rows are collected in the static list mListitems
 * through tempItemToList. On leaving edit mode, setButtonSnId copies the selection into
 * EditTempletActivity.mTempButtonEntity and broadcasts an update. In sync mode, the save action
 * needs an image URL and at least one item, then asks for a name, and getSnItem merges the items
 * per sn before SendDataInfoManage sends them. Static fields expose the current instance and
 * selection to other classes, and onCreate resets them for each new screen.
 */
package com.eltelix.user.module.jiaju.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.bean.MTSettingTemplateEntity;
import com.eltelix.user.module.menLightingSet.data.BitmapUtils;
import com.eltelix.user.module.menLightingSet.dynamic_select.AdapterSelectMap;
import com.eltelix.user.module.menLightingSet.dynamic_select.ListItemSelect;
import com.eltelix.user.module.menLightingSet.dynamic_select.MenLightViewSelectImage;
import com.eltelix.user.module.setting.activity.QueryMtTemplateActivity;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：按钮选择灯控子设备
 */
public class SelectActivity extends Activity implements View.OnClickListener{
    public static final String TAG ="SelectActivity";
    private static View mSelectView;
    private static SelectActivity activity;
    private static ListItemSelect mListitem ;
    /**
     * isMtSetting false means template-button edit mode; true with isShow false means sync mode;
     * both true means read-only viewing of a saved template.
     */
    public static boolean isMtSetting = false;
    public static boolean isShow = false;
    public static String photoSavePath;
    /**
     * Only reset to null in this class; the save button, SendMtTemplateSettingJson and
     * setButtonSnId all treat an empty or null value as no picture chosen.
     */
    public static String imgUrl = null;
    /**
     * Static, so it outlives the activity; onCreate clears it so a new screen never starts with a
     * previous selection.
     */
    public static List<ListItemSelect>mListitems = new ArrayList<>();
    private RecyclerView snListView;
    private List<ListItemSelect>itemSelects;
    private ImageView return_finish,select_image,small_camera;
    private TextView tv_title_select,tv_save_select;
    private MTSettingTemplateEntity mtSettingTemplateEntity;
    private EditText et_number;
    /**
     * Index into QueryMtTemplateActivity.mList in viewing mode, also handed to the adapter; -1
     * when the extra is absent.
     */
    private int position = -1;
    /**
     * In sync mode it selects whose switch devices are queried and forms the recipient JID; edit
     * mode uses ECApplication.getMainMentong() instead.
     */
    public long friendhoocaid = 0;


    /**
     * Returns a second inflation of the layout made in onCreate, not the view actually shown by
     * setContentView.
     */
    public static View getSelectview(){
        return mSelectView;
    }

    /**
     * Holds whichever instance ran onCreate most recently.
     */
    public static SelectActivity getSelectActivity(){
        return activity;
    }

    public static List<ListItemSelect> getListItems(){
        return mListitems;
    }

    /**
     * The item most recently checked, or null after an uncheck.
     */
    public static ListItemSelect  getListItem(){
        return mListitem;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static fields keep values from an earlier instance, so the image URL and the selection
        // list are reset before the mode flags are read.
        imgUrl = null;
        setContentView(R.layout.activity_select);
        isMtSetting = getIntent().getBooleanExtra("mtseting",false);
        isShow = getIntent().getBooleanExtra("isshow",false);
        position = getIntent().getIntExtra("position",-1);
        friendhoocaid=getIntent().getLongExtra("friendhoocaid",0);
        mListitems.clear();
        mSelectView = LayoutInflater.from(this).inflate(R.layout.activity_select, null);
        activity = this;
        initViews();
    }

    /**
     * 初始化View
     */
    public void initViews(){

        return_finish = (ImageView)findViewById(R.id.return_finish);
        return_finish.setOnClickListener(this);
        select_image = (ImageView)findViewById(R.id.select_image);
        tv_save_select = (TextView)findViewById(R.id.tv_save_select);
        tv_title_select = (TextView)findViewById(R.id.tv_title_select);
        small_camera = (ImageView)findViewById(R.id.small_camera);
        small_camera.setOnClickListener(this);
        // Edit mode shows the button bitmap and makes it tappable; sync mode shows the save
        // action; viewing mode hides the camera and loads the stored template image.
        if(!isMtSetting) {
            select_image.setImageBitmap(BitmapUtils.getButtonBitmap(EditTempletActivity.mTempButtonEntity));
            tv_save_select.setVisibility(View.GONE);
            tv_title_select.setText("编辑模板");
            select_image.setOnClickListener(this);
        }else{
            TextView tv_select_pic_tips = (TextView) findViewById(R.id.tv_select_pic_tips);
            if(!isShow) {
                tv_save_select.setVisibility(View.VISIBLE);
                tv_title_select.setText("模板同步");
                tv_select_pic_tips.setText("选择模板图片");
                tv_save_select.setOnClickListener(this);
            }else {
                small_camera.setVisibility(View.GONE);
                // mList.get(position) needs a valid index, so viewing mode depends on the caller
                // passing the "position" extra.
                QueryMtTemplateActivity.getInstance();
                mtSettingTemplateEntity = QueryMtTemplateActivity.mList.get(position);
                tv_title_select.setText(mtSettingTemplateEntity.getEltelixIdName());
                tv_select_pic_tips.setVisibility(View.GONE);
                ImageLoader imageLoader = ImageLoader.getInstance();
                // ImageLoader is a process-wide singleton and must be initialised once before
                // displayImage.
                if (!imageLoader.isInited()) {
                    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                }
                imageLoader.displayImage(mtSettingTemplateEntity.getImageUrl(), select_image);
            }
        }
        snListView = (RecyclerView)findViewById(R.id.snListView);
        // Calls the private overload that fills the list from the device database.
        initViews(snListView, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_finish://返回
                // The back arrow follows the same path as the system back key.
                setButtonSnId();
                break;
            case R.id.tv_save_select:
                // Image is checked before devices, so with neither chosen only the image message
                // appears.
                if(TextUtils.isEmpty(imgUrl))
                    ToastUtil.showMessage("未选择图片");
                else if(mListitems.size() <= 0){
                    ToastUtil.showMessage("未选择灯控子设备");
                }
                else
                    showDialog(false);
                break;
            case R.id.select_image:
            case R.id.small_camera:
                // Both the preview and the camera icon open a fresh image-picking popup for the
                // template button.
                MenLightViewSelectImage m = new MenLightViewSelectImage(EditTempletActivity.mTempButtonEntity);
                m.showPopupWindow();
                break;
        }
    }


    /**
     * islost true builds the exit confirmation; false builds the template-name input whose left
     * button triggers the send.
     */
    public void showDialog(boolean islost) {
        final boolean showExit = islost;
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom content bring up the soft
        // keyboard.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dlg.getWindow();
        int temp_width = (int) this.getResources().getDimension(R.dimen.dialog_windows_default_width);
        int temp_height = (int) this.getResources().getDimension(R.dimen.dialog_windows_default_height);
        window.setLayout(temp_width, temp_height);
        // 注意此处要放在show之后
        //设置窗口的内容页面，define_dialog.xml文件中定义view内容
        window.setContentView(R.layout.define_dialog);

        TextView input_dialog_title = (TextView) window.findViewById(R.id.input_dialog_title);

        Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
        Button buttonright = (Button) window.findViewById(R.id.rightbutton);
        if (showExit) {
            input_dialog_title.setText("提示");
            TextView exit_mtsetting = (TextView) window.findViewById(R.id.exit_mtsetting);
            exit_mtsetting.setVisibility(View.VISIBLE);
            buttonleft.setText("继续编辑");
            buttonright.setText("退出");
        } else {
            input_dialog_title.setText("自定义灯控模板编辑名称");
            // et_number is only assigned in name mode, and the left button reads it only when
            // showExit is false.
            et_number = (EditText) window.findViewById(R.id.et_number);
            et_number.setInputType(InputType.TYPE_CLASS_TEXT);
            et_number.setVisibility(View.VISIBLE);
        }

        buttonleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed even when the name is empty, so the user must press save
                // again after the toast.
                if(!showExit) {
                    if(TextUtils.isEmpty(et_number.getText().toString())){
                        ToastUtil.showMessage("未填写模板名称");
                    }
                    else {
                    SendMtTemplateSettingJson(et_number.getText().toString());
                    }
                }
                dlg.dismiss();
            }
        });
        buttonright.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               // In exit mode the right button leaves the activity;
                                               // in name mode it only closes the dialog.
                                               if(showExit){
                                                   SelectActivity.this.finish();
                                               }
                                               dlg.dismiss();
                                           }
                                       }
        );
    }



    /**
     * 将灯控同步发送到服务器
     * @param templateName 用户自定义模板名称
     */
    public void SendMtTemplateSettingJson(String templateName){
        // Repeats the save-button checks, so this method refuses to send without an image or
        // devices even when called directly.
        if(TextUtils.isEmpty(imgUrl)){
            ToastUtil.showMessage("未选择图片");
        }else {
            if (mListitems.size() > 0) {
                // The merged arrays hold one entry per distinct sn, with item[i] belonging to
                // sn[i].
                Map<String, Object> map = getSnItem(mListitems);
                long[] sn = (long[]) map.get("sn");
                String[] item = (String[]) map.get("item");
                SendDataInfoManage infoManage = new SendDataInfoManage();
                // The recipient JID is the numeric friend id followed by a fixed domain.
                String friendJID = friendhoocaid+"@auto.example";
                infoManage.sendJson_MtSettingSwitchsTemplate(friendJID,sn, item, imgUrl, 1, null,this,templateName);
            }else {
                ToastUtil.showMessage("未选择灯控子设备");
            }
        }
    }

    /**
     * sn、item合并处理
     * @param list 传入ListItemSelect类型的list
     * @return 返回Map集合数据类型
     */
    public Map<String, Object> getSnItem(List<ListItemSelect> list){
        List<String> listSn=new ArrayList<String>();
        // Holds the distinct sn values in first-seen order, sized to the list so every distinct value fits.
        long sn1[]=new long[list == null ? 0 : list.size()];
        Map<String, Object> map = new HashMap<String, Object>();//sn  item 的map处理
            if (list != null) {
            int location=0;
            int postion=0;
            for (ListItemSelect bean : list) {
                // sn values are compared through their string form in listSn, while sn1 keeps the
                // numeric values in insertion order.
                if (listSn.contains(String.valueOf(bean.getSn()))) {// 先判断该集合中是否包含该值

                    String buffer = (String) map.get("item"+bean.getSn());
                    StringBuffer sb = new StringBuffer(buffer);
                    sb.append(bean.getItem());// 重复的就append一下item
                    map.put("item"+bean.getSn(), sb.toString());
                } else {
                    listSn.add(String.valueOf(bean.getSn()));
                    sn1[postion]=bean.getSn();
                    map.put("item"+bean.getSn(), bean.getItem());
                    postion++;
                }
                location++;
            }

            // Copies only the filled prefix of sn1, whose length equals the distinct count.
            long [] sn =new long[listSn.size()];
            String []  item =new String[listSn.size()];
            for(int i =0;i<sn.length;i++){
                sn[i]=sn1[i];
                item[i]=noRepeat((String)map.get("item"+sn[i]));// 去除重复的item组合
            }
            map.put("sn", sn);
            map.put("item", item);
        }
        return map;
    }

    /**
     * 去除重复的按钮item
     * @param str 传入String类型的str
     * @return 返回String类型的数据
     */
    public String noRepeat(String str) {
        char[] chars = new char[255];
        char[] input = str.toCharArray();

        for (int i = 0; i < input.length; i++) {
            int temp = input[i];
            if (chars[temp] == 0) {
                chars[temp] = 1;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 1) {
                sb.append((char) i);
            }
        }
        return sb.toString();
    }

    public ImageView getSelect_image() {
        return select_image;
    }

    public void setSelect_image(ImageView select_image) {
        this.select_image = select_image;
    }

    /**
     * 相册或拍照回调函数
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards gallery or camera results to a new MenLightViewSelectImage bound to the same
        // template button entity, passing this activity along.
        MenLightViewSelectImage m = new MenLightViewSelectImage(EditTempletActivity.mTempButtonEntity);
        m.onTabActivityResult(requestCode,resultCode,data,this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * RecyclerView初始化事件
     * @param v RecyclerView
     * @param con Context
     */
    private void initViews(RecyclerView v, Context con) {
        Map<String,Object> map = getDeviceMap();
        // The adapter gets the mode flags and position so it can decide how rows and their check
        // state are shown.
        AdapterSelectMap adapterSelectMap = new AdapterSelectMap(map,isMtSetting,isShow,position);
        adapterSelectMap.setListener(new AdapterSelectMap.OnRecyclerViewItemClickListener(){
            @Override
            public void onClick(ListItemSelect item, View view, int position, boolean isChecked) {
                // Both row clicks and checkbox changes update the shared selection the same way.
                tempItemToList(isChecked,item);
            }

            @Override
            public void onCheckedChanged(ListItemSelect item, boolean isChecked) {
                tempItemToList(isChecked, item);
            }
        });
        v.setAdapter(adapterSelectMap);
        v.setItemAnimator(new DefaultItemAnimator());
        v.setLayoutManager(new LinearLayoutManager(con, LinearLayoutManager.VERTICAL, false));
        // Draws a light grey divider along the bottom edge of each visible row after the rows are
        // drawn.
        v.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setColor(Color.LTGRAY);
                int size = parent.getChildCount();
                for (int i = 0; i < size; i++) {
                    View child = parent.getChildAt(i);
                    c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
                }
            }
        });
        v.setHasFixedSize(true);
    }

    /**
     * 将ListItemSelect item添加到list中
     * @param isChecked
     * @param item
     */
    public void tempItemToList(boolean isChecked,ListItemSelect item){
        if (isChecked) {
            mListitem = item;
            if(!mListitems.contains(item)) {
                mListitems.add(item);
            }
        } else{
            mListitem = null;
            if(mListitems.contains(item)) {
                mListitems.remove(item);
            }
        }
    }

    /**
     * 查询开关类设备数据
     * @return Map<String,Object>
     */
    public Map<String,Object> getDeviceMap(){
        Map<String,Object> map = new HashMap<>();
        DevicesDBManager dbManager = new DevicesDBManager();
        // Both branches query switch devices; sync and view modes use the friend id from the
        // intent, edit mode the main device of the application.
        if(isMtSetting)
             map = dbManager.queryMap(DeviceEnum.DeviceType.SWITCH.getDeviceTypeId(), friendhoocaid);
        else {
            map = dbManager.queryMap(DeviceEnum.DeviceType.SWITCH.getDeviceTypeId(), ECApplication.getMainMentong());
        }
        return map;
    }


    @Override
    public void onBackPressed() {
        // setButtonSnId either finishes or shows the exit dialog
        setButtonSnId();
    }

    /**
     * 返回按钮实体
     */
    private void setButtonSnId() {
        // Viewing mode exits directly; sync mode exits directly only when neither an image nor
        // devices were chosen, otherwise asks for confirmation.
        if(isMtSetting&&isShow ){
            SelectActivity.this.finish();
        }else if(isMtSetting&&!isShow){
            if(imgUrl==null&&mListitems.size()<=0)SelectActivity.this.finish();
            else ShowExitDialog();
        }
        else{
            // Builds three parallel arrays, index i taken from the i-th selected item in the order
            // the items were checked.
            if (mListitems.size()!=0) {
                long[] sn = new long[mListitems.size()];
                String[] item = new String[mListitems.size()];
                long[] mentongSn = new long[mListitems.size()];
                for (int i = 0; i < sn.length; i++) {
                    sn[i] = mListitems.get(i).getSn();
                    item[i] = mListitems.get(i).getItem();
                    mentongSn[i] = mListitems.get(i).getMentongSn();
                }
                EditTempletActivity.mTempButtonEntity.setSn(sn);
                EditTempletActivity.mTempButtonEntity.setItem(item);
                EditTempletActivity.mTempButtonEntity.setMentongSn(mentongSn);
            } else {
                // An empty selection clears the button's bindings instead of leaving stale arrays.
                EditTempletActivity.mTempButtonEntity.setSn(null);
                EditTempletActivity.mTempButtonEntity.setItem(null);
                EditTempletActivity.mTempButtonEntity.setMentongSn(null);
            }
            // Broadcast before finishing so a receiver can refresh from mTempButtonEntity.
            sendBroadcast(new Intent("com.update.buttonentity"));
            finish();
        }
    }


    public void ShowExitDialog() {
        showDialog(true);
    }

    /**
     * isfail = true 时提示模板数据超限，然后finish
     * @param isfail
     */
    public void FailFinish(boolean isfail){
        if(isfail)ToastUtil.showMessage("模板数据超限!");
        SelectActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the default loading dialog and the one keyed by this class name before the window
        // goes away.
        DialogUtils.closeLoadingDialog();
        DialogUtils.closeLoadingDialog(SelectActivity.class.getSimpleName());
        super.onDestroy();
    }
}
