/*
 * Drives the voice-message tab: the user picks a target from a horizontal gallery, holds the
 * microphone image to record, releases it to end the recording and confirm sending, and taps list
 * rows to play saved recordings. The selected target's serial (static mtsn) and name (mtName) are
 * set by the gallery selection and read by recording, list loading and video calling. A broadcast
 * receiver registered in initRecyclerViews reloads the list from the database on list-update,
 * friend-list, login and logout actions, and each list update also starts a background pass that
 * deletes every file listed in the account's remote record directory. Four text tabs switch which
 * panels are visible, and the timed tab's month gallery resizes the day picker to the chosen
 * month.
 */
package com.eltelix.user.module.record;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileQueryApi;
import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.activity.MainFragmentActivity;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.fragment.PickerView;
import com.eltelix.user.module.login.LoginActivity;
import com.eltelix.user.module.record.common.GalleryAdapter;
import com.eltelix.user.module.record.common.HorizontalList;
import com.eltelix.user.module.record.recordImmediate.AdapterRecordImmediately;
import com.eltelix.user.module.record.recordImmediate.AdapterRecordImmediately.OnRecyclerViewItemClickListener;
import com.eltelix.user.module.record.recordImmediate.ListItemRecordImmediately;
import com.eltelix.user.module.setting.activity.Fragment4;
import com.eltelix.user.module.setting.adapter.GalleryAdapter1;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ImageTools;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.eltelix.user.yuntongxun.activity.VideoCallOutActivity;
import com.eltelix.user.yuntongxun.common.SDKHelper;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//tab2留言主体

public class Fragment2 extends Fragment implements OnClickListener {

	public static final String TAG=Fragment2.class.getSimpleName();
	/**
	 * Set to true just before a background XMPP login is started from a video-call tap; this class
	 * never sets it back to false.
	 */
	public static volatile boolean isVideoLogining = false;
	private View fragmentview;
	private ListView listView;
	private TextView tv_immediate, tv_timing_message, tv_cycle, tv_history;
	private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7;
	private ImageView imageView;
	private ImageView imageview_video;
	private View view1, view2, view_week, view_gallery1;
	private LinearLayout ll_choice, ll_pickerview, ll_pickerview2, ll_time, ll_time2, ll_repeat, ll_week;
	PickerView day_pickerview, hour_pickerview, minute_pickerview, hour_pickerview2, minute_pickerview2;
	private ImageView iv2;
	private Gallery gallery1;
	private TextView record_notice, record_notice2;
	/**
	 * Eagerly created shared instance returned by getInstance.
	 */
	private static final Fragment2 tab2 = new Fragment2();
	private Gallery Horizentallistgallery;
	private RecyclerView recycler_horizentallist;
	private RecyclerView recycler_recordimmediate;
	private MainFragmentActivity activity;
	/**
	 * Actions the receiver listens for. receive_action is also broadcast by this class after a
	 * gallery selection or a missing file, so those paths reload the list through the receiver.
	 * friend_add_action and login_sucess are built by concatenation and equal "update_friendlist"
	 * and "login.sucess".
	 */
	private String receive_action = "update_recordwordlist";
	private String logout_action = "com.eltelix.logout";
	private String friend_add_action = "update_friend" + "list";
	private String login_sucess = "login" + ".sucess";
	
	private AudioManager audioManager;
	/**
	 * Speaking animation of the row that is playing, taken from that row's iv1 background; it is
	 * stopped when another row starts, when playback completes, when a recording starts or when
	 * the fragment is hidden.
	 */
	private AnimationDrawable ad;
	/**
	 * Latest list built by showFromRecordwordList inside the receiver; it stays null until the
	 * first broadcast arrives.
	 */
	private ArrayList<ListItemRecordImmediately> items;
	private AdapterRecordImmediately adapter;
	private GalleryAdapter adapter_gallery;
	public String mtName;
	/**
	 * Serial of the selected gallery entry, shared statically; 0 means nothing is selected, and
	 * recording, video calling and the short click check for 0 and show ask_for_mentong instead.
	 */
	public static long mtsn=0L;
	private Boolean playResultlist = true;
	/**
	 * Result type of each loaded record, index-aligned with the list rows because
	 * showFromRecordwordList clears it and appends one entry per row.
	 */
	private ArrayList<Integer> listsendResult = new ArrayList<Integer>();
	/**
	 * mPlayer plays the start tip before a recording; mediaPlayer plays saved recordings from the
	 * list.
	 */
	private MediaPlayer mPlayer = null, mediaPlayer;
	/**
	 * Handler bound to the looper of the thread that creates this fragment, handed to
	 * RecordApi.recordSend.
	 */
	private Handler mSendRecordHandler = new Handler();
	private AudioManager mAudioManager;
	String mp3FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jack.mp3";

	// 当前门童的留言记录
	public static List<RecordWordsDbEntity> listRecordWords = new ArrayList<RecordWordsDbEntity>();
	/**
	 * Month string from galleryAdapter1.months for the selected gallery1 item; initView1 parses it
	 * with Integer.parseInt.
	 */
	String display_month;// 用来保存月份(存储Gallery中被选中的月份)
	/**
	 * Kept one above the number of days in display_month, because initView fills the day picker
	 * with j from 1 while j < day_number; a 31-day month gives 32 and yields 01 to 31.
	 */
	int day_number;// 用来保存天数(获得特定月份的天数之和)
	int year_number;// 用来保存年份

