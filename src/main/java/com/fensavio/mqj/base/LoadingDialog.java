/*
 * Loading dialog using the AlertDialogStyle theme and the view_tips_loading layout. The
 * one-argument constructor supplies the default message, and the other puts any given text into
 * tips_loading_msg.
 */
package com.fensavio.mqj.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, "加载中...");
	}

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.AlertDialogStyle);
		setContentView(R.layout.view_tips_loading);
		((TextView) findViewById(R.id.tips_loading_msg)).setText(msg);
	}
}
