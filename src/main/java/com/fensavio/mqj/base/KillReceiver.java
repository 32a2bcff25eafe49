/*
 * Finishes the activity it was built with whenever it receives a broadcast. A missing finisheAll
 * extra counts as true, so only an explicit false spares a LoginAct.
 */
package com.fensavio.mqj.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到XFTEC_KILL_ALL广播时关闭所在页面；finisheAll为false时登录页保留
 */
public class KillReceiver extends BroadcastReceiver {

	private BaseAct mAct;

	public KillReceiver(BaseAct act) {
		mAct = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getBooleanExtra("finisheAll", true) && mAct instanceof LoginAct) {
			return;
		}
		mAct.finish();
	}
}
