/*
 * Wraps a Dialog. builder inflates the layout, finds the title, message and two button views, and
 * creates the dialog; the setters then fill those views, and show displays the dialog. builder
 * must run before any setter or show, because they use the views and the dialog it creates.
 * Subclasses pass another layout through the protected constructor, and that layout must use the
 * same view ids.
 */
package com.fensavio.mqj.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 提示框：标题、内容、确定和取消按钮；按钮点击后关闭对话框再回调
 */
public class OarageAlertDialog {

	private final Context context;
	private final int layoutRes;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private TextView btn_pos;
	private TextView btn_neg;

	public OarageAlertDialog(Context context) {
		this(context, R.layout.view_alertdialog);
	}

	protected OarageAlertDialog(Context context, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public OarageAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		// The title and the cancel button are optional in a layout and start hidden; setTitle and
		// setNegativeButton make them visible.
		if (txt_title != null) {
			txt_title.setVisibility(View.GONE);
		}
		if (btn_neg != null) {
			btn_neg.setVisibility(View.GONE);
		}
		// Gives the confirm button its layout text and a handler that only dismisses, so the
		// button closes the dialog even if setPositiveButton is never called. The layout must
		// contain btn_pos.
		setPositiveButton(btn_pos.getText().toString(), null);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public OarageAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public OarageAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public OarageAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public OarageAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the listener runs after the dialog has already closed.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
