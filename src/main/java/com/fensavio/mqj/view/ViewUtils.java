/*
 * Builds a vertical block with a description line above a wrapping grid of square thumbnails, one
 * per URL from the given media list, each loaded asynchronously into its view.
 */
package com.fensavio.mqj.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.bean.MediaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 详情视图
 */
public class ViewUtils {

	/**
	 * 描述文字及其图片(每张80dp见方)
	 */
	public static View getDetailView(Context context, String desc, ArrayList<MediaInfo> medias) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 10dp serves as outer padding and as each thumbnail's top and right gap.
		int pad = BaseAct.dip2px(context, 10);
		layout.setPadding(pad, pad, pad, pad);
		TextView tv = new TextView(context);
		tv.setText(desc);
		layout.addView(tv);
		FlowLayout images = new FlowLayout(context, null);
		int size = BaseAct.dip2px(context, 80);
		for (String url : BaseUtil.getUrlList(medias)) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// LinearLayout params extend MarginLayoutParams, so FlowLayout accepts them and
			// honours the margins: each thumbnail takes 90dp across, so 340dp of content width
			// holds three per row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, pad, pad, 0);
			images.addView(iv, lp);
			ImageLoader.getInstance().displayImage(url, iv, Config.Options160);
		}
		// A vertical LinearLayout gives this child full width by default, the width FlowLayout
		// wraps against.
		layout.addView(images);
		return layout;
	}
}
