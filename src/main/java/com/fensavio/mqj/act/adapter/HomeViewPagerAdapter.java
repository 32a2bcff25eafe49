/*
 * Pager adapter for the home banner that shows Views supplied by the caller, adding each one to
 * the pager when it is instantiated and removing it when it is destroyed.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class HomeViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mList;

	public HomeViewPagerAdapter(Context context, ArrayList<View> list) {
		mList = list;
	}

	public void setList(ArrayList<View> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the adapter can be built before the banner views
		// exist.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
