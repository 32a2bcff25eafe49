/*
 * Builds one dot per ViewPager page and highlights the current one. setViewPager registers this
 * view as the page listener and adds a global layout listener that rebuilds the dots when the page
 * count changes. The ViewPager must already have its adapter set when setViewPager is called,
 * because the dot count comes from it.
 */
package com.fensavio.mqj.libs.circleIndcator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 轮播图圆点指示器：随ViewPager的页数和当前页更新
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		// 页数变化后ViewPager重新布局，此时按新的页数重建圆点
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The check runs on every layout pass, but dots are rebuilt only when their number
				// differs from the page count.
				if (getChildCount() != mViewPager.getAdapter().getCount()) {
					createDots();
				}
			}
		});
		createDots();
	}

	private void createDots() {
		removeAllViews();
		// Each dot is 6 dp with 3 dp margins on each side; at density 2 that gives 12 px dots
		// spaced 12 px apart.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, lp);
		}
		// Reapplies the highlight, since newly created dots have no background yet.
		select(mViewPager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Each dot gets its own drawable; the current page's dot is opaque white and the
			// others are translucent white.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
			getChildAt(i).setBackground(dot);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
