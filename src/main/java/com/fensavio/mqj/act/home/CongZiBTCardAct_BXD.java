/*
 * Scans for Bluetooth LE devices and lists them by name and address, so the user can pick a card
 * reader for the gas account passed in. Scanning runs for at most ten seconds and stops sooner on
 * a tap or when the screen is destroyed; stopScan clears mScanner, so calling it again does
 * nothing. Subclasses reuse the whole flow, override only openCard, and start themselves through
 * the protected show that takes the activity class.
 */
package com.fensavio.mqj.act.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.GasFeeInfo;

import java.util.ArrayList;

/**
 * 选择蓝牙读卡器(BXD)：扫描BLE读卡器，点击后为此户号打开读卡器的充值页；
 * 有待圈存的气量时打开圈存页，否则打开金额卡充值页
 */
public class CongZiBTCardAct_BXD extends BaseAct {

	/**
	 * Protected so that subclasses can pass the account on to their own card pages.
	 */
	protected GasFeeInfo mGasFeeInfo;
	private ArrayAdapter<BluetoothDevice> mAdapter;
	private BluetoothLeScanner mScanner;
	private TextView tv_empty;

	public static void show(Context context, GasFeeInfo info) {
		show(context, info, CongZiBTCardAct_BXD.class);
	}

	/**
	 * Shared launcher: the activity class is a parameter, so subclasses start themselves with the
	 * same extra.
	 */
	protected static void show(Context context, GasFeeInfo info, Class<?> picker) {
		Intent intent = new Intent(context, picker);
		intent.putExtra(Config.PARAM_OBJ_ONE, info);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.gas_cong_zi_bt_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("选择读卡器");
		mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra(Config.PARAM_OBJ_ONE);
		tv_empty = (TextView) findViewById(R.id.textview);
		ListView listView = (ListView) findViewById(R.id.bt_list_listview);
		listView.setEmptyView(tv_empty);
		mAdapter = new ArrayAdapter<BluetoothDevice>(this, R.layout.gas_cong_zi_bt_listitem, new ArrayList<BluetoothDevice>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.gas_cong_zi_bt_listitem, parent, false);
				}
				BluetoothDevice device = getItem(position);
				((TextView) convertView.findViewById(R.id.bt_list_item_name)).setText(device.getName());
				((TextView) convertView.findViewById(R.id.bt_list_item_address)).setText(device.getAddress());
				return convertView;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The scan stops before the next page opens, and this picker then closes, so going
				// back skips over it.
				stopScan();
				openCard(mAdapter.getItem(position));
				finishWithOutAnim();
			}
		});

		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		// Without an enabled adapter no scan starts, mScanner stays null, and the list shows only
		// this message.
		if (adapter == null || !adapter.isEnabled()) {
			tv_empty.setText("蓝牙未打开，请先打开蓝牙");
			return;
		}
		tv_empty.setText("正在搜索读卡器...");
		mScanner = adapter.getBluetoothLeScanner();
		mScanner.startScan(mScanCallback);
		// After 10000 ms the scan stops and the empty-view text changes; if any device was found
		// the list is showing instead, so the text stays hidden.
		tv_empty.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
				tv_empty.setText("未找到读卡器");
			}
		}, 10000);
	}

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			// The scan reports the same device many times; getPosition uses equals, which compares
			// addresses for BluetoothDevice, so each reader is listed once.
			if (mAdapter.getPosition(device) < 0) {
				mAdapter.add(device);
			}
		}
	};

	private void stopScan() {
		if (mScanner != null) {
			mScanner.stopScan(mScanCallback);
			mScanner = null;
		}
	}

	/** 为此户号打开所选读卡器的充值页 */
	protected void openCard(BluetoothDevice device) {
		// Any non-zero prepayCount, including a negative one, takes the QuanCun branch; only zero
		// goes to the money page.
		if (mGasFeeInfo.prepayCount != 0) {
			CongZiBTCardQuanCunAct_4442_BXD.show(this, mGasFeeInfo, device);
		} else {
			CongZiBTCardMoneyAct_4442_BXD.show(this, mGasFeeInfo, device);
		}
	}

	@Override
	protected void onDestroy() {
		// Also stops the scan if the user leaves before picking a device or before the timeout
		// fires.
		stopScan();
		super.onDestroy();
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
