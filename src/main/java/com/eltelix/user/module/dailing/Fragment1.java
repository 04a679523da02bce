/*
 * Dial pad and call-history list in one fragment. Key presses write characters at the cursor of a
 * text field that never opens the system keyboard. The dial button sends the typed text as a
 * getSnByRoom request through SendDataInfoManage; a long press first raises a flag so that the
 * release can end a recording started through recordBegin. recordEnd saves that recording to the
 * database and starts a service with it. The history tab loads pages of CallHistoryEntity on a
 * worker thread and hands them to mHistoryListHandler, and onScroll asks for the next page when
 * the last row shows.
 */
package com.eltelix.user.module.dailing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.db.DBManager;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.CallHistoryDBManager;
import com.eltelix.db.dbManager.RecordWordsDBManager;
import com.eltelix.db.entity.CallHistoryEntity;
import com.eltelix.db.entity.RecordWordsDbEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.db.enums.RecordEnum;
import com.eltelix.hoocalame.ILameCodecListener;
import com.eltelix.hoocalame.RecordImpl;
import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.setting.activity.SwipeListView;
import com.eltelix.user.utils.DailerTimersUtil;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.xmpp.SendDataInfoManage;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every key and tab, and as the scroll listener that pages the
 * history list.
 */
public class Fragment1 extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	public static final String TAG = "Fragment1";

	/**
	 * One eagerly built instance, reached through getInstance. The public constructor is only for
	 * the fragment manager, which builds a new one when it restores the screen. Recording and
	 * paging state outlive any one view, and onCreateView rebinds every view field each time it
	 * runs.
	 */
	private static final Fragment1 tab1 = new Fragment1();

	public Fragment1() {
	}

	public static Fragment1 getInstance() {
		return tab1;
	}

	/**
	 * Root view inflated by onCreateView; the view fields below are all looked up from it.
	 */
	private View fragmentview;
	private ImageView iv_delete;// 删除小键盘
	// 拨号键盘面板
	private RelativeLayout btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7,
			btn8, btn9, shift;
	/**
	 * Main label of each key. onClick inserts this label's text, so changing the labels with
	 * shiftDigital or shiftLetter changes what each key types.
	 */
	private TextView one, two, three, four, five, six, seven, eight, nine,
			fatal_frame;
	private EditText editText1;// 输入显示
	private TextView dialerInfo;// 仅显示

	/**
	 * Small secondary label of each key, swapped with the main label when the layout is shifted.
	 */
	private TextView one_letter, two_letter, three_letter, four_letter,
			five_letter, six_letter, seven_letter, eight_letter, nine_letter,
			fatal_frame_letter;

	/** 点击拨号小键盘 **/
	private RelativeLayout iv_dial, hang_up;// 拨号键盘
	private TextView tv_dial, tv_history;
	private LinearLayout ll_history, ll_dial, ll_keyboard, xianshi, bottom;
	private ImageView point_history;
	private SwipeListView listView;

	/**
	 * Built anew each time the history tab is opened. It stays null until then, and the handler
	 * drops any page that arrives while it is null.
	 */
	private ListAdapter adapter;
	/**
	 * Last page-loading thread. onScroll starts another only when this is null or has finished, so
	 * at most one page load runs from scrolling at a time.
	 */
	private Thread mHistoryListThread;
	/**
	 * Whether the new-history dot should show. It is kept apart from the view so that onCreateView
	 * can restore it on a fresh view.
	 */
	private boolean show_point_history = false;

	DBManager dbManager;

	String mCallId = null;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Runs on every scroll. The last row is visible when first plus visible equals total, e.g. 5 +
	 * 5 == 10. The next page loads only while pageIndex < pageNum - 1: with pageNum 3, indices 0,
	 * 1 and 2 are reachable. pageNum stays -1 until onCreateView counts the pages, which blocks
	 * paging before then.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		MyLog.d(TAG, "onScroll firstVisibleItem/visibleItemCount/totalItemCount"
				+ firstVisibleItem + "/" + visibleItemCount + "/"
				+ totalItemCount);
		if ((totalItemCount > 0)
				&& (firstVisibleItem + visibleItemCount == totalItemCount)) {

			if (((mHistoryListThread == null || !mHistoryListThread.isAlive())
					&& (pageNum > 0) && (pageIndex < (pageNum - 1)))) {
				pageIndex = pageIndex + 1;
				MyLog.d(TAG,
						"onScroll start thread pageIndex:" + pageIndex);
				mHistoryListThread = new Thread(runnable);
				mHistoryListThread.start();

			}

		}
	}

	/**
	 * Setting the same adapter again makes the list rebuild every row from the adapter's current
	 * data. Needs listView from onCreateView.
	 */
	public void updateCallHistory() {
		listView.setAdapter(adapter);// 重新执行adapter即可。简单粗暴

	}

	public void updateCallHistoryPoint() {
		if (isShow_point_history()) {
			point_history.setVisibility(View.VISIBLE);
		} else {
			point_history.setVisibility(View.GONE);
		}
	}

	public boolean isShow_point_history() {
		return show_point_history;

	}

	/**
	 * Stores the flag and applies it to the dot at once, so point_history must already be bound by
	 * onCreateView.
	 */
	public void setShow_point_history(boolean show_point_history) {
		this.show_point_history = show_point_history;
		updateCallHistoryPoint();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentview = inflater.inflate(R.layout.tab01, container, false);
		xianshi = (LinearLayout) fragmentview.findViewById(R.id.xianshi);

		editText1 = (EditText) fragmentview.findViewById(R.id.editText1);

		editText1.setInputType(InputType.TYPE_NULL);// 不调用系统键盘
		dialerInfo = (TextView) fragmentview.findViewById(R.id.dialerInfo);// 显示拨号信息

		iv_delete = (ImageView) fragmentview.findViewById(R.id.iv_delete);

		iv_delete.setOnClickListener(this);

		// List
		listView = (SwipeListView) fragmentview.findViewById(R.id.list);

		ll_keyboard = (LinearLayout) fragmentview.findViewById(R.id.ll_keyboard);
		bottom = (LinearLayout) fragmentview.findViewById(R.id.bottom);

		// tab
		ll_history = (LinearLayout) fragmentview.findViewById(R.id.ll_history);
		tv_history = (TextView) fragmentview.findViewById(R.id.tv_history);
		point_history = (ImageView) fragmentview.findViewById(R.id.history_point);
		// Restores the dot from the stored flag, which may have changed while no view existed.
		if(isShow_point_history()){
			point_history.setVisibility(View.VISIBLE);
		}else{
			point_history.setVisibility(View.GONE);
		}

		ll_history.setOnClickListener(this);

		ll_dial = (LinearLayout) fragmentview.findViewById(R.id.ll_dial);
		tv_dial = (TextView) fragmentview.findViewById(R.id.tv_dial);

		ll_dial.setOnClickListener(this);

		// 点击拨号键盘
		iv_dial = (RelativeLayout) fragmentview.findViewById(R.id.iv_dial);

		hang_up = (RelativeLayout) fragmentview.findViewById(R.id.hang_up);
		hang_up.setOnClickListener(this);

		btn0 = (RelativeLayout) fragmentview.findViewById(R.id.btn0);
		btn1 = (RelativeLayout) fragmentview.findViewById(R.id.btn1);
		btn2 = (RelativeLayout) fragmentview.findViewById(R.id.btn2);
		btn3 = (RelativeLayout) fragmentview.findViewById(R.id.btn3);
		btn4 = (RelativeLayout) fragmentview.findViewById(R.id.btn4);
		btn5 = (RelativeLayout) fragmentview.findViewById(R.id.btn5);
		btn6 = (RelativeLayout) fragmentview.findViewById(R.id.btn6);
		btn7 = (RelativeLayout) fragmentview.findViewById(R.id.btn7);
		btn8 = (RelativeLayout) fragmentview.findViewById(R.id.btn8);
		btn9 = (RelativeLayout) fragmentview.findViewById(R.id.btn9);
		shift = (RelativeLayout) fragmentview.findViewById(R.id.shift);

		iv_dial.setOnClickListener(this);

		// On Android a long-click handler that returns false leaves the press unconsumed, so
		// releasing the button still fires onClick; shortClick then sees the long-click flag.
		iv_dial.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				switch (v.getId()) {
				case R.id.iv_dial:
					if (editText1.getText().length() > 0) {
						longClickBegin();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Each new view starts with the flag cleared, so an earlier long press cannot make the
		// next short tap end a recording.
		setLongClickFlag(false);

		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		shift.setOnClickListener(this);

		one = (TextView) fragmentview.findViewById(R.id.one);
		two = (TextView) fragmentview.findViewById(R.id.two);
		three = (TextView) fragmentview.findViewById(R.id.three);
		four = (TextView) fragmentview.findViewById(R.id.four);
		five = (TextView) fragmentview.findViewById(R.id.five);
		six = (TextView) fragmentview.findViewById(R.id.six);
		seven = (TextView) fragmentview.findViewById(R.id.seven);
		eight = (TextView) fragmentview.findViewById(R.id.eight);
		nine = (TextView) fragmentview.findViewById(R.id.nine);
		fatal_frame = (TextView) fragmentview.findViewById(R.id.fatal_frame);
		one_letter = (TextView) fragmentview.findViewById(R.id.one_letter);
		two_letter = (TextView) fragmentview.findViewById(R.id.two_letter);
		three_letter = (TextView) fragmentview.findViewById(R.id.three_letter);
		four_letter = (TextView) fragmentview.findViewById(R.id.four_letter);
		five_letter = (TextView) fragmentview.findViewById(R.id.five_letter);
		six_letter = (TextView) fragmentview.findViewById(R.id.six_letter);
		seven_letter = (TextView) fragmentview.findViewById(R.id.seven_letter);
		eight_letter = (TextView) fragmentview.findViewById(R.id.eight_letter);
		nine_letter = (TextView) fragmentview.findViewById(R.id.nine_letter);
		fatal_frame_letter = (TextView) fragmentview
				.findViewById(R.id.fatal_frame_letter);

		CallHistoryDBManager callHistoryDBManager = new CallHistoryDBManager();
		// Number of history pages at PageSize (10) rows each; onScroll uses it as the upper bound
		// for pageIndex.
		pageNum = callHistoryDBManager.getPageNum_CallHistory(PageSize);
		return fragmentview;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/***
	 * 拨号键盘输入
	 * 
	 * @param str
	 */
	private void input(String str) {
		// Inserts str at the cursor and moves the cursor one place right, which assumes
		// one-character labels. Example: "123" with the cursor at 1, input "9" gives "1923" with
		// the cursor at 2. At 10 characters further keys are ignored.
		if (editText1.getText().length() < 10) {
			int index = editText1.getSelectionStart();
			String string = editText1.getText().toString();
			editText1.setText(string.substring(0, index)
					+ str
					+ string.substring(editText1.getSelectionStart(),
							string.length()));
			editText1.setSelection(index + 1, index + 1);
		}
	}

	/***
	 * 软键盘删除
	 */
	private void delete() {
		// Removes the character before the cursor: "1923" with the cursor at 2 becomes "123" with
		// the cursor at 1. With the cursor at 0 nothing changes.
		int index = editText1.getSelectionStart();
		if (index > 0) {
			String string = editText1.getText().toString();
			editText1.setText(string.substring(0, index - 1)
					+ string.substring(editText1.getSelectionStart(),
							string.length()));
			editText1.setSelection(index - 1, index - 1);
		}
	}

	/***
	 * 删除按钮是否显示
	 */
	private void show_del_button() {
		if (editText1.getText().length() == 0) {
			iv_delete.setVisibility(View.GONE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows either the editable number or the info text, never both, and then updates the delete
	 * button for the current text.
	 */
	private void show_editText(boolean show) {
		if (show) {
			editText1.setVisibility(View.VISIBLE);
			dialerInfo.setVisibility(View.GONE);
		} else {
			editText1.setVisibility(View.GONE);
			dialerInfo.setVisibility(View.VISIBLE);
		}
		show_del_button();
	}

	/***
	 * shitDigital() shiftLetter() 切換字母与数字键盘
	 */

	private void shiftDigital() {
		// Digit layout: main labels 1–9 and 0, small labels A–J on the same keys.
		one.setText("1");
		one_letter.setText("A");
		two.setText("2");
		two_letter.setText("B");
		three.setText("3");
		three_letter.setText("C");
		four.setText("4");
		four_letter.setText("D");
		five.setText("5");
		five_letter.setText("E");
		six.setText("6");
		six_letter.setText("F");
		seven.setText("7");
		seven_letter.setText("G");
		eight.setText("8");
		eight_letter.setText("H");
		nine.setText("9");
		nine_letter.setText("I");
		fatal_frame.setText("0");
		fatal_frame_letter.setText("J");
	}

	/**
	 * Letter layout: the two labels of each key trade places, so the keys type A–J.
	 */
	private void shiftLetter() {

		one.setText("A");
		one_letter.setText("1");
		two.setText("B");
		two_letter.setText("2");
		three.setText("C");
		three_letter.setText("3");
		four.setText("D");
		four_letter.setText("4");
		five.setText("E");
		five_letter.setText("5");
		six.setText("F");
		six_letter.setText("6");
		seven.setText("G");
		seven_letter.setText("7");
		eight.setText("H");
		eight_letter.setText("8");
		nine.setText("I");
		nine_letter.setText("9");
		fatal_frame.setText("J");
		fatal_frame_letter.setText("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dial:
			MyLog.d(TAG, "down dial tab");
			listView.setVisibility(View.GONE);
			ll_keyboard.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			xianshi.setVisibility(View.VISIBLE);
			tv_dial.setBackgroundResource(R.drawable.white_bg);
			tv_history.setBackgroundResource(R.drawable.gray_bg);
			tv_dial.setTextColor(Color.WHITE);
			tv_history.setTextColor(0xFFA0A0A0);
			break;

		case R.id.ll_history:
			MyLog.d(TAG, "down history tab");
			getInstance().setShow_point_history(false);//消除历史记录右上角的历史点

			// The adapter is sized by the list's swipe-out width. The page index is reset to 0 and
			// the first page loads in the background before the list is shown.
			adapter = new ListAdapter(getActivity(), listView.getRightViewWidth());
			listView.setOnScrollListener(this);
			pageIndex = 0;
			mHistoryListThread = new Thread(runnable);
			mHistoryListThread.start();

			ll_keyboard.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			xianshi.setVisibility(View.GONE);
			tv_dial.setBackgroundResource(R.drawable.gray_bg2);
			tv_history.setBackgroundResource(R.drawable.white_bg2);
			tv_dial.setTextColor(0xFFA0A0A0);
			tv_history.setTextColor(Color.WHITE);
			listView.setVisibility(View.VISIBLE);

			break;

		case R.id.iv_delete:
			delete();
			show_del_button();
			break;

		case R.id.btn0:
			// In the digit layout a 0 on an empty field is ignored, so a number cannot begin with
			// 0. In the letter layout this key types J anywhere.
			if (one.getText().toString().equals("1")
					&& editText1.getText().length() == 0) {

			} else {
				input(fatal_frame.getText().toString());
			}
			show_del_button();
			break;

		case R.id.btn1:
			input(one.getText().toString());
			show_del_button();
			break;

		case R.id.btn2:
			input(two.getText().toString());
			show_del_button();
			break;

		case R.id.btn3:
			input(three.getText().toString());
			show_del_button();
			break;

		case R.id.btn4:
			input(four.getText().toString());
			show_del_button();
			break;

		case R.id.btn5:
			input(five.getText().toString());
			show_del_button();
			break;

		case R.id.btn6:
			input(six.getText().toString());
			show_del_button();
			break;

		case R.id.btn7:
			input(seven.getText().toString());
			show_del_button();
			break;

		case R.id.btn8:
			input(eight.getText().toString());
			show_del_button();
			break;

		case R.id.btn9:
			input(nine.getText().toString());
			show_del_button();
			break;

		case R.id.shift:
			// Chooses the layout by the current main label of key 1; any other label leaves the
			// keys unchanged.
			if (one.getText().equals("1")) {
				shiftLetter();
			} else if (one.getText().equals("A")) {
				shiftDigital();
			}
			show_del_button();
			break;

		case R.id.iv_dial:
			MyLog.d(TAG, "down dial button");
			// An empty field does nothing; otherwise shortClick either ends a recording or sends
			// the request.
			if (editText1.getText().length() > 0) {
				shortClick();
			}
			break;

		case R.id.hang_up:
			// The dial's call id is kept by its keep-alive timer, which stopCall then stops.
			stopCall(DailerTimersUtil.getInstance().getDailerCallid());
			break;

		default:
			break;

		}
	}

	/**
	 * The dial timer is stopped before the call id is released through the ECDevice VoIP call
	 * manager.
	 */
	private void stopCall(String callId) {
		MyLog.d(TAG, "stopCall stopDailerTimer releaseCall");
		// 停止计时
		DailerTimersUtil.getInstance().stopDailerTimer();
		ECDevice.getECVoIPCallManager().releaseCall(callId);
	}

	/**
	 * Tick counter shared with the timer below; showOneTimeText resets it for each new message.
	 */
	int count = 0;

	/**
	 * A Timer first fires after 1 s and then every 1 s, and each tick runs on the UI thread. Tick
	 * 0 hides the field and shows the message. Tick 1 shows the field again and cancels the timer,
	 * so the message stays up for about one second.
	 */
	private void showOneTimeText(final String test) {
		count = 0;
		dialerInfo.setText(test);

		final Timer timer = new Timer();// 创建一个Timer类对象，当作计时器用
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (count == 0) {
							show_editText(false);
							dialerInfo.setText(test);
						} else {
							show_editText(true);
							timer.cancel();

						}
						count++;
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * True from a long press on the dial button until the following release.
	 */
	private boolean longClickFlag = false;

	/**
	 * With a live recorder and the flag set, the release ends the recording for this user; an id
	 * of 0 or less shows a toast but recordEnd still runs. Otherwise a non-empty field sends the
	 * request. The flag is always cleared at the end.
	 */
	private void shortClick() {
		Log.i(TAG, "shortClick");
		if (recordImpl != null && isLongClickFlag()) {
			long local_sn = AppAccountDBManager.getUserEltelixId();
			if (local_sn <= 0) {
				ToastUtil.showMessage(R.string.user_no_register);
			}
			recordEnd(local_sn, remote_jid, remote_sn);// 录音结束
		} else {// editText1.getText().length()>0，用户有输入。
			if (editText1.getText().length() > 0) {
				requestMendong();
			}
		}
		setLongClickFlag(false);// 用户的手抬起了，无论是否录音，均设为false
	}

	/**
	 * Sets the flag and then sends the same request a short tap sends. If no recorder exists when
	 * the button is released, shortClick sends the request once more.
	 */
	private void longClickBegin() {
		if (editText1.getText().length() > 0) {
			setLongClickFlag(true);// 用户的手放在了拨号键上，无论此时是否录音均设为true

			requestMendong();
		}
	}

	/**
	 * The target jid is the fixed sn followed by the user XMPP domain. The typed text goes as the
	 * last argument, with the SET type name, "getSnByRoom" and "request".
	 */
	private void requestMendong() {
		String mendong_sn = "2116567718";
		if (mendong_sn != null) {
			String mendong_jid = mendong_sn + ApplicationContacts.XMPP_DOMAIN_USER;
			SendDataInfoManage sendDataInfoManage = new SendDataInfoManage();
			sendDataInfoManage.sendDatabyTempFriend_getRoom(
					mendong_jid, mendong_sn,
					DataTypeIdConstant.GetSnByRoomType.SET.getTypeName(),
					"getSnByRoom", "request", editText1.getText().toString());
		} else {
			Log.d(TAG, "mendong_sn is null");

		}

	}

	public boolean isLongClickFlag() {
		return longClickFlag;
	}

	public void setLongClickFlag(boolean longClickFlag) {
		this.longClickFlag = longClickFlag;
		Log.i(TAG, "setLongClickFlag: " + longClickFlag);
	}

	/**
	 * Path of the current recording file, set by recordBegin and read by recordEnd.
	 */
	String mp3_filepath = "";
	/**
	 * Non-null only while a recording is running; shortClick and recordEnd test it to see whether
	 * one is active.
	 */
	RecordImpl recordImpl;
	private long remote_sn = 0;
	private String remote_jid = "";

	/**
	 * Remembers the remote party and the start time. It builds the file name from the local sn and
	 * the start time in milliseconds, stops any earlier recorder, creates the file if it is
	 * missing and starts a new recorder.
	 */
	public void recordBegin(String remote_jid, long remote_sn, long local_sn) {
		Log.i(TAG, "recordBegin");
		this.remote_sn = remote_sn;
		this.remote_jid = remote_jid;
		this.datatime_start = System.currentTimeMillis();
		mp3_filepath = FilePathConstant
				.SetDefaultLocalRecordFilename(0, String.valueOf(local_sn),
						String.valueOf(datatime_start));

		if (recordImpl != null) {
			recordImpl.stop();
			recordImpl = null;
		}

		File f = new File(mp3_filepath);

		if (!f.exists()) {

			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// The encoder callbacks are all empty, so conversion progress and errors have no effect
		// here.
		recordImpl = new RecordImpl(new File(mp3_filepath),
				new ILameCodecListener() {

					@Override
					public void onConvertFinishStart() {
					}

					@Override
					public void onConvertFinishEnd() {
					}

					@Override
					public void onConvertError() {
					}

					@Override
					public void onBeginningOfConvert() {
					}

				});
		if (recordImpl != null) {
			try {
				recordImpl.start();
			} catch (IOException e) {
				// If start fails the recorder is dropped, so shortClick will not try to end a
				// recording that never began.
				e.printStackTrace();
				recordImpl = null;
			}
		}
	}

	private long datatime_start = 0;

	/**
	 * Does nothing when no recorder is active. Otherwise it stops the recorder and, if the file
	 * exists, saves it and hands it on.
	 */
	public void recordEnd(long local_sn, String remote_jid, long remote_sn) {
		Log.i(TAG, "recordEnd");
		if (recordImpl != null) {
			recordImpl.stop();
			recordImpl = null;
			long datatime_end = System.currentTimeMillis();

			File f = new File(mp3_filepath);
			if (f.exists()) {
				// Milliseconds from recordBegin to now, e.g. start 1000 and end 4500 give 3500.
				long durationTime = (datatime_end - datatime_start);
				int recordType = RecordEnum.RecordType.TYPE_PHONE.getType();
				String mp3Name = ToolsUtils.getFileName(mp3_filepath);
				String mp3Path = mp3_filepath;

				// 保存到数据库
				RecordWordsDbEntity recordWordsDbEntity = new RecordWordsDbEntity();
				recordWordsDbEntity.setEltelixId(local_sn);
				recordWordsDbEntity.setDurationTime(durationTime);// 毫秒
				recordWordsDbEntity.setMp3Name(mp3Name);
				recordWordsDbEntity.setMp3Path(mp3Path);
				recordWordsDbEntity.setRecordType(recordType);
				recordWordsDbEntity
						.setResultType(RecordEnum.RecordResultType.UNPLAY.getType());
				RecordWordsDBManager recordWordsDBManager = new RecordWordsDBManager();
				recordWordsDBManager.addRecordWords(recordWordsDbEntity,
						remote_sn);

				// The service gets one comma-joined string, e.g. "jid,42,/path/file".
				String data = remote_jid + "," + remote_sn + "," + mp3_filepath;
				Intent dataIntent;
				dataIntent = new Intent(
						"com.eltelix.user.send_record_file_response");
				dataIntent.putExtra("data", data);
				getActivity().startService(dataIntent);
			}

		}

	}

	// 历史记录查询
	private int pageIndex = 0;
	private int PageSize = 10;
	/**
	 * -1 means pages have not been counted yet; onCreateView sets it.
	 */
	private int pageNum = -1;

	/**
	 * Tied to the looper of the thread that creates the fragment. A message with what 0 carries
	 * one page; a null or empty page, or a null adapter, leaves the list as it is.
	 */
	public Handler mHistoryListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				List<CallHistoryEntity> mlist = (List<CallHistoryEntity>) msg.obj;
				if ((mlist != null) && (mlist.size() > 0)) {

					if (adapter != null) {
						adapter.setMlist(mlist);
						listView.setAdapter(adapter);
					}
				}
			}

		}
	};
	/**
	 * Runs off the main thread and reads pageIndex when it runs, not when it is created. The
	 * result, even if null, always goes back to the handler as message 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			List<CallHistoryEntity> sessionEntities = new ArrayList<CallHistoryEntity>();

			CallHistoryDBManager callHistoryDBManager = new CallHistoryDBManager();

			// Loads the page at the current pageIndex from the call-history table.
			List<CallHistoryEntity> mlist = callHistoryDBManager
					.CallHistory016(pageIndex);
			mHistoryListHandler.sendMessage(mHistoryListHandler.obtainMessage(
					0, mlist));
		}
	};

}
