/*
 * Lists warning history records from the database, showing a placeholder text instead when there
 * are none. One shared instance lives in a static field and is handed out by getInstance. Outside
 * callers such as WarnUpdateRunnable call updateUI, which posts message 0 to a main-looper
 * handler, so the reload and adapter refresh run on the UI thread. initViews loads the first list
 * when the view is created. The back text forwards to the parent fragment through
 * WarnToFirstListener. onDestroy clears the static field so the next getInstance builds a fresh
 * fragment.
 */
package com.eltelix.user.module.fire;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltelix.db.dbManager.WarnHistoryDBManager;
import com.eltelix.db.entity.WarningEntity;
import com.eltelix.user.R;
import com.eltelix.user.module.fire.adapter.WarningAdapter;

import java.util.ArrayList;
import java.util.List;

public class WarningFragment extends Fragment {
	private View mFragmentView;
	private ListView listview_alert;
	private WarningAdapter adapter;
	private TextView fire_warning_no_item;

	private int mWarnId = 10;

	private List<WarningEntity> list = new ArrayList<WarningEntity>();
	/**
	 * Created eagerly; getInstance recreates it only after onDestroy has set it to null.
	 */
	private static WarningFragment mFragmenwarn = new WarningFragment();
	private TextView return_pre;
	private WarnToFirstListener listener;

	public static WarningFragment getInstance() {
		if (mFragmenwarn == null) {
			mFragmenwarn = new WarningFragment();
		}
		return mFragmenwarn;
	}

	/**
	 * Bound to the main looper so that updateUI may be called from any thread while the views are
	 * still touched only on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// This reloads the warnings from the database into the adapter, then updates which
				// view is visible. Before the view exists, initViews loads them instead.
				if (adapter == null) {
					break;
				}
				list = getAllWarnings();
				adapter.refresh(list);
				updateViewVisible(list.size());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_warn, null);
		initViews();
		// The parent fragment must implement WarnToFirstListener, or this cast fails.
		listener = (WarnToFirstListener) getParentFragment();
		return mFragmentView;
	}

	public View.OnClickListener returnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.warntoFirst();
		}
	};

	public void initViews() {
		listview_alert = (ListView) mFragmentView.findViewById(R.id.listview_alert);
		fire_warning_no_item = (TextView) mFragmentView.findViewById(R.id.fire_warning_no_item);
		return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
		return_pre.setOnClickListener(returnListener);
		
		list = getAllWarnings();
		updateViewVisible(list.size());
		adapter = new WarningAdapter(list, getActivity());
		listview_alert.setAdapter(adapter);
	}

	/**
	 * With 0 records the placeholder shows and the list hides; with 3 records it is the other way
	 * round.
	 */
	public void updateViewVisible(int size) {
		fire_warning_no_item.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
		listview_alert.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}

	public List<WarningEntity> getAllWarnings() {
		WarnHistoryDBManager dbManager = new WarnHistoryDBManager();
		return dbManager.getAllWarning();
	}

	public void updateUI(int warnId) {
		mWarnId = warnId;
		// The message carries no data: the handler reloads every warning from the database rather
		// than a single one.
		handler.sendEmptyMessage(0);
	}

	public interface WarnToFirstListener {
		void warntoFirst();
	}

	@Override
	public void onDestroy() {
		mFragmenwarn = null;
		super.onDestroy();
	}
}
