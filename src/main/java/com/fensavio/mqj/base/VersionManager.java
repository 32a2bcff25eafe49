/*
 * Checks the server for the latest app version and, if it differs, offers an update, downloads the
 * package and opens the installer. checkVersion posts the request. A differing versionNumber leads
 * to showUpdateAlert, whose positive button runs DownloadFileAsync. The task writes the file under
 * DiskManager.PATH_APK and sends the percentage through mHandler to the shared progress dialog
 * mColaProgress. mCanceled is shared between the download loop and onPostExecute; once set, the
 * loop stops and the file is deleted instead of installed.
 */
package com.fensavio.mqj.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fensavio.mqj.libs.dialog.ColaProgress;
import com.fensavio.mqj.libs.dialog.VersionDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class VersionManager {
	private Activity mAct;
	/**
	 * When true, a check that finds no new version still shows a "latest version" toast.
	 */
	private boolean mNeedToast;

	private boolean mCanceled = false;
	private ColaProgress mColaProgress;

	public VersionManager(Activity act, boolean needToast) {
		mAct = act;
		mNeedToast = needToast;
	}

	public void checkVersion() {
		OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/api/public/app/lastversion", null,
				new LoadingCallback<VersionResult>(mAct, false, null) {
			@Override
			public void success(VersionResult data) {
				VersionInfo info = data.body;
				// Any difference triggers the dialog, not only a higher number: "1.2" installed
				// with "1.3" on the server shows it, and so does the reverse.
				if (info != null && !info.versionNumber.equals(MyApp.VERSION_NAME)) {
					showUpdateAlert(info);
				} else {
					if (mNeedToast) {
						Toast.makeText(mAct, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public void showUpdateAlert(final VersionInfo info) {
		// The second argument is true unless versionForce is exactly TRUE, so null counts as not
		// forced. The dialog cannot be cancelled either way.
		new VersionDialog(mAct, !Boolean.TRUE.equals(info.versionForce)).builder() //
				.setCancelable(false) //
				.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file is named after versionNumber, and the download URL is built
						// from versionFile.
						new DownloadFileAsync(mAct, info.versionNumber).execute(String.format(
								"http://app.vendor.example:8080/vendor-api/api/public/download/%s", info.versionFile));
					}
				}) //
				.show();
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		private File mApkFile = null;

		public DownloadFileAsync(Context mContext, String versionName) {
			// The target path is PATH_APK plus versionName; for example, "1.3" gives a file named
			// "1.3".
			mApkFile = new File(DiskManager.PATH_APK, versionName);
		}

		@Override
		protected void onPreExecute() { // before background task
			super.onPreExecute();
			// Any dialog still showing from an earlier run is dismissed before a new one is
			// created.
			if (mColaProgress != null && mColaProgress.isShowing()) {
				mColaProgress.dismiss();
			}

			mColaProgress = ColaProgress.show(mAct, "0%", true, false, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
		}

		@Override
		protected String doInBackground(String... aurl) { // Read data

			URL url;
			try {
				url = new URL(aurl[0]);
				HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
				conexion.setRequestMethod("GET");
				conexion.setConnectTimeout(5000);
				conexion.connect();
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int lenghtOfFile = conexion.getContentLength();

				// download the file
				if (!mApkFile.getParentFile().exists())
					mApkFile.getParentFile().mkdirs();

				// Deleting and recreating the file makes every download start from an empty file.
				if (mApkFile.exists()) {
					mApkFile.delete();
				}

				mApkFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(mApkFile);
				InputStream is = conexion.getInputStream();

				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = is.read(data)) > 0) {
					if (!mCanceled) {
						total += count;
						// The percentage is computed in long arithmetic: 512000 bytes read of
						// 1024000 gives 50. An unreported length of -1 gives negative values, and
						// a length of 0 throws ArithmeticException, which the catch below treats
						// as a cancel.
						mHandler.sendEmptyMessage((int) (total * 100 / lenghtOfFile));
						fos.write(data, 0, count);
					} else {
						break;
					}
				}
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure marks the download cancelled, so onPostExecute deletes the partial
				// file instead of installing it.
				mCanceled = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String unused) { // after the task
			try {
				if (mColaProgress != null && mColaProgress.isShowing()) {
					mColaProgress.dismiss();
				}
			} catch (Exception e) {
			}

			// ACTION_VIEW with the package-archive type hands the file to the installer, then the
			// current activity closes.
			if (mApkFile.exists() && !mCanceled) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
				mAct.startActivity(intent);
				mAct.finish();
			} else {
				if (mApkFile.exists()) {
					mApkFile.delete();
				}
			}
		}
	}

	/**
	 * Handles messages on the thread that created the VersionManager. msg.what is the download
	 * percentage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mColaProgress != null && mColaProgress.isShowing()) {
				mColaProgress.setMessage("下载中：" + msg.what + "%");
			}
		}
	};
}
