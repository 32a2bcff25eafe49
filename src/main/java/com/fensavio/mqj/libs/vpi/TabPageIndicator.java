/*
 * Builds a horizontally scrolling row of text tabs, one per page of a ViewPager, titled from the
 * adapter's page titles. setViewPager stores the pager, registers this view as its page-change
 * listener and builds the tabs. A tab click moves the pager, and the pager's selection callback
 * recolours the tabs, so the two stay in step both ways. notifyDataSetChanged must run again
 * whenever the adapter's pages change.
 */
package com.fensavio.mqj.libs.vpi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 页签指示器：每页一个标题，点击切换，当前页高亮
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Holds only the tab TextViews, in page order; onPageSelected casts each child by index, so
	 * nothing else may be added here.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This setter keeps a single listener, so it replaces any listener set earlier through it
		// on the same pager.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// 16dp of side padding in pixels; at density 2.0 this is 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
			// Copied to a final local so each click listener keeps its own page number.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(mViewPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Highlights the current page at once, since the pager sends no selection callback for the
		// page already shown.
		onPageSelected(mViewPager.getCurrentItem());
	}

	/**
	 * Marks the tab at position selected and every other tab normal; a position outside the tab
	 * range leaves all tabs normal.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.tab_text_selected : R.color.tab_text_normal));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
