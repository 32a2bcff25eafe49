/*
 * Serves a fixed list of BaseFmt tabs and their titles to a ViewPager, and turns the pager's
 * primary-item changes into onHide and onShow calls on the tabs. mCurrent remembers the last
 * primary tab, so each change fires one pair of calls.
 */
package com.fensavio.mqj.act.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fensavio.mqj.base.BaseFmt;

import java.util.ArrayList;

/**
 * 页签适配器：当前页变化时，离开的页onHide，显示的页onShow
 */
public class BaseFmtAdapter extends FragmentPagerAdapter {

	private final ArrayList<BaseFmt> mFmts;
	private final ArrayList<String> mTitles;
	private BaseFmt mCurrent;

	public BaseFmtAdapter(FragmentManager fm, ArrayList<BaseFmt> fmts, ArrayList<String> titles) {
		super(fm);
		mFmts = fmts;
		mTitles = titles;
	}

	@Override
	public BaseFmt getItem(int position) {
		return mFmts.get(position);
	}

	@Override
	public int getCount() {
		return mFmts.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls setPrimaryItem again and again for the same page, so the callbacks run
		// only when the object differs; on the first call there is no previous tab to hide.
		if (object != mCurrent) {
			if (mCurrent != null) {
				mCurrent.onHide();
			}
			mCurrent = (BaseFmt) object;
			mCurrent.onShow();
		}
	}
}
