/*
 * Base for the main screen's tabs. MainAct calls onHide on the tab it leaves and onShow on an
 * already-added tab it returns to, and it casts every tab fragment to this type.
 */
package com.fensavio.mqj.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fensavio.mqj.R;

/**
 * 页签基类：页签显示时onShow，离开时onHide
 */
public abstract class BaseFmt extends Fragment {

	public abstract void onShow();

	public abstract void onHide();

	public void toast(int txtId) {
		// 与BaseAct相同，没有更多数据时不提示
		if (txtId == R.string.no_more_data) {
			return;
		}
		Toast.makeText(getActivity(), txtId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a full-width divider whose height is BaseAct.dip2px of 0.5 dp, with layout params
	 * sized for a LinearLayout parent.
	 */
	public View getLineView(Context context) {
		View v = new View(context);
		v.setBackgroundColor(0xfff0f4f9);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BaseAct.dip2px(context, 0.5f)));
		return v;
	}
}
