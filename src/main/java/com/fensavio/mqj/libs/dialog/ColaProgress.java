/*
 * Progress dialog with the ColaProgress style and layout; show creates, configures and displays
 * one in a single call.
 */
package com.fensavio.mqj.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 进度框：转圈和一行文字
 */
public class ColaProgress extends Dialog {

	public ColaProgress(Context context) {
		super(context, R.style.ColaProgress);
		setContentView(R.layout.layout_colaprogress);
	}

	/**
	 * The layout must contain a TextView with the id message.
	 */
	public void setMessage(CharSequence message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}

	public static ColaProgress show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ColaProgress dialog = new ColaProgress(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		// Returned so that the caller can dismiss it when the work ends.
		return dialog;
	}
}
