/*
 * Alert dialog with the gas_alertdialog layout. Its builder methods return GasDialog, so a call
 * chain started on a GasDialog keeps that type.
 */
package com.fensavio.mqj.libs.dialog;

import android.content.Context;
import android.view.View;

import com.fensavio.mqj.R;

/**
 * 燃气查询确认框
 */
public class GasDialog extends OarageAlertDialog {

	public GasDialog(Context context) {
		super(context, R.layout.gas_alertdialog);
	}

	/**
	 * The return type changes here, but the superclass does all the work.
	 */
	@Override
	public GasDialog builder() {
		super.builder();
		return this;
	}

	@Override
	public GasDialog setMsg(String msg) {
		super.setMsg(msg);
		return this;
	}

	@Override
	public GasDialog setPositiveButton(String text, View.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public GasDialog setNegativeButton(String text, View.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}
}
