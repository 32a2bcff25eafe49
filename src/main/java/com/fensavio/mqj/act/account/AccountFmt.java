/*
 * Account tab that shows the customer's balance and has a top-up button. The balance is fetched
 * from the customer-info endpoint each time the tab resumes or becomes the shown page, and the
 * result is written into tv_money. The button opens CongZiAct in account mode with no account
 * info.
 */
package com.fensavio.mqj.act.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.CongZiAct;
import com.fensavio.mqj.base.BaseFmt;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.bean.CustomerResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

/**
 * 账户页签：余额，充值到钱包
 */
public class AccountFmt extends BaseFmt {

	private TextView tv_money;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_account_fmt, container, false);
		// Sizes the placeholder to the status bar height so the content starts below it; the cast
		// requires the placeholder's parent to be a LinearLayout.
		View status = view.findViewById(R.id.account_view_status);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) status.getLayoutParams();
		params.height = MyApp.STATUS_HEIGHT;
		status.setLayoutParams(params);
		tv_money = (TextView) view.findViewById(R.id.account_tv_money);
		view.findViewById(R.id.account_tv_cz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CongZiAct.show(getActivity(), null, CongZiAct.TYPE_ACCOUNT);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadBalance();
	}

	@Override
	public void onShow() {
		// The pager adapter calls this when the tab becomes current, so switching tabs refreshes
		// the balance even when the fragment is not resumed again.
		loadBalance();
	}

	@Override
	public void onHide() {
	}

	private void loadBalance() {
		OkHttpHelper.getInstance().post(Config.URL_CUSTOMER_INFO, null, new LoadingCallback<CustomerResult>(getActivity(), false, null) {
			@Override
			public void success(CustomerResult result) {
				// tv_money is set only once onCreateView has run, and the body may be absent, so
				// both are checked before the amount is written.
				if (result.body != null && tv_money != null) {
					tv_money.setText("￥" + BaseUtil.formatDouble(result.body.balance));
				}
			}
		});
	}
}
