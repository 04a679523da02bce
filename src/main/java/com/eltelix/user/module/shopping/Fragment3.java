/*
 * Shows fragment_shop with its lv_shop list backed by a ShopListAdapter built from the host
 * activity. getInstance returns one instance created at class load, so every caller gets the same
 * fragment object.
 */
package com.eltelix.user.module.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltelix.user.R;
import com.eltelix.user.fragment.ShopListAdapter;

/**
 * Store tab: the shop list.
 */
public class Fragment3 extends Fragment {

	private static final Fragment3 tab3 = new Fragment3();

	public static Fragment3 getInstance() {
		return tab3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop, container, false);
		ListView lv_shop = (ListView) view.findViewById(R.id.lv_shop);
		// A new adapter is built each time the view is created.
		lv_shop.setAdapter(new ShopListAdapter(getActivity()));
		return view;
	}
}