	/**
	 * Month gallery adapter; its months array supplies display_month and setSelectItem marks the
	 * chosen position.
	 */
	private GalleryAdapter1 galleryAdapter1;
	/**
	 * True from the start of a long press until the next short click handles it; shortClick uses
	 * it to tell the end of a recording from a plain tap.
	 */
	private boolean longClickFlag = false;
	public static Fragment2 getInstance() {
		return tab2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflates the tab, fills the target gallery, wires all listeners and, inside
		// initRecyclerViews, registers the broadcast receiver that onDestroy unregisters.
		fragmentview = inflater.inflate(R.layout.tab02, container, false);
		recycler_recordimmediate = (RecyclerView) fragmentview.findViewById(R.id.record_list_immediate);
		record_notice = (TextView) fragmentview.findViewById(R.id.record_notice);
		record_notice2 = (TextView) fragmentview.findViewById(R.id.record_notice2);
		Horizentallistgallery = (Gallery) fragmentview.findViewById(R.id.horizental_list);
		// An empty current id means no account is signed in: the gallery gets no adapter and only
		// the first notice is shown.
		if (CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {
			record_notice.setVisibility(View.VISIBLE);
			record_notice2.setVisibility(View.GONE);
		}else{
			adapter_gallery = new GalleryAdapter(getActivity(), HorizontalList.getInstance().initDatas(), HorizontalList.getInstance().getCurrentSNlist());
			Horizentallistgallery.setAdapter(adapter_gallery);
			// record_notice shows when there are no gallery entries; record_notice2 shows when
			// entries exist but the database reports no records. The receiver applies the same two
			// rules.
			record_notice.setVisibility(HorizontalList.getInstance().getItemsSize() == 0 ? View.VISIBLE : View.GONE);
			record_notice2.setVisibility(!HaveRecord() && HorizontalList.getInstance().getItemsSize() != 0 ? View.VISIBLE : View.GONE);
		}
		galleryAdapter1 = new GalleryAdapter1(getActivity());
		Horizentallistgallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting an entry updates the static selection and broadcasts
				// update_recordwordlist, so the receiver reloads the list for the new mtsn.
				mtsn=Long.parseLong(HorizontalList.getInstance().getCurrentSNlist().get(position));
				mtName=HorizontalList.getInstance().getCurrentSnName().get(position);
				ECApplication.app_context.sendBroadcast(new Intent("update_recordwordlist"));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The items field is still null here; initRecyclerViews ignores that argument and builds
		// its list from the database.
		initRecyclerViews(recycler_recordimmediate, getActivity(),items);
		// Only the year is used, for the February length in initView1.
		Time time = new Time("GMT+8");// GMT+8
		time.setToNow();
		year_number = time.year;
		btn1 = (Button) fragmentview.findViewById(R.id.btn_sunday);
		btn1.setOnClickListener(this);
		btn2 = (Button) fragmentview.findViewById(R.id.btn_monday);
		btn2.setOnClickListener(this);
		btn3 = (Button) fragmentview.findViewById(R.id.btn_tuesday);
		btn3.setOnClickListener(this);
		btn4 = (Button) fragmentview.findViewById(R.id.btn_wednesday);
		btn4.setOnClickListener(this);
		btn5 = (Button) fragmentview.findViewById(R.id.btn_thursday);
		btn5.setOnClickListener(this);
		btn6 = (Button) fragmentview.findViewById(R.id.btn_friday);
		btn6.setOnClickListener(this);
		btn7 = (Button) fragmentview.findViewById(R.id.btn_saturday);
		btn7.setOnClickListener(this);

		imageView = (ImageView) fragmentview
				.findViewById(R.id.imageview);
		imageview_video = (ImageView) fragmentview
				.findViewById(R.id.imageview_video);
		tv_history = (TextView) fragmentview.findViewById(R.id.tv_history);
		tv_history.setOnClickListener(this);
		listView = (ListView) fragmentview.findViewById(R.id.list_history);

		tv_immediate = (TextView) fragmentview
				.findViewById(R.id.tv_immediate);
		tv_immediate.setOnClickListener(this);
		tv_timing_message = (TextView) fragmentview
				.findViewById(R.id.tv_timing_message);
		tv_timing_message.setOnClickListener(this);
		tv_cycle = (TextView) fragmentview
				.findViewById(R.id.tv_cycle);
		tv_cycle.setOnClickListener(this);

		ll_choice = (LinearLayout) fragmentview
				.findViewById(R.id.ll_choice);
		ll_time = (LinearLayout) fragmentview.findViewById(R.id.ll_time);
		view1 = fragmentview.findViewById(R.id.view1);
		ll_repeat = (LinearLayout) fragmentview
				.findViewById(R.id.ll_repeat);
		ll_week = (LinearLayout) fragmentview
				.findViewById(R.id.ll_week);
		view_week = fragmentview.findViewById(R.id.view_week);
		ll_time2 = (LinearLayout) fragmentview
				.findViewById(R.id.ll_time2);
		view2 = fragmentview.findViewById(R.id.view2);

		gallery1 = (Gallery) fragmentview.findViewById(R.id.gallery1);
		view_gallery1 = fragmentview.findViewById(R.id.view_gallery1);

		gallery1.setAdapter(galleryAdapter1);

		ll_pickerview2 = (LinearLayout) fragmentview.findViewById(R.id.ll_pickerview2);
		ll_pickerview = (LinearLayout) fragmentview.findViewById(R.id.ll_pickerview);
		// 日、时、分选择器
		day_pickerview = (PickerView) fragmentview.findViewById(R.id.day_pickerview);
		hour_pickerview = (PickerView) fragmentview.findViewById(R.id.hour_pickerview);
		hour_pickerview2 = (PickerView) fragmentview.findViewById(R.id.hour_pickerview2);
		minute_pickerview = (PickerView) fragmentview.findViewById(R.id.minute_pickerview);
		minute_pickerview2 = (PickerView) fragmentview.findViewById(R.id.minute_pickerview2);

		// Pickers hold two-digit strings: days 01 to 31, hours 00 to 23, minutes 00 to 59. The day
		// list is replaced with the month's own length once a month is chosen in gallery1.
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		List<String> list3 = new ArrayList<String>();
		for (int i = 1; i < 32; i++) {
			list1.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 24; i++) {
			list2.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 60; i++) {
			list3.add(i < 10 ? "0" + i : "" + i);
		}
		day_pickerview.setData(list1);
		hour_pickerview.setData(list2);
		minute_pickerview.setData(list3);
		// 周期下面的时间选择
		hour_pickerview2.setData(list2);
		minute_pickerview2.setData(list3);

		imageView.setOnClickListener(this);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
				case R.id.imageview:
					// Not signed in opens the login screen; no selection shows a prompt; otherwise
					// any playing row animation is stopped, the recording state is entered and the
					// start tip from assets is played.
					if (CurrentAccountInfoSharePreferce
							.getCurrentEltelixId().equals("")) {								
						Intent in = new Intent(ECApplication.app_context,LoginActivity.class);
						startActivity(in);
					
					}else{
						if(mtsn==0L){
							ToastUtil.showMessage(R.string.ask_for_mentong);
						}else{						
							if(ad != null) {
								ad.stop();
								if (adapter != null) {
									adapter.refresh();
								}
							}
							// Sets longClickFlag and disables clicks before the tip plays, so the
							// next short click is taken as the end of the recording.
							longClickBegin();
							Log.i(TAG,"LongClick");
							// The earlier tip player is released before a new one is made, so only
							// one tip player exists at a time.
							if(mPlayer!=null){
								mPlayer.release();
							}
							mPlayer = new MediaPlayer();
							try {
								AssetFileDescriptor afd = getActivity().getAssets().openFd("record_start_tip.mp3");
								mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
								mPlayer.prepare();
								mPlayer.start();
								// Recording starts only after the tip finishes, and only if the
								// user has not released yet: shortClick sets isEnd before this can
								// fire, so a release during the tip skips recordBegin.
								mPlayer.setOnCompletionListener(new OnCompletionListener() {									
									@Override
									public void onCompletion(MediaPlayer mp) {
										if(!isEnd){
											RecordApi.getInstance().recordBegin(getActivity(), mtsn,null);
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}	
					}
					break;
				}

				return false;
			}
		});
		// Starts with no recording in progress.
		setLongClickFlag(false);
		imageview_video.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {								
					Intent in = new Intent(ECApplication.app_context,LoginActivity.class);
					startActivity(in);
				}else{
					if (mtsn == 0L) {
						ToastUtil.showMessage(R.string.ask_for_mentong);
					}else{
						// Without an authenticated XMPP connection the tap only starts a
						// background login and sets isVideoLogining; otherwise mOnRLYStateListener
						// is registered first and then the remote-login request is sent.
						if(EltelixAsmack.xmppConnection == null || !EltelixAsmack.xmppConnection.isAuthenticated()) {
							long userEltelixId = Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
							isVideoLogining  = true;
							ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false,userEltelixId, ApplicationContacts.getXmppPwd(CurrentAccountInfoSharePreferce.getCurrentEltelixId())));
						} else {
							ECApplication.mSDKHelper.setOnRLYStateListener(mOnRLYStateListener);
							requestLoginRLY();
						}
					}
				}
			}
		});
		
		return fragmentview;
	}
	
	
	private void initView() {
		// Called each time the timed tab is opened; it sets the listener again, replacing the
		// previous one.
		gallery1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				galleryAdapter1.setSelectItem(position);//设置被选中的位置
				// The position is wrapped with modulo over months.length, so any gallery position
				// maps to a month.
				Log.d("aa",galleryAdapter1.months[position % galleryAdapter1.months.length]);
				display_month=galleryAdapter1.months[position % galleryAdapter1.months.length];
				initView1();
				List<String> list1 = new ArrayList<String>();
				// For "02" in a year where initView1 gives 30, j runs from 1 to 29 and the picker
				// holds 01 to 29.
				for (int j = 1; j < day_number; j++) {
					list1.add(j < 10 ? "0" + j : "" + j);
				}
				day_pickerview.setData(list1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	
	private void initView1() {
		// 31-day months get 32, 30-day months 31 and February 30 or 29, each one above the real
		// day count for initView's exclusive loop; any other value leaves day_number unchanged.
		if (Integer.parseInt(display_month) == 1
				|| Integer.parseInt(display_month) == 3
				|| Integer.parseInt(display_month) == 5
				|| Integer.parseInt(display_month) == 7
				|| Integer.parseInt(display_month) == 8
				|| Integer.parseInt(display_month) == 10
				|| Integer.parseInt(display_month) == 12) {
			day_number = 32;
		} else if (Integer.parseInt(display_month) == 4
				|| Integer.parseInt(display_month) == 6
				|| Integer.parseInt(display_month) == 9
				|| Integer.parseInt(display_month) == 11) {
			day_number = 31;
		} else if (Integer.parseInt(display_month) == 2) {
			// February gets 30 (29 days) when the year is divisible by 4 and not by 100, or is
			// divisible by 100; otherwise it gets 29 (28 days).
			if (year_number % 4 == 0 && year_number % 100 != 0
					|| year_number % 100 == 0) {
				day_number = 30;
			} else {
				day_number = 29;
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		// Every click first checks sign-in; with no current id it opens the login screen and does
		// nothing else.
		if (CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {								
			Intent in = new Intent(ECApplication.app_context,LoginActivity.class);
			startActivity(in);
		}else{		
			switch (v.getId()) {
			case R.id.imageview:
				shortClick();
				break;

			// History shows only listView and hides every other panel, including the target
			// gallery and the recording list.
			case R.id.tv_history:
					// 当前点击布局
					ll_choice.setVisibility(View.GONE);
					gallery1.setVisibility(View.GONE);
					view_gallery1.setVisibility(View.GONE);
					ll_time.setVisibility(View.GONE);
					ll_pickerview.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
					ll_repeat.setVisibility(View.GONE);
					ll_week.setVisibility(View.GONE);
					ll_time2.setVisibility(View.GONE);
					ll_pickerview2.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
					view_week.setVisibility(View.GONE);
					Horizentallistgallery.setVisibility(View.GONE);
					recycler_recordimmediate.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The chosen tab gets orange text and white_bg, and the other three get grey
					// text and no background; each tab case repeats this pattern for its own tab.
					tv_history.setTextColor(0xfff59473);
					tv_timing_message.setTextColor(0xff7f7f7f);
					tv_cycle.setTextColor(0xff7f7f7f);
					tv_immediate.setTextColor(0xff7f7f7f);
					tv_history.setBackgroundResource(R.drawable.white_bg);
					ImageTools.setBackground(tv_timing_message, null);
					ImageTools.setBackground(tv_cycle, null);
					ImageTools.setBackground(tv_immediate, null);						
				
				break;

			// Immediate shows the target gallery, the recording list and ll_choice, and hides the
			// date, cycle and history panels.
			case R.id.tv_immediate:
				Horizentallistgallery.setVisibility(View.VISIBLE);
				recycler_recordimmediate.setVisibility(View.VISIBLE);
					ll_choice.setVisibility(View.VISIBLE);
					gallery1.setVisibility(View.GONE);
					view_gallery1.setVisibility(View.GONE);
					ll_time.setVisibility(View.GONE);
					ll_pickerview.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
					ll_repeat.setVisibility(View.GONE);
					ll_week.setVisibility(View.GONE);
					ll_time2.setVisibility(View.GONE);
					ll_pickerview2.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
					view_week.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					// 点击后改变某些背景和显示某些控件
					tv_immediate.setTextColor(0xfff59473);
					tv_timing_message.setTextColor(0xff7f7f7f);
					tv_cycle.setTextColor(0xff7f7f7f);
					tv_history.setTextColor(0xff7f7f7f);
					tv_immediate.setBackgroundResource(R.drawable.white_bg);
					ImageTools.setBackground(tv_timing_message, null);
					ImageTools.setBackground(tv_cycle, null);
					ImageTools.setBackground(tv_history, null);
				

				break;

			// Timed shows the month gallery and the day, hour and minute pickers; initView
			// installs the month listener that resizes the day picker.
			case R.id.tv_timing_message:
				Horizentallistgallery.setVisibility(View.VISIBLE);
				recycler_recordimmediate.setVisibility(View.GONE);
					ll_choice.setVisibility(View.VISIBLE);
					gallery1.setVisibility(View.VISIBLE);
					initView();
					view_gallery1.setVisibility(View.VISIBLE);
					ll_time.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
					ll_repeat.setVisibility(View.GONE);
					ll_week.setVisibility(View.GONE);
					ll_time2.setVisibility(View.GONE);
					ll_pickerview2.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
					view_week.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					tv_timing_message.setTextColor(0xfff59473);
					tv_immediate.setTextColor(0xff7f7f7f);
					tv_cycle.setTextColor(0xff7f7f7f);
					tv_history.setTextColor(0xff7f7f7f);
					tv_timing_message.setBackgroundResource(R.drawable.white_bg);
					ImageTools.setBackground(tv_immediate, null);
					ImageTools.setBackground(tv_cycle, null);
					ImageTools.setBackground(tv_history, null);
					ll_pickerview.setVisibility(View.VISIBLE);

				break;

			// Cycle shows the weekday row and the second hour and minute pickers, and hides the
			// recording list and the month gallery.
			case R.id.tv_cycle:
				Horizentallistgallery.setVisibility(View.VISIBLE);
				recycler_recordimmediate.setVisibility(View.GONE);
				ll_choice.setVisibility(View.VISIBLE);
				gallery1.setVisibility(View.GONE);
				view_gallery1.setVisibility(View.GONE);
				ll_time.setVisibility(View.GONE);
				ll_pickerview.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				ll_repeat.setVisibility(View.VISIBLE);
				ll_week.setVisibility(View.VISIBLE);
				ll_time2.setVisibility(View.VISIBLE);
				ll_pickerview2.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view_week.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tv_cycle.setTextColor(0xfff59473);
				tv_timing_message.setTextColor(0xff7f7f7f);
				tv_immediate.setTextColor(0xff7f7f7f);
				tv_history.setTextColor(0xff7f7f7f);
				tv_cycle.setBackgroundResource(R.drawable.white_bg);
				ImageTools.setBackground(tv_timing_message, null);
				ImageTools.setBackground(tv_immediate, null);
				ImageTools.setBackground(tv_history, null);
				break;

			case R.id.btn_sunday:
				// A weekday button keeps its selected state only in its background: null means not
				// selected, so each click toggles between week2_bg with white text and no
				// background with black text.
				if (btn1.getBackground() == null) {
					// 未选中：设置选中背景和白色文字
					btn1.setBackgroundResource(R.drawable.week2_bg);
					btn1.setTextColor(Color.WHITE);
				} else {
					// 已选中：清除背景，恢复黑色文字
					ImageTools.setBackground(btn1, null);
					btn1.setTextColor(Color.BLACK);
				}
				break;

			case R.id.btn_monday:
				if (btn2.getBackground() == null) {

					btn2.setBackgroundResource(R.drawable.week2_bg);
					btn2.setTextColor(Color.WHITE);

				} else {

					ImageTools.setBackground(btn2, null);
					btn2.setTextColor(Color.BLACK);
				}
				break;

			case R.id.btn_tuesday:
				if (btn3.getBackground() == null) {

					btn3.setBackgroundResource(R.drawable.week2_bg);
					btn3.setTextColor(Color.WHITE);

				} else {

					ImageTools.setBackground(btn3, null);
					btn3.setTextColor(Color.BLACK);
				}
				break;

			case R.id.btn_wednesday:
				if (btn4.getBackground() == null) {

					btn4.setBackgroundResource(R.drawable.week2_bg);
					btn4.setTextColor(Color.WHITE);
				} else {

					ImageTools.setBackground(btn4, null);
					btn4.setTextColor(Color.BLACK);
				}
				break;

			case R.id.btn_thursday:
				if (btn5.getBackground() == null) {

					btn5.setBackgroundResource(R.drawable.week2_bg);
					btn5.setTextColor(Color.WHITE);
				} else {

					ImageTools.setBackground(btn5, null);
					btn5.setTextColor(Color.BLACK);
				}
				break;

			case R.id.btn_friday:
				if (btn6.getBackground() == null) {

					btn6.setBackgroundResource(R.drawable.week2_bg);
					btn6.setTextColor(Color.WHITE);
				} else {

					ImageTools.setBackground(btn6, null);
					btn6.setTextColor(Color.BLACK);
				}
				break;

			case R.id.btn_saturday:
				if (btn7.getBackground() == null) {

					btn7.setBackgroundResource(R.drawable.week2_bg);
					btn7.setTextColor(Color.WHITE);
				} else {

					ImageTools.setBackground(btn7, null);
					btn7.setTextColor(Color.BLACK);
				}
				break;
			}
		}
	}

	/**
	 * True between the end of a recording and the user's choice in the send dialog; the start
	 * tip's completion listener reads it to avoid starting a recording after the release.
	 */
	private boolean isEnd=false;
	/**
	 * 发送留言对话框
	 * @param recordTypeStr 显示在括号中的门童编号
	 * @param friendName 接收方名称，为空时显示为门童
	 * @param context
	 */
	private void showdialog_sendRecord(String recordTypeStr, String friendName,
			Context context) {
		// Not cancelable, so only the send or discard button closes it; the window is sized and
		// given define_dialog after show.
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		TextView input_dialog_title = (TextView) window.findViewById(R.id.input_dialog_title);
		input_dialog_title.setText("发送留言");
		LinearLayout send_record_dialog = (LinearLayout) window.findViewById(R.id.send_record_dialog);
		send_record_dialog.setVisibility(View.VISIBLE);
		TextView tv = (TextView) window.findViewById(R.id.text2);
		// With a serial but no name the label falls back to 门童, e.g. serial 1001 with no name
		// shows 门童(1001).
		if (recordTypeStr != null && friendName == null)
			friendName = "门童";
		tv.setText(friendName + "(" + recordTypeStr + ")");
		Button confirm_btn = (Button) window.findViewById(R.id.leftbutton);
		confirm_btn.setText("发送");
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending resets isEnd, shows a loading dialog and hands off to
				// RecordApi.recordSend with mSendRecordHandler before closing the dialog.
				isEnd = false;
				DialogUtils.showLoadingDialog("录音发送..", context);
				RecordApi.getInstance().recordSend(mSendRecordHandler,
						context);
				dlg.cancel();
			}
		});
		Button cancel_btn = (Button) window.findViewById(R.id.rightbutton);
		cancel_btn.setText("放弃");
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding resets isEnd and deletes the recorded file at RecordApi.mp3_filepath.
				isEnd = false;
				File file = new File(RecordApi.mp3_filepath);
				if (file.exists()) {
					file.delete();
				}
				dlg.cancel();
			}
		});
	}

	/**
	 * During a recording this stops the tip if it is still playing, sets isEnd and ends the
	 * recording; on success it opens the send dialog, otherwise it shows a failure toast and
	 * clears isEnd. Without a recording it only prompts when no target is selected. In every case
	 * the flag is cleared and the image becomes clickable again.
	 */
	private void shortClick() {
		Log.i(TAG,"shortClick");
		if(isLongClickFlag()) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
			}
			isEnd = true;
			if (RecordApi.getInstance().recordEnd()) {
				showdialog_sendRecord(String.valueOf(mtsn), mtName, getActivity());
			} else {
				isEnd = false;
				Toast.makeText(ECApplication.app_context, "录音失败", Toast.LENGTH_SHORT).show();
			}
		} else if(mtsn == 0L){
			ToastUtil.showMessage(R.string.ask_for_mentong);
		}
		if(mPlayer != null) {
			mPlayer.release();
		}
		setLongClickFlag(false);
		imageView.setClickable(true);
	}
	
	
	/**
	 * Sends the remote-login request addressed to mtsn plus XMPP_DOMAIN_AUTO, only when the XMPP
	 * connection is authenticated; the video tap registers mOnRLYStateListener before calling
	 * this.
	 */
	private void requestLoginRLY() {
		if (EltelixAsmack.xmppConnection != null&& EltelixAsmack.xmppConnection.isAuthenticated()) {
			Log.d(TAG, "xmppLoginSuc");
			SendDataInfoManage sendDataInfoManage = new SendDataInfoManage();
			sendDataInfoManage.sendJson_requestLoginRLY(mtsn+ ApplicationContacts.XMPP_DOMAIN_AUTO,getActivity());
		}
	}
	
	/**
	 * Shows a two-button prompt; the left button dismisses it and either starts a background XMPP
	 * login when not authenticated, or opens VideoCallOutActivity as an outgoing video call to
	 * mtsn.
	 */
	private void vioceOrVideoService() {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dlg.getWindow();
		int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
		int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
		window.setLayout(temp_width, temp_height);
		window.setContentView(R.layout.define_dialog);
		TextView input_dialog_title = (TextView) window.findViewById(R.id.input_dialog_title);
		TextView tv = (TextView) window.findViewById(R.id.select_mentong_function);
		tv.setVisibility(View.VISIBLE);
		input_dialog_title.setText("提示");
		Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
		buttonleft.setText("视频呼叫");
		Button buttonright = (Button) window.findViewById(R.id.rightbutton);
		buttonright.setText("取消");
		buttonleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 拨打视频找门童
				dlg.dismiss();
				if(EltelixAsmack.xmppConnection == null || !EltelixAsmack.xmppConnection.isAuthenticated()) {
					long userEltelixId = Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
					isVideoLogining  = true;
					ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false,userEltelixId, ApplicationContacts.getXmppPwd(CurrentAccountInfoSharePreferce.getCurrentEltelixId())));
				} else {					
					// Extras are the outgoing-call flag, the callee number as the mtsn string and
					// call type VIDEO in a bundle; mOnRLYStateListener builds the same three.
					Intent intent = new Intent(getActivity(),VideoCallOutActivity.class);
					// 添加VoIP呼出呼叫标识
					intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
					// 添加对方Voip号码
					intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", String.valueOf(mtsn));
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {dlg.dismiss();}
		});

	}

	//长按事件
	private void longClickBegin(){
		// Stops a playing saved recording so it does not sound over the tip and the recording.
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		setLongClickFlag(true);
		imageView.setClickable(false);
	}
	
	public boolean isLongClickFlag() {
		return longClickFlag;
	}
	
	public void setLongClickFlag (boolean longClickFlag) {
		this.longClickFlag = longClickFlag;
		Log.i(TAG,"setLongClickFlag: " + longClickFlag);
	}
	
	// 从recordword列表中加载。
	private ArrayList<ListItemRecordImmediately> showFromRecordwordList() {
		// Loads the rows for the current mtsn and the local account, replaces the static
		// listRecordWords and refills listsendResult in the same order. Returns an empty list when
		// nobody is signed in or the query returns null.
		String CurrentEltelixId = CurrentAccountInfoSharePreferce
				.getCurrentEltelixId(); 
		ArrayList<ListItemRecordImmediately> items = new ArrayList<ListItemRecordImmediately>();
		if (!CurrentEltelixId.equals("")) {

			int listcount = 0;
			RecordWordsDBManager rdb = new RecordWordsDBManager();

			long local_sn = AppAccountDBManager.getUserEltelixId();
			listRecordWords = rdb.queryByMengtong(mtsn, local_sn);

			AppAccountDBManager dbManager = new AppAccountDBManager();
			AppAccountEntity query_AppAccount = dbManager.query_AppAccount();
			listsendResult.clear();
			if (listRecordWords != null) {
				listcount = listRecordWords.size();
				for (int i = 0; i < listcount; i++) {
					ListItemRecordImmediately item = new ListItemRecordImmediately();
					// The account portrait is loaded again for each row from the stored portrait
					// URL.
					Bitmap bitmap = Fragment4
							.getLoacalBitmap(query_AppAccount.getPortraitUrl());
					item.setHead_img(bitmap);
					item.setStrech_record_image(0);
					// Duration is stored in milliseconds and shown in whole seconds by integer
					// division: 3500 gives 3.
					item.setDuration_time((int) listRecordWords.get(i)
							.getDurationTime() / 1000);
					item.setRecordTime(listRecordWords.get(i).getRecordTime());
					item.setMp3Name(listRecordWords.get(i).getMp3Name());
					item.setMp3Path(listRecordWords.get(i).getMp3Path());
					items.add(item);
					// 保存发送结果类型
					Integer resulttype = listRecordWords.get(i).getResultType();
					listsendResult.add(resulttype);
				}
				return items;
			}
		}
		return items;
	}

	// 用来 判定是不是有记录存在。
	public boolean HaveRecord() {
		// Asks RecordWordsDBManager.havaData whether any record is stored; no mtsn is passed, so
		// the answer does not depend on the selection.
		RecordWordsDBManager dbManager = new RecordWordsDBManager();
		return dbManager.havaData();
	}

	/**
	 * MediaPlayer.create returns an already prepared player, or null when the path cannot be
	 * opened; stop moves it to the stopped state, so the caller must prepare again before start.
	 */
	private MediaPlayer createLocalMp3(String path) {
		Uri uri = Uri.parse(path);
		MediaPlayer mp = MediaPlayer.create(getActivity(), uri);
		if (mp != null) {
			mp.stop();
		}
		return mp;
	}


	private ImageView iv_record;

	/**
	 * Builds the adapter from the database, installs the row-click playback handler, sets a
	 * vertical layout and registers mReceiver on the given context for the four actions.
	 */
	private void initRecyclerViews(RecyclerView mRecyclerview,
			Context context, ArrayList<ListItemRecordImmediately> items) {
		ArrayList<ListItemRecordImmediately> item_record = showFromRecordwordList();
		adapter = new AdapterRecordImmediately(item_record);
		adapter.setListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// The audio service is fetched once and kept; focus is requested on each tap so
				// mAudioFocusListener can pause or resume playback.
				if (mAudioManager == null) {
					mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				}
				mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				// The previous player is stopped if needed and released before a new one is made
				// for this row.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
				}
					
				// The row position indexes the static listRecordWords, which lines up with the
				// adapter rows because both are built by showFromRecordwordList.
				String filepath = listRecordWords.get(position).getMp3Path();
					mediaPlayer = createLocalMp3(filepath);
					
					// Stops the previous row's animation and shows its iv2 again before switching
					// to the tapped row.
					if (ad != null && iv2!=null) {
						ad.stop();
						ad = null;
						iv2.setVisibility(View.VISIBLE);
						iv2 = null;
					}
					if(mediaPlayer != null) {
						iv_record = (ImageView) view.findViewById(R.id.iv1);
						// The row's iv1 background is cast to AnimationDrawable; iv2 is hidden
						// while the animation runs.
						ad = (AnimationDrawable) iv_record.getBackground();
						iv2 = (ImageView) view.findViewById(R.id.iv2);
						iv2.setVisibility(View.INVISIBLE);
						ad.start();
						try {
							// Volume keys control the music stream, the stream used for playback.
							getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
							mediaPlayer.prepare();
							mediaPlayer.start();
							// On completion the animation stops and the adapter refreshes so the
							// row returns to its idle look.
							mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
								@Override
								public void onCompletion(MediaPlayer mp) {
									ad.stop();
									mediaPlayer.stop();
									adapter.refresh();
								}
								});
							}catch (Exception e) {
								e.printStackTrace();
							}
					} else {
						// A null player means the file could not be opened: the row is deleted
						// from the database by mp3 name and update_recordwordlist is broadcast so
						// the receiver rebuilds the list.
						ToastUtil.showMessage("文件不存在！");
						RecordWordsDbEntity recordWordsDbEntity = listRecordWords.get(position);
						RecordWordsDBManager rdb = new RecordWordsDBManager();
						rdb.DeleteRecordWordBymp3Name(recordWordsDbEntity.getMp3Name());
						ECApplication.app_context.sendBroadcast(new Intent("update_recordwordlist"));
					}
				
				
			}
		});
		mRecyclerview.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerview.setLayoutManager(layoutManager);
		mRecyclerview.setHasFixedSize(true);

		IntentFilter filter = new IntentFilter();
		filter.addAction(receive_action);
		filter.addAction(friend_add_action);
		filter.addAction(login_sucess);
		filter.addAction(logout_action);
		context.registerReceiver(mReceiver, filter);
		mRecyclerview.setAdapter(adapter);
	}

	/**
	 * Checks the list-update action first, then friend-list or login, then logout; an action with
	 * no match, or a null action, changes nothing.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals(receive_action)) {
				record_notice.setVisibility(HorizontalList.getInstance().getItemsSize() == 0 ? View.VISIBLE: View.GONE);
				// sendResult is true when the extra is absent. When it is false the newest row,
				// the last in the list, is deleted from the database, and only if exactly one row
				// was deleted is it dropped from the list and its mp3 file removed.
				boolean sendResult=intent.getBooleanExtra("sendResult", true);
				items = showFromRecordwordList();
				if(!sendResult){
					ListItemRecordImmediately last_item =items.get(items.size() - 1);
					RecordWordsDBManager rw=new RecordWordsDBManager();	
					int result=rw.DeleteRecordWordBymp3Name(last_item.getMp3Name());
					if(result==1){
						items.remove(last_item);
						File file=new File(last_item.getMp3Path());
						if(file.exists()){
							file.delete();
						}
					}
				}
				record_notice2
						.setVisibility(HaveRecord()|| HorizontalList.getInstance().getItemsSize() == 0 ? View.GONE : View.VISIBLE);
				adapter.refresh(items);
				// Every list update also starts deleteTencentRecord.
				deleteTencentRecord();
			} else if (intent.getAction() != null && (intent.getAction().equals(friend_add_action) || intent.getAction().equals(login_sucess))) {
				//如果是登录，就初始化RecycleView
				if (login_sucess.equals(intent.getAction())) {
					// Login also shows the gallery and list again and reloads the rows; both login
					// and friend-list updates then rebuild the gallery adapter from
					// HorizontalList.
					Horizentallistgallery.setVisibility(View.VISIBLE);
					recycler_recordimmediate.setVisibility(View.VISIBLE);
					items = showFromRecordwordList();
					adapter.refresh(items);
				}
				adapter_gallery = new GalleryAdapter(context, HorizontalList.getInstance().initDatas(),HorizontalList.getInstance().getCurrentSNlist());
				Horizentallistgallery.setAdapter(adapter_gallery);
				adapter_gallery.notifyDataSetChanged();
				record_notice.setVisibility(HorizontalList.getInstance().getItemsSize() == 0 ? View.VISIBLE: View.GONE);
				record_notice2.setVisibility(
						HaveRecord() || HorizontalList.getInstance().getItemsSize() == 0 ? View.GONE : View.VISIBLE);
			}else if(intent.getAction()!=null && logout_action.equals(intent.getAction())){
				// Logout clears the selection so later actions prompt for a target, and hides the
				// gallery and the list.
				mtsn=0;
				mtName="";
				Horizentallistgallery.setVisibility(View.INVISIBLE);
				record_notice.setVisibility(View.VISIBLE);
				record_notice2.setVisibility(View.GONE);
				recycler_recordimmediate.setVisibility(View.GONE);
			}
		}
	};

	
	/**
	 * On a new thread, queries the remote directory /eltelix/mobileapp/ plus the current id plus
	 * /record/, and when the reply is QUERY_OK with fileCount above 0, deletes each listed
	 * fileName in that directory through FileUploadApi. A failed JSON step is logged and the later
	 * steps are skipped through null checks.
	 */
	public void deleteTencentRecord(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				FileUploadApi uploadApi = new FileUploadApi(getActivity());
				uploadApi.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener() {
					@Override
					public void onResult(int errorType, String errorMsg) {
						Log.d("", "errorMsg:" + errorMsg);
					}
				});

				FileQueryApi queryApi = new FileQueryApi(getActivity());
				queryApi.setOnFileQueryListener(new FileQueryApi.OnFileQueryListener() {
					@Override
					public void onResult(int errorType, String errorMsg) {
						// On success errorMsg carries the JSON body: fileCount, then array, whose
						// objects each hold a fileName.
						if (errorType == FileTransConstant.QUERY_OK){// 请求成功 返回信息为json 格式
							JSONObject json = null;
							try {
								json = new JSONObject(errorMsg);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (json!= null) {
								int numCount = 0;
								try {
									// A missing fileCount leaves numCount at 0, so nothing is
									// deleted.
									numCount = json.getInt("fileCount");

								} catch (JSONException e) {
									e.printStackTrace();

								}
								if (numCount > 0) {
									JSONArray jsonarray = null;
									try {
										jsonarray = json.getJSONArray("array");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									if (jsonarray != null) {
										int lengthjson = jsonarray.length();
										for (int i = 0; i < jsonarray.length(); i++) {
											JSONObject jobjj = null;
											try {
												jobjj = (JSONObject) jsonarray.get(i);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (jobjj != null) {

												String FileNames = null;
												try {
													FileNames = (String) jobjj.get("fileName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												if (FileNames != null) {
													// The path is the directory plus the file name: for
													// account id 5 and fileName a.mp3 it is
													// /eltelix/mobileapp/5/record/a.mp3.
													uploadApi.onDeleteFile("/eltelix/mobileapp/"
															+ CurrentAccountInfoSharePreferce.getCurrentEltelixId()
															+ "/record/" + FileNames);
												}
											}
										}
									}
								}
							}
						}
					}
				});
				// Both listeners are set before the query is started, so the reply and the deletes
				// are handled.
				queryApi.doQuery("/eltelix/mobileapp/" + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/record/");
			}
		});
		thread.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the tab is hidden the playback player is released and set to null, so the next tap
		// builds a new one, and the row animation stops.
		if (hidden) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
				playResultlist = true;
			}
			if (ad != null) {
				ad.stop();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from the activity, the same context initRecyclerViews registered on; then
		// detaches the login listener, releases the player and gives up audio focus.
		getActivity().unregisterReceiver(mReceiver);	
		if(mOnRLYStateListener != null) {
			ECApplication.mSDKHelper.removeOnRLYStateListener(mOnRLYStateListener);			
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
		}
		super.onDestroy();
	}
	
	
	/**
	 * 视频登录状态回调
	 */
	private SDKHelper.OnRLYStateListener mOnRLYStateListener = new SDKHelper.OnRLYStateListener() {
		// On both remote-login success and failure this opens VideoCallOutActivity as an outgoing
		// video call to mtsn; failure first closes the loading dialog. Hangup does nothing.
		@Override
		public void onRemoteLoginSuc() {
			Intent intent = new Intent(getActivity(),VideoCallOutActivity.class);
			// 添加VoIP呼出呼叫标识
			intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
			// 添加对方Voip号码
			intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", String.valueOf(mtsn));
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}

		@Override
		public void onRemoteLoginFail() {
			// 取消等待框
			DialogUtils.closeLoadingDialog();
			Intent intent = new Intent(getActivity(),VideoCallOutActivity.class);
			// 添加VoIP呼出呼叫标识
			intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
			// 添加对方Voip号码
			intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", String.valueOf(mtsn));
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}

		@Override
		public void onRemoteHangup() {
		}
	};
	
	/**
	 * Gain resumes the playback player, and permanent or transient loss pauses it; other focus
	 * changes are ignored.
	 */
	private OnAudioFocusChangeListener mAudioFocusListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
				break;
			}
			
		}
	};
	
}
