/*
 * Base activity that adds a way to close without a transition.
 */
package com.fensavio.mqj.libs.swipeback;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类
 */
public class SwipeBackActivity extends FragmentActivity {

	/**
	 * 关闭页面，不带切换动画
	 */
	public void finishWithOutAnim() {
		finish();
		// Called right after finish so that zero animations replace the exit transition.
		overridePendingTransition(0, 0);
	}
}
