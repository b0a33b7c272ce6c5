/*
 * Backs a view pager with a growing list of fragment classes: addTab appends a class and refreshes
 * the pager, and each page is built by instantiating the class stored at that position.
 */
package com.melmeza.vip.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentsAdapter extends FragmentPagerAdapter {
	
    private final Context mCtx;
    private final ArrayList<Class<?>> mFragments = new ArrayList<Class<?>>();
	
	public FragmentsAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		
		mCtx = activity;
	}
	
	public void addTab(Class<?> clazz) {
		mFragments.add(clazz);
		
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh instance is built by reflection from the class name, so each added class needs a
		// public no-argument constructor.
		return Fragment.instantiate(mCtx, mFragments.get(position).getName());
	}

}
