/*
 * Same layout and behaviour as CZCountDialog under a separate type.
 */
package com.fensavio.mqj.libs.dialog;

import android.content.Context;

/**
 * 圈存提示框，与充值提示框相同
 */
public class QCCountDialog extends CZCountDialog {

	public QCCountDialog(Context context) {
		super(context);
	}
}
