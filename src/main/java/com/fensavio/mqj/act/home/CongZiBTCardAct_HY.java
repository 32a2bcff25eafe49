/*
 * Reader picker that reuses the BXD scan and list unchanged but sends every picked device to the
 * HY money-card page, whatever its prepayCount is.
 */
package com.fensavio.mqj.act.home;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.fensavio.mqj.bean.GasFeeInfo;

/**
 * 选择蓝牙读卡器(HY)：与BXD相同，点击后打开HY读卡器的金额卡充值页
 */
public class CongZiBTCardAct_HY extends CongZiBTCardAct_BXD {

	public static void show(Context context, GasFeeInfo info) {
		show(context, info, CongZiBTCardAct_HY.class);
	}

	@Override
	protected void openCard(BluetoothDevice device) {
		CongZiBTCardMoneyAct_4442_HY.show(this, mGasFeeInfo, device);
	}
}
