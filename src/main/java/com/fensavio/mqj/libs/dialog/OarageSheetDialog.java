/*
 * Bottom action sheet. builder inflates the sheet and creates a bottom-aligned dialog,
 * addSheetItem appends rows to lLayout_content, and show displays the sheet. builder must run
 * before the other methods, because they use the dialog and container it creates.
 */
package com.fensavio.mqj.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 底部选项菜单：点击第which项(从1开始)后关闭并回调
 */
public class OarageSheetDialog {

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;

	public OarageSheetDialog(Context context) {
		this.context = context;
	}

	public OarageSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without calling any item listener.
				dialog.dismiss();
			}
		});
		return this;
	}

	public OarageSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public OarageSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public OarageSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The index comes from the rows already added, so the first item gets 1 and the third gets
		// 3.
		final int which = lLayout_content.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(18);
		// The SheetItemColor value selects a color resource, which is resolved to a color here.
		item.setTextColor(context.getResources().getColor(color.colorRes));
		item.setBackgroundResource(R.drawable.actionsheet_middle_selector);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The sheet closes before the callback runs, and the listener must not be null.
				listener.onClick(which);
			}
		});
		lLayout_content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density)));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
