/*
 * Application object that sets up process-wide state once at start: the local database, disk
 * paths, the image loader's disk cache, and the static fields other classes read, such as the
 * current user and the device id.
 */
package com.fensavio.mqj.base;

import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.fensavio.mqj.bean.UserInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApp extends Application {

	/** 当前登录用户，未登录为null */
	public static UserInfo mUser;
	/** 设备号，每个请求的ZZB-ACCESS-DEVICEID请求头 */
	public static String DEVICE_ID = "";
	public static String VERSION_NAME;
	/** 屏幕宽度(px) */
	public static int mWidth;
	/** 状态栏高度(px) */
	public static int STATUS_HEIGHT;
	/** 应用私有文件目录 */
	public static File FILES_DIR;

	@Override
	public void onCreate() {
		super.onCreate();
		FILES_DIR = getFilesDir();
		ActiveAndroid.initialize(this);
		// DiskManager paths must exist before the image loader builds its disk cache from
		// PATH_CACHE.
		DiskManager.initPath(this);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(DiskManager.PATH_CACHE)))
				.build());

		DEVICE_ID = readDeviceId();
		try {
			// If this lookup fails, VERSION_NAME stays null.
			VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWidth = getResources().getDisplayMetrics().widthPixels;
		int statusId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, which leaves STATUS_HEIGHT at 0.
		if (statusId > 0) {
			STATUS_HEIGHT = getResources().getDimensionPixelSize(statusId);
		}
	}

	/**
	 * Prefers the telephony device id. A SecurityException or an empty value falls back to
	 * ANDROID_ID, and a null result becomes "", so DEVICE_ID is never null after onCreate.
	 */
	private String readDeviceId() {
		String id = null;
		try {
			id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
