/*
 * Screen for building a new switch-panel template or editing a saved one. It loads a template
 * entity from an asset folder, a downloaded XML folder or the user's saved folder.
 * showTemplateView then lays the entity's buttons over its background and caches the entity and
 * bitmaps in the static buttonMap. Button taps open SelectActivity, and a broadcast copies the
 * changed icon back. The background can be replaced through camera or gallery plus ClipActivity.
 * Saving runs MenLightViewSave on a worker thread, and mHandler then refreshes LightFragment and
 * finishes.
 */
package com.eltelix.user.module.jiaju.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.MtSwitchTemplateDBManager;
import com.eltelix.db.dbManager.MtSwitchViewDBManager;
import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.jiaju.adapter.TemplateAdapter;
import com.eltelix.user.module.jiaju.adapter.TemplateAdapter2;
import com.eltelix.user.module.jiaju.fragment.HouseFragment;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.module.menLightingSet.data.BitmapUtils;
import com.eltelix.user.module.menLightingSet.data.DataParse;
import com.eltelix.user.module.menLightingSet.data.DataTransition;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.module.menLightingSet.viewSaved.MenLightViewSave;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.ImageTools;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.utils.clip.ClipActivity;
import com.eltelix.user.utils.clip.ClipImageLayout;
import com.eltelix.user.utils.clip.ClipSet;
import com.eltelix.user.widget.MyPopMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTempletActivity extends Activity implements OnClickListener, OnTouchListener{

	public static final String TAG = "EditTempletActivity";

	/**
	 * PHOTOZOOM : 相册图片裁剪
	 **/
	public static final int PHOTOZOOM = 1;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: PHOTOZOOM is
	 * the gallery pick, PHOTOTAKE the camera capture and IMAGE_COMPLETE the result of
	 * ClipActivity.
	 */
	public static final int PHOTOTAKE = 2;
	public static final int IMAGE_COMPLETE = 3;
	public static final int CROPREQCODE = 4;

	private static EditTempletActivity activity = new EditTempletActivity();

	public static EditTempletActivity getInstance(){
		if(activity == null){
			activity = new EditTempletActivity();
		}
		return activity;
	}

	/**新建 修改 0/1*/
	public static int mEditType = -1;
	/**
	 * Button picked by the last tap on the panel; the "com.update.buttonentity" receiver reads it
	 * to copy its image into the cached entity.
	 */
	public static MtButtonEntity mTempButtonEntity;
	/**
	 * Result of the last save; null means creatFilesToData failed.
	 */
	public static MtSwitchTemplateEntity saveEntity;

	private ImageView return_finish;
	private ImageView menlight_edit_popupmenu;
	/**
	 * Shared cache: "entity" is the template on screen, "bgbitmap" its background bitmap,
	 * "buttonListBitmap" the button icons and "bitmapsave" a flag set before saving; the whole map
	 * is handed to MenLightViewSave.
	 */
	public static Map<String, Object> buttonMap = new HashMap<String, Object>();

	private Button bt_show_all_modules;   //显示所有的模块

	private View divider_line_02;
	private RecyclerView all_select_templets;
	private LinearLayout pop_menu_layout2;
	private View pop_menu_empty;

	private LinearLayout layout_control;
	private View line_devider_edit1;
	private View line_devider_edit2;
	private EditText et_room_name;
	private LinearLayout request_edit_focus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_templet);
		// 0 means a new template; any other value, including -1 when the extra is absent, takes
		// the edit path in initViews.
		mEditType = getIntent().getIntExtra("type",-1);

		// The map is static, so without this an entity from an earlier visit would make back ask
		// to save and would be reused by saveTemplet.
		buttonMap.clear();

		initViews();
		// The first toggle shows the list and loads the database list (isCheck starts false), so
		// index 0 exists only if the database holds at least one template.
		if (mEditType==0) {//新建
			showAllSelectTemplets();
			showTemplate(listSwitchTemplateEntities.get(0).getBackground());
			adapter2.refresh(listSwitchTemplateEntities, 0);
		}

		//关联属性修改广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.update.buttonentity");
		filter.addAction("update.template");
		registerReceiver(mBroadcastReceiver, filter);
		
		HouseFragment.mCurrentPagerPosition = 1;
	}


	/**
	 * Binds views and listeners; in edit mode it hides the template picker and loads the saved
	 * view named by the allTempletsInfo entry at mCurrentPosition-1.
	 */
	public void initViews(){

		
		return_finish = (ImageView) findViewById(R.id.return_finish);
		menlight_edit_popupmenu = (ImageView) findViewById(R.id.menlight_edit_popupmenu);

		et_room_name = (EditText) findViewById(R.id.et_room_name);
		et_room_name.addTextChangedListener(watcher);
		layout_control = (LinearLayout) findViewById(R.id.layout_control);
		line_devider_edit1 = findViewById(R.id.line_devider_edit1);
		line_devider_edit2 = findViewById(R.id.line_devider_edit2);
		bt_show_all_modules = (Button) findViewById(R.id.bt_show_all_modules);
		all_select_templets = (RecyclerView) findViewById(R.id.all_select_templets);

		bt_show_all_modules.setOnClickListener(this);
		return_finish.setOnClickListener(this);
		menlight_edit_popupmenu.setOnClickListener(this);
		request_edit_focus = (LinearLayout) findViewById(R.id.request_edit_focus);
		request_edit_focus.setOnClickListener(this);
		
		if(mEditType!=0){
			layout_control.setVisibility(View.GONE);
			line_devider_edit1.setVisibility(View.GONE);
			// Field 1 of the "@"-split entry is the saved folder index, e.g. an entry
			// "x@3@Kitchen" loads folder 3.
			showSaveView(Integer.parseInt(ECApplication.allTempletsInfo.get(LightFragment.mCurrentPosition-1).split("@")[1]));
		}

	}

	/**
	 * adapter (with a head view) is used when isSupportDownloadTemplate is set; adapter2
	 * otherwise.
	 */
	TemplateAdapter adapter;
	TemplateAdapter2 adapter2;

	/**控制是否显示所有的模块*/
	private boolean mShowAllTemplets = false;
	/**
	 * Button views of the current template in the same order as the entity's button list, so a
	 * view's position here is its index in getButtonList().
	 */
	List<FrameLayout> buttonLayoutList = new ArrayList<FrameLayout>();

	/**
	 * "com.update.buttonentity" copies the picked button's image into the cached entity and
	 * redraws the whole panel; "update.template" reloads the database list and refreshes whichever
	 * adapter is active.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction() != null && intent.getAction().equals("com.update.buttonentity")){
				updateEntity(mTempButtonEntity);
				MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				showTemplateView(entity);
			}else if(intent.getAction() != null && intent.getAction().equals("update.template")){
				initDatas();
				if (ECApplication.isSupportDownloadTemplate) {
					List<MtSwitchTemplateEntity> list = listSwitchTemplateEntities;
					adapter.refresh(list);
				}else{
					adapter2.refresh(listSwitchTemplateEntities);
				}
			}
		}
	};

	/**
	 * Templates from the database, shared by both adapters and the item click handlers.
	 */
	private List<MtSwitchTemplateEntity> listSwitchTemplateEntities = new ArrayList<MtSwitchTemplateEntity>();
	/**
	 * Set once initDatas has run, so later toggles of the list skip building the RecyclerView
	 * again.
	 */
	private boolean isCheck = false;
	
	/**
	 * clear() empties the list object the adapters were built with before the field points at the
	 * fresh query result, so the adapters must be given the new list by a refresh call.
	 */
	public void initDatas(){
		MtSwitchTemplateDBManager dbManager = new MtSwitchTemplateDBManager();
		listSwitchTemplateEntities.clear();
		listSwitchTemplateEntities = dbManager.getLocalAllTemplate();
		isCheck = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A cached entity means a template is on screen, so the user is asked whether to save
		// instead of leaving at once.
		case R.id.return_finish:
				hintKbTwo();
				MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				if (tempEntity!=null) {
					showSaveDialog();
				}else{
					finish();
				}
			break;
		case R.id.request_edit_focus:
			// Tapping the container moves focus into the name field and toggles the soft keyboard.
			et_room_name.requestFocus();
			InputMethodManager imm = (InputMethodManager) et_room_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.menlight_edit_popupmenu:
			// New mode shows [save, background], edit mode [save, delete, background], so the same
			// position means different actions in each mode.
			final MyPopMenu baoxuan_popMenu = new MyPopMenu(this, 
					mEditType == 0?new String[]{"保存","背景"}:new String[]{"保存","删除","背景"},
							mEditType == 0?new int[]{R.drawable.menu_save,R.drawable.menu_background}:new int[]{R.drawable.menu_save,R.drawable.menu_delete,R.drawable.menu_background});
			baoxuan_popMenu.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					baoxuan_popMenu.dismiss();
					// Trace: position 2 exists only in edit mode and is background; position 1 is
					// background in new mode (only once a template is chosen) and delete in edit
					// mode.
					if (position==0) {
						saveTemplet();
					} else if(position == 2) {
						repleaceBg();
					} else{
						if (mEditType==0) {
							MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
							if (tempEntity==null) {
								ToastUtil.showMessage("请先选择模板");
							}else{
								repleaceBg();
							}
						}else{
							deleteTemplet();
						}
					}
				}
			});
			baoxuan_popMenu.showAsDropDown(v);
			break;

		case R.id.bt_show_all_modules:
			showAllSelectTemplets();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The dialog is shown before its window gets the custom layout and size; clearing
	 * FLAG_ALT_FOCUSABLE_IM lets the window work with the soft keyboard.
	 */
	public void showSaveDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		TextView title = (TextView) (window.findViewById(R.id.input_dialog_title));
		title.setText("提示");

		TextView showmsg = (TextView)window.findViewById(R.id.save_template);
		showmsg.setVisibility(View.VISIBLE);
		Button buttonleft = (Button)window.findViewById(R.id.leftbutton);
		buttonleft.setText("保存");
		Button buttonright = (Button)window.findViewById(R.id.rightbutton);
		buttonright.setText("放弃");
		//确定
		buttonleft.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// saveTemplet finishes the activity later through mHandler, so only the dialog is
				// dismissed here.
				saveTemplet();
				dlg.dismiss();
			}
		});

		//取消
		buttonright.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
				dlg.dismiss();
			}
		});
	}
	

	/**
	 * 显示所有的模块
	 */
	public void showAllSelectTemplets(){
		// Toggles the template list; hiding restores the first divider and the light grey control
		// background.
		if(mShowAllTemplets){//隐藏模块列表
			mShowAllTemplets = false;
			all_select_templets.setVisibility(View.GONE);
			line_devider_edit1.setVisibility(View.VISIBLE);
			layout_control.setBackgroundColor(Color.rgb(250,250,250));
			line_devider_edit2.setVisibility(View.GONE);
		}else{//显示所有模块列表
			mShowAllTemplets = true;
			all_select_templets.setVisibility(View.VISIBLE);
			// The list and adapters are built only on the first show.
			if(!isCheck){
				initDatas();
				initListViews(all_select_templets);
			}
			line_devider_edit1.setVisibility(View.GONE);
			layout_control.setBackgroundColor(Color.TRANSPARENT);
			line_devider_edit2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds both adapters, attaches one to the horizontal list depending on
	 * isSupportDownloadTemplate, and draws a divider under each item.
	 */
	public void initListViews(RecyclerView v){

		adapter = new TemplateAdapter(listSwitchTemplateEntities, this);
		adapter.setListener(new TemplateAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Position 0 is the head view, which opens MoreTempletActivity; other positions
				// are shifted by one, so tapping 3 shows the template at index 2 of a fresh query.
				if(position == 0){
					startActivity(new Intent(EditTempletActivity.this, MoreTempletActivity.class));
				}else{
					MtSwitchTemplateDBManager dbManager = new MtSwitchTemplateDBManager();
					List<MtSwitchTemplateEntity> list = dbManager.getLocalAllTemplate();
					showTemplate(list.get(position-1).getBackground());
				}
			}
		});

		MtSwitchTemplateDBManager dbManager = new MtSwitchTemplateDBManager();
		// The field is replaced here, so adapter holds the earlier list instance while adapter2
		// and its click handler use this one.
		listSwitchTemplateEntities = dbManager.getLocalAllTemplate();
		adapter2 = new TemplateAdapter2(listSwitchTemplateEntities, this);
		adapter2.setListener(new TemplateAdapter2.OnRecyclerViewItemClickListener2() {

			@Override
			public void onClick(View view, int position) {
				showTemplate(listSwitchTemplateEntities.get(position).getBackground());
			}
		});


		v.setItemAnimator(new DefaultItemAnimator());
		v.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		View view = View.inflate(this, R.layout.template_head_layout, null);
		adapter.addHeadView(view);

		if (ECApplication.isSupportDownloadTemplate) {
			v.setAdapter(adapter);
		}else{
			v.setAdapter(adapter2);
		}
		//每个条目底部画分隔线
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
				for(int i=0;i<size;i++){  
					View child = parent.getChildAt(i);  
					c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);  
				}  
			}  

		}); 
		v.setHasFixedSize(true);
	}

	private void hintKbTwo() {
	}

	/**
	 * Paths containing "download/template" are parsed from their folder (everything up to the last
	 * "/"); any other path is taken as an asset path whose second segment is the folder number,
	 * e.g. "menlight/5/bg.png" loads asset folder 5.
	 */
	public void showTemplate(String filePath){
		Log.i(TAG, filePath);
		if (filePath.contains("download/template")) {
			DataParse parse = new DataParse();
			MtSwitchTemplateEntity readXml2Object = parse.readXml2Object(filePath.substring(0,filePath.lastIndexOf("/")+1), false);
			showTemplateView(readXml2Object);
		}else{
			showAssetModule(Integer.parseInt(filePath.split("/")[1]));
		}
	}

	/**
	 * Sets every button state to "0" so asset templates start with all buttons off.
	 */
	public void setAllState(MtSwitchTemplateEntity entity){
		for(int i=0; i<entity.getButtonList().size(); i++){
			entity.getButtonList().get(i).setState("0");
		}
	}

	public void showAssetModule(int index){
		DataParse mDataParse = new DataParse();
		//读取文件
		String path = "menlight"+"/"+index+"/";
		MtSwitchTemplateEntity tempEntity = mDataParse.readXml2Object(path,true);
		setAllState(tempEntity);
		showTemplateView(tempEntity);
	}

	/**
	 * Saved views live under path_save/<user id>/<main device>/<index>/; the name comes from field
	 * 2 of the allTempletsInfo entry and the button list is rebuilt from the background by
	 * DataTransition.
	 */
	public void showSaveView(int index){
		DataParse mDataParse = new DataParse();
		//读取文件
		String path = ViewParse.path_save+"/"+AppAccountDBManager.getUserEltelixId()+"/"+ECApplication.getMainMentong()+"/"+index+"/";
		MtSwitchTemplateEntity tempEntity = mDataParse.readXml2Object(path,false);
		tempEntity.setViewName(ECApplication.allTempletsInfo.get(LightFragment.mCurrentPosition-1).split("@")[2]);
		tempEntity.setButtonList(DataTransition.updateButtonList(tempEntity.getBackground(),tempEntity.getButtonList()));
		showTemplateView(tempEntity);
	}

	//拉取model
		private void showTemplateView(MtSwitchTemplateEntity entity) {
			buttonLayoutList.clear();
			
			et_room_name = (EditText) findViewById(R.id.et_room_name);
			// In edit mode the saved name is a hint, which saveTemplet uses when the field is left
			// empty.
			if(mEditType!=0){
				et_room_name.setHint(entity.getViewName());
			}

			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout layoutBg = (LinearLayout) findViewById(R.id.layoutBg);
			//设置背景

			/**是否为assets中的本地背景*/
			boolean isLocal = entity.getBackground().indexOf(FilePathConstant.download_path)==-1?
					entity.getBackground().indexOf(FilePathConstant.APP_FILE_ROOT)==-1
					?entity.getBackground().indexOf("/storage/emulated/0/eltelix/temp/")==-1?true:false
					:false
					:false;
					if (isLocal) {
						InputStream inBg = null;
						try {
							inBg = ECApplication.app_context.getAssets().open(entity.getBackground());
						} catch (IOException e) {
							e.printStackTrace();
						}
						Drawable drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeStream(inBg));
						ImageTools.setBackground(layoutBg, drawable);

						if (inBg != null) {
							try {
								inBg.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}else{
						BitmapDrawable bmBg = new BitmapDrawable(getResources(),entity.getBackground());
						ImageTools.setBackground(layoutBg, bmBg);
					}

					RelativeLayout editArea = (RelativeLayout)findViewById(R.id.editArea);
					// Removing the old views here, together with clearing buttonLayoutList above,
					// keeps the view list and the screen in step.
					editArea.removeAllViews();
					List<Bitmap> buttonListBitmap = new ArrayList<Bitmap>();
					//绘制模块
					for(int i=0;i<entity.getButtonNum();i++){
						float x=entity.getButtonX(i);
						float y=entity.getButtonY(i);
						float w=entity.getButtonW(i);
						float h=entity.getButtonH(i);
						Log.d("", "button "+i+": "+x+","+y+","+w+","+h);
						// Sizes are cut to whole pixels, while setX/setY place the view at the
						// template's float coordinates inside the edit area.
						FrameLayout.LayoutParams frame_button = new FrameLayout.LayoutParams((int)entity.getButtonW(i), (int)entity.getButtonH(i));
						FrameLayout button = (FrameLayout) inflater.inflate(R.layout.mt_switch_btn, null);
						// Ids run from 1, so the button with id k is entry k-1 of both
						// buttonLayoutList and the entity's button list.
						button.setId(i+1);
						button.setLayoutParams(frame_button);
						button.setX(entity.getButtonX(i));
						button.setY(entity.getButtonY(i));

						ImageView button_image = (ImageView) button.findViewById(R.id.button_image);
						Bitmap bm = BitmapUtils.getButtonBitmap(entity.getButtonList().get(i));
						//设置按钮的图标
						button_image.setImageBitmap(bm);
						buttonListBitmap.add(bm);

						TextView button_text = (TextView) button.findViewById(R.id.button_text);
						//设置模式名称
						button_text.setText(entity.getButtonText(i));

						ImageView button_close = (ImageView) button.findViewById(R.id.button_close);
						button_close.setVisibility(View.GONE);
						
						editArea.addView(button);

						button.setOnClickListener(mButtonClickListener);
						button.setOnLongClickListener(btLongCLickListener);
						buttonLayoutList.add(button);
					}
					
					// The cast requires ImageTools.setBackground to have set a BitmapDrawable on
					// layoutBg.
					BitmapDrawable drawable = (BitmapDrawable) layoutBg.getBackground();
					//缓存
					buttonMap.put("bgbitmap", drawable.getBitmap());
					buttonMap.put("buttonListBitmap", buttonListBitmap);
					//缓存
					buttonMap.put("entity", entity);
		}

			/**
			 * Deletes the database record matching the background and main device, and reloads
			 * allTempletsInfo and ButtonsMap either way; only on success is the folder holding the
			 * background removed and LightFragment shown with -1.
			 */
			public void deleteTemplet(){
				MtSwitchViewDBManager dbManager = new MtSwitchViewDBManager();
				MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				boolean deleteModuleByBg = dbManager.deleteModuleByBg(tempEntity.getBackground(), ECApplication.getMainMentong());
				ECApplication.allTempletsInfo = MtSwitchViewDBManager.getAllModuleParseFilePath(ECApplication.getMainMentong());
				ECApplication.ButtonsMap = MtSwitchViewDBManager.getAllButtonsJson(ECApplication.getMainMentong());
				if (deleteModuleByBg) {
					ToastUtil.showMessage("删除成功");
					FileUtils.delFileOrDerectory(getFilePath(tempEntity.getBackground()));
					LightFragment.getIntance().showView(-1);
					finish();
				}else{
					ToastUtil.showMessage("正在编辑，还未保存，删除失败");
				}
			}

			/**
			 * Returns the text before the last "/", e.g. "/a/b/3/bg.png" gives "/a/b/3"; a path
			 * with no "/" makes subSequence throw StringIndexOutOfBoundsException.
			 */
			public String getFilePath(String pathFile){
				return pathFile.subSequence(0, pathFile.lastIndexOf("/")).toString();
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					int id = 0;
					for (FrameLayout button : buttonLayoutList) {
						Log.d(TAG, "v.getId()="+v.getId());
						Log.d(TAG, "button.getId()="+button.getId());
						if (v.getId() == button.getId()) {
							Log.d(TAG,
									"touch down button position:"
											+ button.getX() + "," + button.getY());
							MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
							mTempButtonEntity = tempEntity.getButtonList().get(id);
							toSelect(mTempButtonEntity);
							break;
						} else {
							Log.d(TAG, "");
						}
						id++;
					}
					break;
				}
				return true;
			}


			/**
			 * Created on first use and reused by later background changes.
			 */
			PopupWindow popWindow2 = null;

			public void repleaceBg(){
				showPopupWindow();

			}

			public void showPopupWindow(){
				if(popWindow2 == null){
					View view_pop = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
					popWindow2 = new PopupWindow(view_pop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					initPop2(view_pop);//初始化
				}
				popWindow2.setAnimationStyle(android.R.style.Animation_InputMethod);

				popWindow2.setFocusable(true);
				popWindow2.setOutsideTouchable(true);
				popWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
				popWindow2.showAtLocation(menlight_edit_popupmenu, Gravity.CENTER, 0, 0);
			}

			public void initPop2(View v) {
				TextView photograph = (TextView)v.findViewById(R.id.photograph);
				TextView albums = (TextView)v.findViewById(R.id.albums);
				LinearLayout cancel = (LinearLayout)v.findViewById(R.id.cancel);
				//相机
				photograph.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popWindow2.dismiss();
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The capture is written to eltelix/temp/bg.png on external storage; the
						// path is kept in photoSavePath for the result handler.
						photoSavePath = FileUtils.createFile(Environment
								.getExternalStorageDirectory().getAbsolutePath()+ "/eltelix/temp")
								+"/bg.png";
						Uri imageUri = Uri.fromFile(new File(photoSavePath));
						openCameraIntent.putExtra("orientation", 0);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(openCameraIntent, PHOTOTAKE);
					}
				});

				//相册
				albums.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popWindow2.dismiss();
						Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
						openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(openAlbumIntent, PHOTOZOOM);
					}
				});

				//取消
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popWindow2.dismiss();
					}
				});
			}

			/**
			 * Static so the capture path is kept between starting the camera and handling its
			 * result.
			 */
			private static String photoSavePath;

			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case PHOTOZOOM:
						if (data != null) {
							Uri uri = data.getData();
							String[] proj = { MediaStore.Images.Media.DATA };
							// The DATA column of the picked media row gives the image's file path
							// for ClipActivity.
							Cursor cursor = managedQuery(uri, proj, null, null, null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(column_index);// 图片在SD卡中的路径
							ClipSet.setmForType(1);
							ClipSet.setClipType(1);
							// The gallery path gets its clip save location and padding from
							// setClipDta, while the camera branch below sets the save path to the
							// capture file itself.
							setClipDta();

							Intent intent3 = new Intent(EditTempletActivity.this,ClipActivity.class);
							intent3.putExtra("path", path);
							startActivityForResult(intent3, IMAGE_COMPLETE);

						}

						break;
					case PHOTOTAKE:
						ClipSet.setmForType(1);
						ClipSet.setSavePath(photoSavePath);
						ClipSet.setClipType(1);
						ClipImageLayout.setHorizontalPadding(10);
						String path = photoSavePath;
						Uri camera_uri = Uri.fromFile(new File(path));

						Intent intent2 = new Intent(EditTempletActivity.this,ClipActivity.class);
						intent2.putExtra("path", path);
						startActivityForResult(intent2, IMAGE_COMPLETE);
						break;

					case IMAGE_COMPLETE:
						// This branch expects a non-null intent carrying a "path" extra.
						String temppath = data.getStringExtra("path");
						Log.d("ss", temppath);

						try {
							updateSaveBgUI(temppath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			}

			/**
			 * Needs a cached entity; it points the entity at the new file, caches the new bitmap
			 * for saving and shows it at once.
			 */
			public void updateSaveBgUI(String path) throws IOException{
				LinearLayout layoutBg = (LinearLayout) findViewById(R.id.layoutBg);
				MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				tempEntity.setBackground(path);
				buttonMap.put("entity", tempEntity);
				BitmapDrawable bmBg = new BitmapDrawable(getResources(),path);
				buttonMap.put("bgbitmap", bmBg.getBitmap());//添加,清空的话不好保存，因为背景没被替换
				ImageTools.setBackground(layoutBg, bmBg);

			}

			/**检查缓存中是否已经存在某个值，如果有的话，删除，添加新值
			 * @param key
			 * @param object
			 */
			public void checkMap(String key,Object object) {
				if(buttonMap.containsKey(key)){
					buttonMap.remove(key);
				}
				buttonMap.put(key, object);
			}

			/**
			 * Clip output goes into the temp folder matching the template index, under the current
			 * background's file name; with h_expand equal to the screen height, v_padding works
			 * out to 0.
			 */
			private void setClipDta() {
				String fileName = "1.png";
				int v_padding = 10;
				int h_padding_default = 10;

				MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				if(entity!=null){
					DisplayMetrics dm = ToolsUtils.getDeviceMetrics();
					fileName =  ToolsUtils.getFileName(entity.getBackground());
					int width = dm.widthPixels;
					int h_expand = dm.heightPixels;
					v_padding = (dm.heightPixels - h_expand)/2;
					if(v_padding < 0){
						v_padding = h_padding_default;
					}

				}else{
					Log.e("", "get fileName failed");
				}

				String path = getFilesIndexFoler(entity.getBackground());
				ClipSet.setSavePath(path+"/"+fileName);
				ClipImageLayout.setHorizontalPadding(h_padding_default);
				ClipImageLayout.setVerticalPadding(v_padding);
			}
	
			/**
			 * Maps a background path to its temp folder, creating the folder if missing; e.g.
			 * "menlight/5/bg.png": "/" at 8 and 10, gap 2 > 1, index "5", result path_temp/5.
			 */
			public static String getFilesIndexFoler(String search_path){
				String path = null;
				int searchStart = 0;
				int template_index_start = 0;
				if(search_path==null){
					return null;
				}else{
					template_index_start = search_path.indexOf("menlight", searchStart);
					if(template_index_start != -1){
						// The gap check needs at least one character between the two slashes;
						// "menlight//x" or a missing second slash yields null.
						int template_index_end = search_path.indexOf("/", template_index_start+"menlight".length());
						int find_index_start = search_path.indexOf("/", template_index_end+1);
						if(find_index_start-template_index_end>1){
							String index = search_path.substring(template_index_end+1, find_index_start);
							path = ViewParse.path_temp+"/"+index;
						}
					}else{
						// The first "temp" anywhere in the path is matched, including inside
						// longer segment names.
						template_index_start = search_path.indexOf("temp");
						if(template_index_start != -1){
							int template_index_end = search_path.indexOf("/", template_index_start+"temp".length());
							int find_index_start = search_path.indexOf("/", template_index_end+1);
							if(find_index_start-template_index_end>1){
								String index = search_path.substring(template_index_end+1, find_index_start);
								path = ViewParse.path_temp+"/"+index;
							}
						}
					}

					if(path == null){
						return path;
					}else{
						File file = new File(path);
						if (!file.exists()) {
							file.mkdirs();
						}
						return path;
					}
				}
			}


			/**
			 * 更新缓存的值
			 * @param buttonEntity
			 */
			public void updateEntity(MtButtonEntity buttonEntity){
				int id = 0;
				MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				if(tempEntity!=null){
					for(MtButtonEntity et : tempEntity.getButtonList()){
						if(et.getId()==buttonEntity.getId()){
							tempEntity.getButtonList().get(id).setImage(buttonEntity.getImage());
							buttonMap.put("entity", tempEntity);
							break;
						}
						id++;
					}
				}
			}
			/**保存模板*/
			public void saveTemplet(){
				// Saving requires a template on screen; the loading dialog opens now and is closed
				// by the HINTKB_FINISH message.
				MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				if (entity == null) {
					ToastUtil.showMessage("未选择模板，保存失败，请选择");
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtils.showLoadingDialog("正在保存模板", EditTempletActivity.this);
						}
					});

					entity.setViewName(et_room_name.getText().toString());
					// The name falls back from the typed text to the hint, then to the default
					// "家庭灯控".
					if(et_room_name.getText().toString().equals("")){
						if (!et_room_name.getHint().toString().equals("")) {
							
							entity.setViewName(et_room_name.getHint().toString());
						}else{
							entity.setViewName("家庭灯控");
						}
					}
					buttonMap.put("bitmapsave", false);
					buttonMap.put("entity", entity);
					//保存
					final String viewName = entity.getViewName();
					new Thread(){
						public void run() {
						MenLightViewSave viewSave = new MenLightViewSave();
						try {
							saveEntity = viewSave.creatFilesToData(EditTempletActivity.this,buttonMap,viewName);
							if(saveEntity!=null){
								//保存成功
								if(mEditType == 0){//新建，直接跳转至最新
									// For a new template the current position is set to the size
									// of allTempletsInfo, so LightFragment shows the newest entry.
									LightFragment.mCurrentPosition = ECApplication.allTempletsInfo.size();
								}
								// The 2 s refresh is queued before the 3 s finish, so
								// LightFragment is updated before the screen closes; an
								// IOException finishes at once.
								mHandler.sendEmptyMessageDelayed(LIGHTFRAGMENT_SHOWNEWVIEW, 2000);
							}else{
								ToastUtil.showMessage("保存失败!");
							}
							mHandler.sendEmptyMessageDelayed(HINTKB_FINISH, 3000);
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(HINTKB_FINISH);
						}
					};
				}.start();
				}
			}
			/**
			 * 跳转至选择界面
			 */
			public void toSelect(MtButtonEntity entity){
				Intent intent = new Intent(this, SelectActivity.class);
				intent.putExtra("mtseting", false);
				startActivity(intent);
			}

			private final int SHOW_SAVELOADING_DIALOG = 1 ;
			private final int LIGHTFRAGMENT_SHOWNEWVIEW = 2;
			private final int HINTKB_FINISH = 3;
			/**
			 * Created with the field initializer on the activity's thread, so messages sent from
			 * the save thread are handled there.
			 */
			private Handler mHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case SHOW_SAVELOADING_DIALOG:
						DialogUtils.showLoadingDialog("正在保存模板",EditTempletActivity.this);
						break;
					case LIGHTFRAGMENT_SHOWNEWVIEW:
						// Passes the cached entity to LightFragment, then redraws it with the edit
						// mode.
						MtSwitchTemplateEntity entity = (MtSwitchTemplateEntity) buttonMap.get("entity");
						LightFragment.getIntance().setButtonSnItem(entity);
						LightFragment.getIntance().showView(mEditType);
						break;
					case HINTKB_FINISH://关闭软键盘，返回
						DialogUtils.closeLoadingDialog();
						hintKbTwo();
						finish();
						break;
					default:break;
					}
				}

			};
			
			
			/**
			 * Returning true consumes the long press, so no click follows it.
			 */
			private OnLongClickListener btLongCLickListener = new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Log.i("onclick","onlongclick.....id:"+v.getId());
					return true;
				}
			};
			
			/**
			 * Same lookup as onTouch: the position in buttonLayoutList picks the button entity for
			 * the selection screen.
			 */
			private OnClickListener mButtonClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("onclick","onclick.....id:"+v.getId());
					int id = 0;
					for (FrameLayout button : buttonLayoutList) {
						Log.d(TAG, "v.getId()="+v.getId());
						Log.d(TAG, "button.getId()="+button.getId());
						if (v.getId() == button.getId()) {
							Log.d(TAG,
									"touch down button position:"
											+ button.getX() + "," + button.getY());
							MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
							mTempButtonEntity = tempEntity.getButtonList().get(id);
							toSelect(mTempButtonEntity);
							break;
						} else {
							Log.d(TAG, "");
						}
						id++;
					}
				}
			};
			
			@Override
			protected void onDestroy() {
				DialogUtils.closeLoadingDialog();
				// Paired with the registerReceiver call in onCreate.
				unregisterReceiver(mBroadcastReceiver);
				super.onDestroy();
			}
			
			private TextWatcher watcher = new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					Log.d("TAG","[TextWatcher][onTextChanged]"+s);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// On each touch-down HideInputUtil is given the event, the focused view and the
				// name field; super still handles the event.
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					List<EditText> et = new ArrayList<EditText>();
					et.add(et_room_name);
					HideInputUtil inputUtil = new HideInputUtil(EditTempletActivity.this);
					inputUtil.dispatchTouchEvent(ev, getCurrentFocus(),et);
				}
				return super.dispatchTouchEvent(ev);
			}
			
			@Override
			public void onBackPressed() {
				MtSwitchTemplateEntity tempEntity = (MtSwitchTemplateEntity) buttonMap.get("entity");
				if (tempEntity!=null) {
					showSaveDialog();
				}else{
					finish();
				}
			}
}
