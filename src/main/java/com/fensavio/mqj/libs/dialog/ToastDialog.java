/*
 * The constructor builds the dialog, shows it and schedules its dismissal, so creating the object
 * is all a caller needs to do.
 */
package com.fensavio.mqj.libs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 结果提示：图标和文字，背景为两色渐变，创建即显示，1.5秒后关闭；finish为true时随后关闭所在页面
 */
public class ToastDialog extends Dialog {

	public ToastDialog(final Context context, int bgColor1, int bgColor2, int iconRes, String msg,
			int textColor, final boolean finish) {
		super(context, R.style.AlertDialogStyle);
		setContentView(R.layout.toast_dialog);
		// bgColor1, bgColor2 and textColor are color resource ids and are resolved here.
		int[] colors = { context.getResources().getColor(bgColor1), context.getResources().getColor(bgColor2) };
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// The gradient, with 16 px corners, is set as the background of the icon's parent view.
		bg.setCornerRadius(16);
		((View) findViewById(R.id.toast_dialog_iv_icon).getParent()).setBackground(bg);
		((ImageView) findViewById(R.id.toast_dialog_iv_icon)).setImageResource(iconRes);
		TextView tv = (TextView) findViewById(R.id.toast_dialog_tv_msg);
		tv.setText(msg);
		tv.setTextColor(context.getResources().getColor(textColor));
		show();
		// The Handler binds to the Looper of the constructing thread, so construction must happen
		// on a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				// Only an Activity context can be finished; with any other context, only the
				// dialog closes.
				if (finish && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}, 1500);
	}
}
