/*
 * Form for adding a bank card. It reads the holder name, card number, bank name and phone number,
 * and when the next button is pressed it posts them to the bank-add endpoint. On success it shows
 * a toast and closes the screen.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * 添加银行卡：持卡人、卡号、银行、手机号
 */
public class BankAddAct extends BaseAct {

	private EditText et_name;
	private EditText et_cardNo;
	private EditText et_bank;
	private EditText et_phone;

	public static void show(Context context) {
		context.startActivity(new Intent(context, BankAddAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.bank_add_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("添加银行卡");
		et_name = (EditText) findViewById(R.id.bank_add_et_name);
		et_cardNo = (EditText) findViewById(R.id.bank_add_et_cardNo);
		et_bank = (EditText) findViewById(R.id.bank_add_et_bankNo);
		et_phone = (EditText) findViewById(R.id.bank_add_et_phone);
		// The activity itself is the click listener, so its onClick receives this button's clicks
		// along with those of any other view that BaseAct wires to it.
		findViewById(R.id.bank_add_tv_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view are passed to BaseAct's onClick.
		if (v.getId() != R.id.bank_add_tv_next) {
			super.onClick(v);
			return;
		}
		// The || chain short-circuits, so checking stops at the first field that fails, and the
		// fields after it are not checked.
		if (!checkEditText(et_name, "请输入持卡人姓名！") || !checkEditText(et_cardNo, "请输入卡号！")
				|| !checkEditText(et_bank, "请输入银行名称！") || !checkEditText(et_phone, "请输入手机号！")) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Values are trimmed, so spaces around the input never reach the server.
		params.put("name", et_name.getText().toString().trim());
		params.put("cardNo", et_cardNo.getText().toString().trim());
		params.put("bankName", et_bank.getText().toString().trim());
		params.put("phone", et_phone.getText().toString().trim());
		OkHttpHelper.getInstance().post(Config.URL_BASE + "/api/customer/bank/add", params,
				new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult result) {
				toast("添加成功！");
				finishWithOutAnim();
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
