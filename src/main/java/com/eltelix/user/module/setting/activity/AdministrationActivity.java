/*
 * A screen that lists and manages one category of bound items, picked by the integer "type" extra:
 * mentong friends (type 1) from the friend table, or devices of that type under the main mentong
 * from the device tables. onCreate binds the views, fills the list fields from the local database
 * or by sending an XMPP "query", and then calls refreshNoItems, which shows either the list or the
 * empty text and installs a fresh adapter. The "update_list" and "update_friendlist" broadcasts
 * make the screen query again and rebuild. Items are added through a manual-entry dialog, whose
 * watchers group the typed digits with spaces, or through a QR scan routed by the static
 * HandleScanResult. Items are removed through a swipe menu, a DefineDialog confirmation and an
 * XMPP "del" or unbind message. The devicelist, friendlist and map fields are rewritten as a side
 * effect of the query helpers, and several methods read them afterwards.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.dbManager.MtSwitchViewDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.CodeScanInfo;
import com.eltelix.user.module.fastadd.FastAddActivity;
import com.eltelix.user.module.fastadd.FastAddRenameActivity;
import com.eltelix.user.module.fastadd.InputDeviceSnActivity;
import com.eltelix.user.module.fastadd.InstallVideoActivity;
import com.eltelix.user.module.fastadd.ScanQCodeActivity;
import com.eltelix.user.module.fastadd.SendPwdSucessActivity;
import com.eltelix.user.module.fire.FireWarningSettingActivity;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.module.record.Fragment2;
import com.eltelix.user.module.setting.adapter.DeviceAdapter;
import com.eltelix.user.module.setting.adapter.DeviceGasAdapter;
import com.eltelix.user.module.setting.adapter.DeviceMapAdapter;
import com.eltelix.user.module.setting.adapter.FriendListAdapter;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.ScanResultUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.widget.DefineDialog;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.xmpp.XmppAddFriend;
import com.eltelix.wifiConnectClient.activity.ChooseWifiListActivity;
import com.eltelix.wifiConnectClient.wifiClient.Configure;
import com.eltelix.wifiConnectClient.wifiClient.WifiAdmin;
import com.swipelistview.libs.SwipeMenu;
import com.swipelistview.libs.SwipeMenuCreator;
import com.swipelistview.libs.SwipeMenuItem;
import com.swipelistview.libs.SwipeMenuListView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理
 */
public class AdministrationActivity extends Activity implements View.OnClickListener {

	ImageView iv_administration_title, iv_administration_add;
	private TextView tv_administration_title;
	private DeviceAdapter mAdapter;
	private FriendListAdapter friendListAdapter;
	/**
	 * Static handle to the live screen: set in onCreate and reset to null in onDestroy.
	 */
	public static AdministrationActivity instance = null;
	private RelativeLayout fast_add_layout;// 快速添加设备的

	private DeviceMapAdapter mapAdapter;

	Context mContext;
	private SwipeMenuListView list_administration;
	LinearLayout ll_scan_device;
	// 开关插座删除
	private DeviceGasAdapter mGasAdapter;
	private final int MENU_DELETE = 10002;

	private final String TAG = "AdministrationActivity";

	/**
	 * Actions this screen registers for in onCreate. deleteMtByFriendEltelixId broadcasts the same
	 * literal strings, so renaming one side stops that refresh.
	 */
	private String receive_action = "update_list";
	private String friend_add_action = "update_friendlist";

	/**
	 * devicelist is also overwritten by every Devicequery call. refreshNoItems reads both lists to
	 * choose between the list and the empty text.
	 */
	private List<DeviceListEntity> devicelist = new ArrayList<>();
	private List<FriendEntity> friendlist = new ArrayList<>();
	/**
	 * Category from the "type" extra, or -1 when it is absent. With -1 the title keeps the layout
	 * default and refreshNoItems ignores devicelist.
	 */
	private int mType = -1;
	private TextView NoItems;
	/**
	 * Holds the last switch map from getDeviceMap. Any non-empty content here makes refreshNoItems
	 * show the list, whatever mType is.
	 */
	private Map<String, Object> map = new HashMap<>();

	private Button btn_add_contiune, btn_add_exit;
	private ImageView iv_close;
	private TextView fast_tv_info;// 快速添加输出的info

	private EditText et_number;
	private EditText et_mentong_sn, et_mentong_invitecode;

