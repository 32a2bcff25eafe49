/*
 * Finishes the activity it was built with on any broadcast it receives; which actions reach it
 * depends on the filter it is registered with.
 */
package com.fensavio.mqj.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播时关闭所在页面
 */
public class FinishActReceiver extends BroadcastReceiver {

	private final Activity mAct;

	public FinishActReceiver(Activity act) {
		mAct = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mAct.finish();
	}
}
