/*
 * Alert dialog that uses the cz_count_dialog layout in place of the default layout.
 */
package com.fensavio.mqj.libs.dialog;

import android.content.Context;

import com.fensavio.mqj.R;

/**
 * 充值提示框：内容和一个按钮
 */
public class CZCountDialog extends OarageAlertDialog {

	public CZCountDialog(Context context) {
		super(context, R.layout.cz_count_dialog);
	}
}
