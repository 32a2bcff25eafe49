/*
 * Hosts the four tab fragments under one bottom bar. processLogic fills mTabs, adds one tab view
 * per entry in the same order (so child index equals tab index), and selects tab 0. selectTab then
 * hides the current fragment and shows or creates the chosen one, finding fragments by their tag
 * mId. mCurrent holds the selected index and is -1 until the first selection.
 */
package com.fensavio.mqj.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.account.AccountFmt;
import com.fensavio.mqj.act.home.HomeFmt;
import com.fensavio.mqj.act.me.MeFmt;
import com.fensavio.mqj.act.order.OrderListFmt;

import java.util.ArrayList;

// 主页：首页、订单、账户、我的四个页签
public class MainAct extends BaseAct {

	private final ArrayList<TabBean> mTabs = new ArrayList<TabBean>();
	private LinearLayout mTabBar;
	private int mCurrent = -1;

	public static void show(Context ctx) {
		ctx.startActivity(new Intent(ctx, MainAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.tab_act);
	}

	@Override
	protected TopView getTopViews() {
		return null;
	}

	@Override
	protected void processLogic() {
		mTabs.add(new TabBean("home", "首页", R.drawable.tab_1, HomeFmt.class));
		mTabs.add(new TabBean("order", "订单", R.drawable.tab_2, OrderListFmt.class));
		mTabs.add(new TabBean("account", "账户", R.drawable.tab_3, AccountFmt.class));
		mTabs.add(new TabBean("me", "我的", R.drawable.tab_4, MeFmt.class));

		mTabBar = (LinearLayout) findViewById(android.R.id.tabs);
		for (int i = 0; i < mTabs.size(); i++) {
			final int index = i;
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab_item_view, mTabBar, false);
			tab.setText(mTabs.get(i).mTitle);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, mTabs.get(i).mImageRes, 0, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			// Zero width with weight 1 gives the four tabs equal shares of the bar.
			mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(0);

		new VersionManager(this, false).checkVersion();
	}

	/**
	 * 显示第index个页签：隐藏当前页签(onHide)，已创建过的页签再次显示时onShow
	 */
	public void selectTab(int index) {
		// Tapping the tab that is already selected does nothing, so it triggers no reload.
		if (index == mCurrent) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Skipped on the first call, while mCurrent is still -1.
		if (mCurrent >= 0) {
			mTabBar.getChildAt(mCurrent).setSelected(false);
			Fragment old = fm.findFragmentByTag(mTabs.get(mCurrent).mId);
			if (old != null) {
				ft.hide(old);
				((BaseFmt) old).onHide();
			}
		}
		mCurrent = index;
		mTabBar.getChildAt(index).setSelected(true);
		TabBean tab = mTabs.get(index);
		Fragment fragment = fm.findFragmentByTag(tab.mId);
		if (fragment != null) {
			// onShow runs before commit, so it starts its work while the show is still pending in
			// the transaction.
			ft.show(fragment);
			((BaseFmt) fragment).onShow();
		} else if (tab.mClass != null) {
			// A newly added fragment gets no onShow call. Its first load comes from its own
			// lifecycle, for example OrderListFmt.onResume.
			ft.add(R.id.realtabcontent, Fragment.instantiate(this, tab.mClass.getName()), tab.mId);
		}
		ft.commit();
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
