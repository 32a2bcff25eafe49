/*
 * Lays out the app's folder tree under xf_user on external storage and builds timestamped file
 * paths in it. initPath creates the root, copies the bundled icon_user.png asset to icon.png if
 * that file is missing, then creates the cache, photo, video, version and sign folders.
 * getImagePath and getVideoPath each join a folder, the current time formatted by the shared sdf,
 * and an extension.
 */
package com.fensavio.mqj.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiskManager {
	
	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xf_user/";
	public static final String PATH_CACHE = PATH_ROOT + "cache/";
	public static final String PATH_IMAGE = PATH_ROOT + "photo/";
	public static final String PATH_VIDEO = PATH_ROOT + "video/";
	public static final String PATH_ICON = PATH_ROOT + "icon.png";
	public static final String PATH_HEAD = PATH_ROOT + "head.png";

	public static final String EXT_IMAGE = ".jpg";
	public static final String EXT_VIDEO = ".mp4";
	
	public static final String PATH_APK = PATH_ROOT + "/version/";//版本存储目录
	public static final String PATH_SIGN = PATH_ROOT + "/sign/";//签名存储目录
	
	/**
	 * Hyphens replace colons so the time is usable in file names. With one-second precision, two
	 * calls in the same second give the same path; for example, a time of 14:05:09 yields
	 * ...14-05-09.jpg both times.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
	
	/**
	 * 创建基本目录
	 */
	public static void initPath(Context context) {
		// mkdir creates only one level, so the root must exist before the icon copy and the
		// sub-folders below it.
		File file = new File(PATH_ROOT);
		if (!file.exists()) {
			file.mkdir();
		}

		File icon = new File(PATH_ICON);
		if (!icon.exists()) {
			// Runs only when icon.png is absent, so an existing file is never overwritten.
			copyBigDataToSD(context);
		}
		
		file = new File(PATH_CACHE);
		if (!file.exists()) {
			file.mkdir();
		}

		file = new File(PATH_IMAGE);
		if (!file.exists()) {
			file.mkdir();
		}
		
		file = new File(PATH_VIDEO);
		if (!file.exists()) {
			file.mkdir();
		}
		
		// 创建版本存储目录
		file = new File(PATH_APK);
		if(!file.exists()){			
			file.mkdir();
		}
		
		// 创建签名存储目录
		file = new File(PATH_SIGN);
		if(!file.exists()){			
			file.mkdir();
		}
		
	}
	
	/**
	 * 复制内置缓存下资源到SD下
	 */
	public static void copyBigDataToSD(Context context) {
		// Any exception, such as a missing asset or unwritable storage, is caught and dropped, so
		// initPath carries on.
		try {
			OutputStream myOutput;
			myOutput = new FileOutputStream(PATH_ICON);
			InputStream myInput = context.getAssets().open("icon_user.png");
			byte[] buffer = new byte[1024];
			// Copies up to 1024 bytes at a time; read returns -1 at the end of the stream, which
			// ends the loop.
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取视频保存路径
	 */
	public static String getVideoPath() {
		StringBuffer sb = new StringBuffer();
		sb.append(PATH_VIDEO);
		sb.append(sdf.format(new Date()));
		sb.append(EXT_VIDEO);
		return sb.toString();
	}

	/**
	 * 获取图片保存路径
	 */
	public static String getImagePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(PATH_IMAGE);
		sb.append(sdf.format(new Date()));
		sb.append(EXT_IMAGE);
		return sb.toString();
	}
}
