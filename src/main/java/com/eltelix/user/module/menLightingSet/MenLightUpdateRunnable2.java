/*
 * Applies a switch-control response to the lighting screen. It keeps entries that have a positive
 * serial, a non-null switch number and status, and an error code of 0 or 47, then expands each
 * kept entry into per-switch entries. Both the per-entity arrays and the per-switch arrays go to
 * LightFragment's setButtonStateView, after which ECApplication.mIsMtLightControl is cleared.
 */
package com.eltelix.user.module.menLightingSet;

import android.app.Activity;

import com.eltelix.user.ECApplication;
import com.eltelix.user.bean.MtSwitchEntity;
import com.eltelix.user.xmpp.request.MtSwitchsControlRequest;

import java.util.ArrayList;
import java.util.List;

public class MenLightUpdateRunnable2 implements Runnable {
	
	private MtSwitchsControlRequest request;
	private Activity activity;
	
	public MenLightUpdateRunnable2(MtSwitchsControlRequest request, Activity activity) {
		this.request = request;
		this.activity = activity;
	}

	@Override
	public void run() {
		List<MtSwitchEntity> requestList = request.getMtSwitchsControlRequestList();
		
		if (requestList != null) {
			int size = requestList.size();
			long[] sn1 = new long[size];
			String[] items1 = new String[size];
			List<Long> lights = new ArrayList<Long>();
			// Sized for four switch characters per entity; sn1 and items1 keep index i, so
			// filtered-out entities leave 0 and null gaps in them.
			long[] sn = new long[size*4];
			String[] items = new String[size*4];
			String[] states = new String[size*4];
			int count = 0;
			int positon = 0;
			for (int i = 0; i < size; i++) {
				MtSwitchEntity mt = requestList.get(i);
				if (mt != null && mt.getMtSwitchSn() > 0 && mt.getMtSwitchNum() != null && mt.getMtSwitchStatus() != null 
						&& mt.getMtSwitchErrorCode() >= 0 && (mt.getMtSwitchErrorCode() == 47 || mt.getMtSwitchErrorCode() == 0)) {
					sn1[i] = mt.getMtSwitchSn();
					items1[i] = mt.getMtSwitchNum();
					int length = mt.getMtSwitchNum().length();
					count += length;
					// Each character of the switch number pairs with the status character at the
					// same position, so "12" with "10" yields items "1","2" and states "1","0";
					// the status must be at least as long as the number.
					for (int j = 0; j<length; j++) {
						sn[positon] = mt.getMtSwitchSn();
						items[positon] = mt.getMtSwitchNum().substring(j, j+1);
						states[positon] = mt.getMtSwitchStatus().substring(j, j+1);
						positon++;
					}
				}
			}
			if (count > 0 && positon > 0) {
				LightFragment.getIntance().setButtonStateView(sn1, items1, sn, items, states);
			}
			// Cleared whenever a list was present, whether or not any entity passed the filter.
			ECApplication.mIsMtLightControl = false;
			return;
		}
	}
}
