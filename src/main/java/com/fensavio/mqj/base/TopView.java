package com.fensavio.mqj.base;

import android.view.View;

import java.util.ArrayList;

/**
 * Collects the given views in order, skipping null ones, so callers can pass views that may be
 * absent.
 */
public class TopView {
	public ArrayList<View> mViews = new ArrayList<View>();

	public TopView(View... views) {
		for (View v : views) {
			if (v != null)
				mViews.add(v);
		}
	}
}
