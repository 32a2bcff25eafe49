package com.fensavio.mqj.base;

/**
 * Holds one tab's id, title, image resource and associated class, each set once by the
 * constructor.
 */
public class TabBean {
	public String mId;
	public String mTitle;
	public int mImageRes;
	public Class<?> mClass;

	public TabBean(String id, String title, int res, Class<?> cls) {
		mId = id;
		mTitle = title;
		mImageRes = res;
		mClass = cls;
	}
}