	/**
	 * Regroups the serial field into blocks of four digits separated by single spaces and keeps
	 * the cursor after the character just typed. beforeTextChanged records the old space count and
	 * clears the buffer, onTextChanged copies the new text in and arms isChanged, and
	 * afterTextChanged rebuilds the text and writes it back.
	 */
	private TextWatcher watcher = new TextWatcher() {
		int length = -1;
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// Formatting is armed only when the length changed and is above three characters. The
			// isChanged test also absorbs the nested onTextChanged fired by setText in
			// afterTextChanged: that call sees true, resets it and returns, so the nested
			// afterTextChanged does nothing and the rewrite never recurses.
			if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = et_number.getSelectionEnd();
				int index = 0;
				// Strips every space first so that old grouping cannot shift the insert positions.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Inserting at 4, 9, 14 and 19 of the growing buffer yields groups of four:
					// "1234567890123456" becomes "1234 5678 9012 3456". Index 19 is not reached
					// for sixteen digits because the buffer is then only 19 long.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of spaces added. Typing a fifth digit after
				// "1234" gives konggeNumberB 0 and konggeNumberC 1, so the cursor goes from 5 to
				// 6, just after "1234 5". On deletion no extra spaces appear, so the cursor stays
				// where the editor put it.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamps the cursor into the new text so that setSelection always gets a valid
				// index.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// str was taken before this call because the nested beforeTextChanged fired by
				// setText empties buffer.
				et_number.setText(str);
				Editable etable = et_number.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
		}
	};

	/**
	 * Works the same way as watcher, but for the mentong serial field, with spaces inserted at 3,
	 * 8 and 12 of the growing buffer: "1234567890123" becomes "123 4567 890 123". The confirm
	 * button strips these spaces again before parsing the number.
	 */
	private TextWatcher watcher_MenTongSN = new TextWatcher() {
		int length = -1;
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = et_mentong_sn.getSelectionEnd();
				int index = 0;
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					if (index == 3 || index == 8 || index == 12) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				et_mentong_sn.setText(str);
				Editable etable = et_mentong_sn.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run before the fast-add branch, which writes fast_tv_info. initDatas must
		// run before refreshNoItems, which reads the list fields it fills.
		setContentView(R.layout.administration);

		mContext = this;
		instance = this;
		mType = getIntent().getIntExtra("type", -1);

		initViews();

		// The "fastadd" extra reveals the overlay with its continue and exit buttons; only types 3
		// and 7 get a message.
		if (getIntent().getBooleanExtra("fastadd", false)) {
			fast_add_layout.setVisibility(View.VISIBLE);

			switch (mType) {
				case 3:
					fast_tv_info.setText("已经成功添加智能开关\n可在\"我\"->\"智能灯控\"查看添加结果");
					break;
				case 7:
					fast_tv_info.setText("已经成功添加气体插座\n可在\"我\"->\"气体插座\"查看添加结果");
					break;
				default:
					break;
			}
		}

		initDatas();
		refreshNoItems();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receive_action);
		filter.addAction(friend_add_action);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(mReceiver, filter);
	}

	/**
	 * With a main mentong set and no "noquery" extra, the switch and gas types send an XMPP
	 * "query" to that mentong instead of reading the database. devicelist then keeps its current
	 * contents until an "update_list" broadcast runs notifyDeviceList.
	 */
	public void initDatas() {
		boolean noquery = getIntent().getBooleanExtra("noquery", false);
		if (mType == 1) {
			friendlist = friendquery();
		} else if (mType == DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()
				|| mType == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
			if (ECApplication.getMainMentong() != 0 && !noquery) {
				SendDataInfoManage manage = new SendDataInfoManage();
				// The JID is the numeric mentong id followed by the XMPP_DOMAIN_AUTO suffix.
				String friendJID = ECApplication.getMainMentong() + ApplicationContacts.XMPP_DOMAIN_AUTO;
				manage.sendJson_mtUpdatePointInfo(friendJID, "query", null, null, null, true, this, null);
			} else {
				devicelist = Devicequery(mType);
			}
		} else {
			devicelist = Devicequery(mType);
		}
	}

	/**
	 * Gives each row a one-item swipe menu: a red button 90 dp wide with the delete icon.
	 */
	public void createDeleteMenu(final SwipeMenuListView list) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0X3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.setmenuItem(deleteItem);
			}
		};

		list.setMenuCreator(creator);

		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Only index 1 leads to deleteInfo; any other index is ignored.
				switch (index) {
					case 1:
						deleteInfo(position);
						break;
					default:
						break;
				}
			}
		});

		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Maps the category to a confirmation dialog: mType 1 sends the friend row to dialog type 5, 3
	 * sends the switch row to type 1, and 7 sends the gas row to type 4. Other categories have no
	 * delete path. Rows are read from that category's adapter, so setAdapter must already have
	 * installed it.
	 */
	protected void deleteInfo(int position) {
		switch (mType) {
			case 1:
				FriendEntity entity = friendListAdapter.getItem(position);
				if (entity != null) {
					showDeleteDialog(entity.getFriendEltelixId(), null, 5, position);
				}
				break;
			case 3:
				DeviceListEntity item2 = mapAdapter.getItem(position);
				if (item2 != null) {
					showDeleteDialog(item2.getDeviceEltelixId(), item2.getItem(), 1, position);
				}
				break;
			case 7:
				DeviceListEntity item3 = mGasAdapter.getItem(position);
				if (item3 != null) {
					showDeleteDialog(item3.getDeviceEltelixId(), item3.getItem(), 4, position);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		iv_administration_title = (ImageView) findViewById(R.id.iv_administration_title);
		iv_administration_title.setOnClickListener(this);
		ll_scan_device = (LinearLayout) findViewById(R.id.ll_scan_device);
		NoItems = (TextView) findViewById(R.id.no_items_textview);
		ll_scan_device.setOnClickListener(this);
		list_administration = (SwipeMenuListView) findViewById(R.id.list_administration);
		list_administration.setDivider(null);
		tv_administration_title = (TextView) findViewById(R.id.tv_administration_title);
		iv_administration_add = (ImageView) findViewById(R.id.iv_administration_add);
		iv_administration_add.setVisibility(View.VISIBLE);
		iv_administration_add.setOnClickListener(this);

		createDeleteMenu(list_administration);

		fast_add_layout = (RelativeLayout) findViewById(R.id.fast_add_layout);
		fast_tv_info = (TextView) findViewById(R.id.fast_tv_info);
		btn_add_contiune = (Button) findViewById(R.id.btn_add_contiune);
		btn_add_contiune.setOnClickListener(this);
		btn_add_exit = (Button) findViewById(R.id.btn_add_exit);
		btn_add_exit.setOnClickListener(this);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		// Sets the title and empty text per category. Types outside 1 and 3 to 7 keep the layout's
		// defaults.
		Resources resources = getResources();
		switch (mType) {
			case 1:
				tv_administration_title.setText(resources.getString(R.string.bindmentong));
				NoItems.setText(resources.getString(R.string.no_item_mentong));
				break;
			case 3:
				// 添加智能开关
				tv_administration_title.setText(resources.getString(R.string.add_smart_switch_title));
				NoItems.setText(resources.getString(R.string.no_item_dengkong));
				break;
			case 4:
				tv_administration_title.setText(resources.getString(R.string.title_adminstion_socket));
				NoItems.setText(resources.getString(R.string.no_item_socket));
				break;
			case 5:
				tv_administration_title.setText(resources.getString(R.string.title_adminstion_flow));
				NoItems.setText(resources.getString(R.string.no_item_flow));
				break;
			case 6:
				tv_administration_title.setText(resources.getString(R.string.title_adminstion_qiti_alert));
				NoItems.setText(resources.getString(R.string.no_item_alert));
				break;
			case 7:
				tv_administration_title.setText(resources.getString(R.string.title_adminstion_fire));
				NoItems.setText(resources.getString(R.string.no_item_fire));
				break;
			default:
				break;
		}

	}

	/**
	 * Creates a fresh adapter on each call and attaches the row click action. Friend rows open
	 * MengtongSetup for a result. Fire rows open FireWarningSettingActivity with the device id.
	 * Switch and gas rows open RenameActivity with the sn, item, old name, a rename type of 3 or 7
	 * and the main mentong id. Other device types get no click action.
	 */
	public void setAdapter() {
		if (mType == 1) {
			friendListAdapter = new FriendListAdapter(friendlist, this);
			list_administration.setAdapter(friendListAdapter);
			list_administration.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list_administration.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FriendEntity friendentity = friendlist.get(position);
					long friendhoocaid = friendentity.getFriendEltelixId();
					Intent intent = new Intent(mContext, MengtongSetup.class);
					intent.putExtra("friendhoocaid", friendhoocaid);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			// 添加智能开关列表
			if (mType == DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()) {
				mapAdapter = new DeviceMapAdapter(getDeviceMap(ECApplication.getMainMentong()), this);
				list_administration.setAdapter(mapAdapter);
			} else if (mType == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
				// This Devicequery call also overwrites devicelist.
				mGasAdapter = new DeviceGasAdapter(Devicequery(mType), this);
				list_administration.setAdapter(mGasAdapter);
			} else {
				mAdapter = new DeviceAdapter(devicelist, this);
				list_administration.setAdapter(mAdapter);
			}

			list_administration.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mType == DeviceEnum.DeviceType.FIRE.getDeviceTypeId()) {
						Intent intent = new Intent(AdministrationActivity.this, FireWarningSettingActivity.class);
						// Fire rows index into devicelist by position, so devicelist must hold the
						// same rows as the adapter for the position to match.
						intent.putExtra("warnSn", devicelist.get(position).getDeviceEltelixId());
						startActivity(intent);
					} else if (mType == DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()) {
						Intent intent = new Intent(AdministrationActivity.this, RenameActivity.class);
						DeviceListEntity entity = mapAdapter.getItem(position);
						intent.putExtra("sn", entity.getDeviceEltelixId());
						intent.putExtra("item", entity.getItem());
						intent.putExtra("oldName", entity.getDeviceName());
						intent.putExtra("operation", RenameActivity.DeviceName);
						intent.putExtra("mReNameDeviceType", 3);
						intent.putExtra("friendhoocaid", ECApplication.getMainMentong());
						startActivity(intent);
					} else if (mType == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
						Intent intent = new Intent(AdministrationActivity.this, RenameActivity.class);
						DeviceListEntity entity = mGasAdapter.getItem(position);
						intent.putExtra("sn", entity.getDeviceEltelixId());
						intent.putExtra("item", entity.getItem());
						intent.putExtra("oldName", entity.getDeviceName());
						intent.putExtra("operation", RenameActivity.DeviceName);
						intent.putExtra("mReNameDeviceType", 7);
						intent.putExtra("friendhoocaid", ECApplication.getMainMentong());
						startActivity(intent);
					}
				}
			});
		}

	}

	/**
	 * 得到子设备名字数据
	 * 
	 * @return
	 */
	public Map<String, Object> getDeviceMap(long friendEltelixId) {
		// Queries the switch devices under the given mentong as a map and also stores the map in
		// the field that refreshNoItems checks. The HashMap built first is replaced by the query
		// result.
		Map<String, Object> map = new HashMap<String, Object>();
		DevicesDBManager dbManager = new DevicesDBManager();
		map = dbManager.queryMap(DeviceEnum.DeviceType.SWITCH.getDeviceTypeId(), friendEltelixId);
		this.map = map;
		return map;
	}

	/**
	 * 显示删除对话框，弹出删除对话框
	 */
	public void showDeleteDialog(final Long hoocaid, final String item, final int dialogType, final int position) {
		// dialogType picks the layout and title: 1 for a switch device, 2 for the one-button
		// cannot-delete notice, 3 for device in use, 4 for a gas socket and 5 for a mentong. An
		// unknown type leaves layoutId at -1. Only the left button acts, and only for types 1, 4
		// and 5, so the null hoocaid passed with type 2 is never unboxed.
		int layoutId = -1;
		boolean isSingle = false;
		String okText = null;
		String titleText = "删除子设备";
		switch (dialogType) {
			case 1:
				layoutId = R.id.delete_device;
				break;
			case 2:
				layoutId = R.id.delete_local_device;
				okText = "确定";
				isSingle = true;
				break;
			case 3:
				layoutId = R.id.device_is_use;
				break;
			case 4:
				titleText = "删除气体插座";
				layoutId = R.id.gas_device_delete;
				break;
			case 5:
				titleText = "删除门童";
				layoutId = R.id.delete_mentong_message;
				break;
		}
		new DefineDialog(this, titleText, layoutId, isSingle, null, null, okText,
				new DefineDialog.DefineDialogButtonListener() {

					@Override
					public void rightClick() {
					}

					@Override
					public void okClick() {
					}

					@Override
					public void leftClick() {
						if (dialogType == 1 || dialogType == 4)
							deleteDeviceBydevicehoocaid(hoocaid, item);
						else if (dialogType == 5) {
							// Reads the row by position when the button is pressed, so if the list
							// was rebuilt in between, the position refers to the adapter installed
							// then.
							FriendEntity entity = friendListAdapter.getItem(position);
							unbindMentong(entity);
						}
					}
				});
	}

	/**
	 * 解绑门童
	 * 
	 * @param friendEntity
	 */
	public void unbindMentong(FriendEntity friendEntity) {
		XmppAddFriend addFriend = new XmppAddFriend();
		List<FriendEntity> friendEntityList = new ArrayList<FriendEntity>();
		// The message goes to the friend but carries the current user as its payload, on a copy so
		// the shown row keeps the friend. The current id must parse as a long.
		String FriendJid = friendEntity.getFriendJid();
		Gson gson = new Gson();
		friendEntity = gson.fromJson(gson.toJson(friendEntity), FriendEntity.class);
		friendEntity.setFriendJid(CurrentAccountInfoSharePreferce.getCurrentEltelixId() + ApplicationContacts.XMPP_DOMAIN_USER);
		friendEntity.setFriendEltelixId(Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId()));
		friendEntityList.add(friendEntity);
		addFriend.sendJson_UnbindFriend(FriendJid, friendEntityList, this);
	}

	/**
	 * Looks up the device by sn and item. When its owner id equals its own device id, the
	 * cannot-delete notice is shown. Otherwise {"sn": devicehoocaid} is sent as "del" to the
	 * owning mentong: sn 123 owned by 456 goes to "456" plus XMPP_DOMAIN_AUTO, with "正在删除" as the
	 * loading text.
	 */
	private void deleteDeviceBydevicehoocaid(long devicehoocaid, String item) {
		DevicesDBManager ddb = new DevicesDBManager();
		DeviceListEntity deviceListEntity = ddb.getDeviceBySnItem(devicehoocaid, item);
		long hoocaid = deviceListEntity.getEltelixId();
		if (hoocaid == deviceListEntity.getDeviceEltelixId()) {
			showCantDeleteDialog();
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("sn", devicehoocaid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (obj != null) {
				SendDataInfoManage send = new SendDataInfoManage();
				long friendhoocaid = deviceListEntity.getEltelixId();
				// A non-positive owner id is only logged, and nothing is sent.
				if (friendhoocaid > 0) {
					send.sendJson_mtUpdatePointInfo(friendhoocaid + ApplicationContacts.XMPP_DOMAIN_AUTO, "del",
							obj.toString(), null, null, true, this, "正在删除");
				} else {
					Log.e("", "friendhoocaid null");
				}
			}
		}
	}

	public void showCantDeleteDialog() {
		showDeleteDialog(null, null, 2, -1);
	}

	@Override
	public void onClick(View v) {
		// Both the close icon and the title icon just finish the screen.
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.iv_administration_title:
				finish();
				break;
			case R.id.iv_administration_add:

				// The mentong category gets the SN and invite-code form; every other category gets
				// the serial-number form.
				if (mType == DeviceEnum.DeviceType.MENTONG.getDeviceTypeId()) {
					InputCodeDialog(true);
				} else {
					InputCodeDialog(false);
				}

				break;

			case R.id.ll_scan_device:
				// Scanning for a mentong first requires a profile picture (see addmentong). Other
				// categories open the scanner directly, tagged with mType as "sendType" so that
				// HandleScanResult can route the result.
				switch (mType) {
					case 1:
						addmentong();
						break;
					default:
						Intent openCameraIntent = new Intent(AdministrationActivity.this, CaptureActivity.class);
						openCameraIntent.putExtra("sendType", mType);

						startActivityForResult(openCameraIntent, 0);
						break;
				}
				break;
			case R.id.btn_add_contiune:
				startActivity(new Intent(AdministrationActivity.this, FastAddActivity.class));
				finish();
				break;
			// Closes each fast-add screen still reachable through its static instance and clears
			// the global fast-add flag before closing this screen.
			case R.id.btn_add_exit:
				if (InstallVideoActivity.instance != null) {
					InstallVideoActivity.instance.finish();
				}
				if (ScanQCodeActivity.instance != null) {
					ScanQCodeActivity.instance.finish();
				}
				if (FastAddActivity.instance != null) {
					FastAddActivity.instance.finish();
				}
				if (FastAddRenameActivity.instance != null) {
					FastAddRenameActivity.instance.finish();
				}
				if (InputDeviceSnActivity.instance != null) {
					InputDeviceSnActivity.instance.finish();
				}
				if (SendPwdSucessActivity.instance != null) {
					SendPwdSucessActivity.instance.finish();
				}
				ECApplication.mIsFastAdd = false;
				finish();
				break;
		}
	}

	// 手动输入序列号或门童验证信息的对话框
	public void InputCodeDialog(final boolean isMentong) {
		// 如果不是门童，先验证是否绑定了门童
		if (!isMentong) {
			// The device form needs at least one mentong in the friend table; without one a toast
			// appears and no dialog opens.
			FriendListDBManager fdb = new FriendListDBManager();
			if (fdb.getAllFriend() == null || fdb.getAllFriend().size() == 0) {
				ToastUtil.showMessage(R.string.ask_for_mentong);
				return;
			}
		}

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is sized and given content. Clearing
		// FLAG_ALT_FOCUSABLE_IM lets its EditText bring up the soft keyboard.
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);

		window.setContentView(R.layout.define_dialog);
		TextView input_dialog_title = (TextView) window.findViewById(R.id.input_dialog_title);
		if (!isMentong) {
			input_dialog_title.setText("添加序列号");
			LinearLayout input_hs_code_dialog = (LinearLayout) window.findViewById(R.id.input_hs_code_dialog);
			input_hs_code_dialog.setVisibility(View.VISIBLE);
			et_number = (EditText) window.findViewById(R.id.et_code);
			et_number.addTextChangedListener(watcher);

			TextView tv_tips = (TextView) window.findViewById(R.id.tv_tips);
			if (mType == DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()) {
				tv_tips.setText("输入开关包装盒背面16位HS系列编码");
			} else if (mType == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
				tv_tips.setText("输入插座包装盒侧面16位HS系列编码");
			}
		} else {
			input_dialog_title.setText("手动添加验证");
			LinearLayout layout = (LinearLayout) window.findViewById(R.id.layout_add_mentong);
			layout.setVisibility(View.VISIBLE);
			et_mentong_sn = (EditText) window.findViewById(R.id.et_mentong_sn);
			et_mentong_sn.addTextChangedListener(watcher_MenTongSN);
			et_mentong_invitecode = (EditText) window.findViewById(R.id.et_mentong_invitecode);
		}

		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Serial form: empty input shows a toast and dismisses the dialog. An undecodable
				// serial returns early, which keeps the dialog open for correction.
				if (!isMentong) {
					if (TextUtils.isEmpty(et_number.getText().toString()))
						ToastUtil.showMessage("未添加序列号");
					else {
						CodeScanInfo info = new CodeScanInfo();
						// check433PointInfo2 returns null for a serial it cannot decode.
						JSONObject object = info.check433PointInfo2(et_number.getText().toString());
						if (object == null) {
							ToastUtil.showMessage("序列号输入错误，请检查");
							return;
						}
						try {
							// A missing id, sn or count key throws here. The exception is caught
							// and only printed, and the dialog is then dismissed with this screen
							// still open.
							int id = object.getInt("id");
							long sn = object.getLong("sn");
							int count = object.getInt("count");
							Intent intent = new Intent(AdministrationActivity.this, DeviceSettingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("id", id);
							intent.putExtra("sn", sn);
							intent.putExtra("count", count);
							intent.putExtra("scanResult", object.toString());
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					dlg.dismiss();
				} else {
					if (!TextUtils.isEmpty(et_mentong_sn.getText().toString())
							&& !TextUtils.isEmpty(et_mentong_invitecode.getText().toString())) {
						String sn = et_mentong_sn.getText().toString();
						// Removes the spaces inserted by watcher_MenTongSN. What remains goes to
						// Long.parseLong, so it must be digits only. The query is addressed by
						// that number and carries the invite code; jid is only printed.
						String replaceAll = sn.replaceAll(" ", "");
						String jid = replaceAll + ApplicationContacts.XMPP_DOMAIN_AUTO;
						XmppAddFriend s = new XmppAddFriend();
						System.out.println("this jid is : " + jid);
						DialogUtils.showLoadingDialog("正在连接门童", AdministrationActivity.this);
						s.sendJson_queryRoleCheckCode(Long.parseLong(replaceAll), AdministrationActivity.this,
								et_mentong_invitecode.getText().toString());
						dlg.dismiss();
					} else
						ToastUtil.showMessage("请输入正确的门童SN和邀请码");
				}

			}
		});

		buttonright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();

			}
		});

	}

	/**
	 * A mentong scan needs the account to have a portrait URL. The scanner's result comes back
	 * through onActivityResult.
	 */
	public void addmentong() {
		AppAccountDBManager dbManager = new AppAccountDBManager();
		AppAccountEntity entity = dbManager.query_AppAccount();
		if (!TextUtils.isEmpty(entity.getPortraitUrl())) {
			Intent openCameraIntent = new Intent(AdministrationActivity.this, CaptureActivity.class);
			openCameraIntent.putExtra("sendType", mType);
			startActivityForResult(openCameraIntent, 0);
		} else {
			ToastUtil.showMessage("请先设置头像!");
		}

	}

	/**
	 * Opens the scanner with no "sendType" extra, so HandleScanResult reads 0 from Bundle.getInt
	 * and takes its default branch.
	 */
	public void toCaptureActivity(final int mtype) {
		Intent openCameraIntent = new Intent(AdministrationActivity.this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 0);
	}

	/**
	 * Bound to the looper of the thread that builds the activity. HANDLER_FINISH (1) finishes the
	 * screen; HandleScanResult sends a literal 1 after starting the next screen. CLOSE_DIALOG (3)
	 * closes the loading dialog tagged with this class's simple name and is posted by
	 * UnbindMentong.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case HANDLER_FINISH:
					finish();
					break;

				case CLOSE_DIALOG:
					DialogUtils.closeLoadingDialog(AdministrationActivity.class.getSimpleName());
					break;

				default:
					break;
			}
		}

	};
	private final int HANDLER_FINISH = 1;
	private final int CLOSE_DIALOG = 3;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code is accepted; cancelled scans are ignored.
		if (resultCode == Activity.RESULT_OK) {
			HandleScanResult(data, AdministrationActivity.this, mHandler);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "update_list" rebuilds the device list. "update_friendlist" rebuilds the friend list
			// and, when the extra names a new mentong, queries its device points.
			if (intent.getAction() != null && intent.getAction().equals(receive_action)) {
				notifyDeviceList();
			} else if (intent.getAction() != null && intent.getAction().equals(friend_add_action)) {
				notifyFriendList();
				long friendhoocaId = intent.getLongExtra("friendhoocaId", 0);
				// A positive "friendhoocaId" marks a newly added mentong. It is queried with the
				// "addfriensucess" tag and no loading dialog.
				if (friendhoocaId > 0) {
					SendDataInfoManage manage = new SendDataInfoManage();
					String friendJID = friendhoocaId + ApplicationContacts.XMPP_DOMAIN_AUTO;
					manage.sendJson_mtUpdatePointInfo(friendJID, "query", "addfriensucess", null, null, false, null,
							null);
				}
			}
		}
	};

	/**
	 * Queries again, installs a new adapter and then calls refreshNoItems. When there is content,
	 * that call runs setAdapter, which replaces the adapter once more, so the final refresh goes
	 * to whichever adapter the field holds by then.
	 */
	private void notifyDeviceList() {
		if (mType == DeviceEnum.DeviceType.SWITCH.getDeviceTypeId()) {
			Map<String, Object> map = getDeviceMap(ECApplication.getMainMentong());
			mapAdapter = new DeviceMapAdapter(map, this);
			list_administration.setAdapter(mapAdapter);
			refreshNoItems();
			mapAdapter.refresh(map);
		} else if (mType == DeviceEnum.DeviceType.GAS.getDeviceTypeId()) {
			List<DeviceListEntity> devicequery = Devicequery(mType);
			mGasAdapter = new DeviceGasAdapter(devicequery, this);
			list_administration.setAdapter(mGasAdapter);
			refreshNoItems();
			mGasAdapter.refresh(devicequery);
		} else {
			devicelist = Devicequery(mType);
			mAdapter = new DeviceAdapter(devicelist, this);
			list_administration.setAdapter(mAdapter);
			refreshNoItems();
			mAdapter.refresh((ArrayList<DeviceListEntity>) devicelist);
		}
	}

	/**
	 * Same rebuild as notifyDeviceList, but for the friend table.
	 */
	private void notifyFriendList() {
		friendlist = friendquery();
		friendListAdapter = new FriendListAdapter(friendlist, this);
		list_administration.setAdapter(friendListAdapter);
		refreshNoItems();
		friendListAdapter.refresh((ArrayList<FriendEntity>) friendlist);
	}

	private void refreshNoItems() {
		// Example: mType 3 with an empty devicelist but a map of two entries still shows the list.
		// friendlist counts only when mType is 1.
		if ((mType != -1 && devicelist.size() != 0) || map.size() != 0 || (mType == 1 && friendlist.size() != 0)) {
			list_administration.setVisibility(View.VISIBLE);
			NoItems.setVisibility(View.GONE);
			setAdapter();
		} else {
			list_administration.setVisibility(View.GONE);
			NoItems.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Queries the given type under the main mentong and assigns the result to devicelist as well
	 * as returning it.
	 */
	private List<DeviceListEntity> Devicequery(int type) {
		DevicesDBManager manager = new DevicesDBManager();
		devicelist = manager.queryAll(type, ECApplication.getMainMentong());
		return devicelist;
	}

	private List<FriendEntity> friendquery() {
		FriendListDBManager dbManager = new FriendListDBManager();
		return dbManager.getAllFriend();
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: clears instance, closes any loading dialog tagged with this
		// class and unregisters the receiver.
		instance = null;
		DialogUtils.closeLoadingDialog(AdministrationActivity.class.getSimpleName());
		unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param data
	 * @param context
	 * @param handler
	 */
	public static void HandleScanResult(Intent data, Context context, Handler handler) {
		// Static, so other screens can call it with any Context and an optional handler. It
		// expects a "result" JSON string and a "sendType" int. Invalid JSON, or a missing "id" or
		// branch key, ends in the "无法识别的二维码" toast.
		Bundle bundle = data.getExtras();
		String scanResult = bundle.getString("result");

		int sendtype = bundle.getInt("sendType");
		System.out.println("this scanResult is : " + scanResult);
		System.out.println("this sendtype is : " + sendtype);

		JSONObject jo;
		try {
			jo = new JSONObject(scanResult);
			int id = jo.getInt("id");
			System.out.println("this  is : " + id);

			// sendType 1 (the mentong screen) acts only on id 1; every other id gets a toast
			// pointing to the sub-device scan entry.
			switch (sendtype) {
				case 1:
					switch (id) {
						case 1:

							String jid = jo.getString("jid");
							String[] spStr = jid.split("@");

							// The JID must split on "@" into exactly two parts: "123@host"
							// proceeds, while "123" or "a@b@c" are ignored without a message.
							if (spStr.length == 2) {
								XmppAddFriend s = new XmppAddFriend();
								System.out.println("this jid is : " + jid);
								s.sendJson_queryRoleFromMenTong1(jid, context);
								// Opens a new copy of this screen on the friend list. Message 1
								// then finishes the calling screen when a handler was passed.
								Intent mtintent = new Intent(context, AdministrationActivity.class);
								mtintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mtintent.putExtra("type", 1);
								context.startActivity(mtintent);
								if (handler != null)
									handler.sendEmptyMessage(1);
							}
							break;
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							ToastUtil.showMessage("请使用 我->扫一扫添加子设备");
							break;
						default:
							ToastUtil.showMessage("请使用 我->扫一扫添加子设备");
							break;
					}
					break;

				default:
					// Default routing: id 1 is a mentong, 2 is a Wi-Fi access point and 3 to 7 are
					// sub-devices. Any other id does nothing.
					switch (id) {
						case 1:
							String jid = jo.getString("jid");
							String[] spStr = jid.split("@");

							if (spStr.length == 2) {
								XmppAddFriend s = new XmppAddFriend();
								System.out.println("this jid is : " + jid);
								s.sendJson_queryRoleFromMenTong1(jid, context);
								Intent mtintent = new Intent(context, AdministrationActivity.class);
								mtintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mtintent.putExtra("type", 1);
								context.startActivity(mtintent);
								if (handler != null)
									handler.sendEmptyMessage(1);
							}
							break;
						case 2:
							// The Wi-Fi receiver is registered and a scan started before
							// connecting.
							Configure.registerReceiver(ECApplication.app_context);
							Configure.startScanWifi();
							String apInfo = jo.getString("apInfo");
							// "abc@xyz" connects to SSID "abc" with password "xyz". With no "@",
							// or with more than one, the whole string goes as the second argument
							// with a null SSID. ChooseWifiListActivity opens either way, with
							// "isfail" set on failure.
							String[] spStr1 = apInfo.split("@");
							boolean result;
							if (spStr1.length == 2) {
								String ssid = spStr1[0];
								String pwd = spStr1[1];
								result = WifiAdmin.getInstance().apConnect(ssid, pwd);
							} else {
								result = WifiAdmin.getInstance().apConnect(null, apInfo);
							}

							Intent intentNew = new Intent(context, ChooseWifiListActivity.class);
							intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentNew.putExtra("apInfo", apInfo);
							if (result) {
								Toast.makeText(context, "连接成功!", Toast.LENGTH_LONG).show();
							} else {
								intentNew.putExtra("isfail", true);
								Toast.makeText(context, "连接失败，请重新扫描!", Toast.LENGTH_LONG).show();
							}
							context.startActivity(intentNew);
							if (handler != null)
								handler.sendEmptyMessage(1);
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							/**
							 * 检测是否有绑定门童后才能添加智能开关设备
							 */
							FriendListDBManager fdb = new FriendListDBManager();
							// Adding a sub-device needs a bound mentong.
							if (fdb.getAllFriend() == null || fdb.getAllFriend().size() == 0) {
								ToastUtil.showMessage(R.string.ask_for_mentong);
							} else {

								long sn = jo.getLong("sn");
								int count = jo.getInt("count");
								DevicesDBManager ddb = new DevicesDBManager();
								List<DeviceListEntity> m1list = ddb.queryByDeviceSn(sn, id);
								// If the stored rows for this sn and id already number count, the
								// code counts as fully added and the re-add dialog appears. With
								// count 3, three stored rows bring up the dialog, while two rows
								// or a null list go on to DeviceSettingActivity.
								if (m1list != null && m1list.size() == count) {
									ScanResultUtils resultUtils = new ScanResultUtils();
									resultUtils.showReAddDialog(id, sn, count, scanResult, context);
								} else {

									Intent intent = new Intent(context, DeviceSettingActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("id", id);
									intent.putExtra("sn", sn);
									intent.putExtra("count", count);
									intent.putExtra("scanResult", scanResult);
									context.startActivity(intent);
									if (handler != null)
										handler.sendEmptyMessage(1);
								}
							}

							break;
					}
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showMessage("无法识别的二维码");
		}

	}

	/**
	 * 此方法用于解绑绑定的门童
	 * 
	 * @param friendEltelixId
	 */
	public void UnbindMentong(long friendEltelixId) {
		// 删除数据库的门童资料
		deleteMtByFriendEltelixId(friendEltelixId);
		// 删除录音数据库里此门童的录音消息数据
		RecordWordsDBManager dbManager = new RecordWordsDBManager();
		// Runs after the friend row is deleted: removes this mentong's voice records for the
		// current account by mp3 name. The current account id must parse as a long.
		List<RecordWordsDbEntity> queryByMengtong = dbManager.queryByMengtong(friendEltelixId,
				Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId()));
		if (queryByMengtong != null && queryByMengtong.size() > 0) {
			for (RecordWordsDbEntity recordWordsDbEntity : queryByMengtong) {
				dbManager.DeleteRecordWordBymp3Name(recordWordsDbEntity.getMp3Name());
			}
		}

		// 删除缓存在本地的背景图片
		MtSwitchViewDBManager manager = new MtSwitchViewDBManager();
		// Drops the switch-view templates and the cached folder path_save/<account>/<mentong>.
		manager.deleteTemplateByMentongSn(friendEltelixId);
		String path = ViewParse.path_save + "/" + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/"
				+ friendEltelixId;
		File fileSave = new File(path);
		// For a folder, the children are deleted first and delFileOrDerectory then removes the
		// path itself; a plain file is just deleted.
		if (fileSave.isDirectory()) {
			File[] files = fileSave.listFiles();
			for (File file : files) {
				FileUtils.delFileOrDerectory(file.getAbsolutePath());
			}
		} else {
			fileSave.delete();
		}
		FileUtils.delFileOrDerectory(path);

		// 取消订阅此门童的通知
		EltelixAsmack.getInstance().unSubscribeMenTongNotify(friendEltelixId);
		// Sent last, through mHandler, so the loading dialog closes on the handler's thread once
		// local cleanup is done.
		mHandler.sendEmptyMessage(CLOSE_DIALOG);
	}

	/**
	 * 根据门童hoocaid 删除该门童信息
	 * 
	 * @param hoocaid
	 * @return
	 */
	private int deleteMtByFriendEltelixId(long hoocaid) {
		// Returns the database deletion count. Zero shows the failure toast and skips everything
		// else.
		FriendListDBManager fdb = new FriendListDBManager();
		int result = fdb.deleteMtByFriendEltelixId(hoocaid);
		if (result != 0) {
			// When the main mentong was deleted, the first remaining friend is promoted by setting
			// groupId 7 and saving. MainMentong takes its id only if the save succeeds; otherwise,
			// or with no friends left, it stays 0.
			if (fdb.getMainFriend() == null) {
				ECApplication.MainMentong = 0;
				List<FriendEntity> friendlist = fdb.getAllFriend();
				if (friendlist != null && friendlist.size() > 0) {
					friendlist.get(0).setGroupId(7);
					boolean insertOrUpdate_FriendList = fdb.insertOrUpdate_FriendList(friendlist.get(0));
					if (insertOrUpdate_FriendList) {
						ECApplication.MainMentong = friendlist.get(0).getFriendEltelixId();
					}

				}
			}

			// "update_friendlist" reaches this screen's own receiver. It carries no
			// "friendhoocaId", so no query is sent.
			ECApplication.app_context.sendBroadcast(new Intent("update_friendlist"));

			ECApplication.app_context.sendBroadcast(new Intent("com.update.ui.action"));
			DevicesDBManager ddb = new DevicesDBManager();
			// The record-list and device-list refreshes, and the reset of Fragment2.mtsn, happen
			// only when at least one device row belonged to this mentong.
			if (ddb.deleteDeviceByFriendEltelixId(hoocaid) != 0) {
				Fragment2.mtsn = 0;
				ECApplication.app_context.sendBroadcast(new Intent("update_recordwordlist"));
				ECApplication.app_context.sendBroadcast(new Intent("update_list"));
			}
		} else {
			ToastUtil.showMessage(R.string.delete_fail);
		}
		return result;
	}

	/**
	 * dp转px
	 *
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Example: 90 dp at density 2.0 gives 180 px; any fraction is truncated by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 验证门童邀请码通过，向门童发起queryRole及握手请求
	 * 
	 * @param friendJid
	 */
	public void checkInviteCodeOk(String friendJid) {
		// Sends the same queryRole handshake used after scanning a mentong QR code, this time to
		// the JID whose invite code was accepted.
		XmppAddFriend s = new XmppAddFriend();
		s.sendJson_queryRoleFromMenTong1(friendJid, this);

	}
}
