/*
 * Update dialog. builder creates the dialog and sets up the close icon, setPositiveButton makes
 * the whole version_alertdialog_rl area the update trigger, and show displays it. builder must run
 * first.
 */
package com.fensavio.mqj.libs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fensavio.mqj.R;

/**
 * 新版本提示框：可关闭时显示关闭按钮；点击更新先关闭再回调
 */
public class VersionDialog {

	private final Activity activity;
	private final boolean closable;
	private Dialog dialog;

	public VersionDialog(Activity activity, boolean closable) {
		this.activity = activity;
		this.closable = closable;
	}

	public VersionDialog builder() {
		dialog = new Dialog(activity, R.style.AlertDialogStyle);
		dialog.setContentView(R.layout.version_alertdialog);
		View close = dialog.findViewById(R.id.version_alertdialog_iv_close);
		// When the dialog is not closable the close icon is gone, which leaves the update area
		// and, if the dialog is cancelable, the back key.
		close.setVisibility(closable ? View.VISIBLE : View.GONE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}

	public VersionDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public VersionDialog setPositiveButton(final View.OnClickListener listener) {
		dialog.findViewById(R.id.version_alertdialog_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The listener must not be null, and it runs after the dialog has closed.
				listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
