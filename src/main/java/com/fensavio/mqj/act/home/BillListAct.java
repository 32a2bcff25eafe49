/*
 * Shows the unpaid bills for one gas account, fetched by the supplier id and account number from
 * the GasFeeInfo passed in. Tapping a bill opens PayAct with both the account and the bill.
 * FinishActReceiver is registered in processLogic and unregistered in onDestroy, which ties it to
 * the life of the screen. Pull-to-refresh runs the same load again.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fensavio.mqj.bean.BillInfo;
import com.fensavio.mqj.bean.BillListResult;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;
import com.fensavio.mqj.receiver.FinishActReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账单列表：户号的未缴账单，点击去缴费；缴费完成(XF_FINISH_ACTIVITY_GAS_FEE)后关闭
 */
public class BillListAct extends BaseAct {

	private GasFeeInfo mGasFeeInfo;
	private MaterialRefreshLayout mRefreshLayout;
	private ArrayAdapter<BillInfo> mAdapter;
	private FinishActReceiver mFinishReceiver;

	/**
	 * The GasFeeInfo travels as a Serializable extra and must carry supplierId and accountNo,
	 * because every load and every row reads them.
	 */
	public static void show(Context context, GasFeeInfo info) {
		Intent intent = new Intent(context, BillListAct.class);
		intent.putExtra(Config.PARAM_OBJ_ONE, info);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.bill_list_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("账单");
		mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra(Config.PARAM_OBJ_ONE);
		mFinishReceiver = new FinishActReceiver(this);
		// Registration here must stay paired with the unregisterReceiver call in onDestroy, which
		// throws if the receiver was never registered.
		registerReceiver(mFinishReceiver, new IntentFilter("XF_FINISH_ACTIVITY_GAS_FEE"));
		mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.bill_list_refresh);
		ListView listView = (ListView) findViewById(R.id.bill_list_listview);
		// The no-data view takes the list's place whenever the adapter is empty, including after a
		// refresh that returns no bills.
		listView.setEmptyView(findViewById(R.id.bill_list_ll_noDatas));
		mAdapter = new ArrayAdapter<BillInfo>(this, R.layout.bill_list_item, new ArrayList<BillInfo>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.bill_list_item, parent, false);
				}
				// Each row shows the bill number, the account number taken from the intent rather
				// than from the bill, and the amount formatted by StringToDoubleStr.
				BillInfo bill = getItem(position);
				((TextView) convertView.findViewById(R.id.bill_list_item_tv1)).setText("账单号：" + bill.BillNo);
				((TextView) convertView.findViewById(R.id.bill_list_item_tv2)).setText("户号：" + mGasFeeInfo.accountNo);
				((TextView) convertView.findViewById(R.id.bill_list_item_tv3)).setText(StringToDoubleStr(bill.Money) + "元");
				return convertView;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The account info and the tapped bill go to PayAct together.
				PayAct.show(BillListAct.this, mGasFeeInfo, mAdapter.getItem(position));
			}
		});
		mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				loadDatas();
			}
		});
		loadDatas();
	}

	/**
	 * Posts the supplier id and account number, then replaces the adapter's contents with the
	 * bills returned; a missing body empties the list.
	 */
	private void loadDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("supplierId", mGasFeeInfo.supplierId);
		params.put("accountNo", mGasFeeInfo.accountNo);
		OkHttpHelper.getInstance().post(Config.URL_BILL_LIST, params, new LoadingCallback<BillListResult>(this, mRefreshLayout) {
			@Override
			public void success(BillListResult result) {
				mAdapter.clear();
				if (result.body != null) {
					mAdapter.addAll(result.body);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
