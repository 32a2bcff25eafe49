/*
 * List adapter that shows one text row per service-price category name; the list stays empty until
 * setList supplies the names.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensavio.mqj.R;

import java.util.ArrayList;

/**
 * 服务价格分类
 */
public class ServicePriceAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<String> mList = new ArrayList<String>();

	public ServicePriceAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The passed list must not be null, because getCount reads its size directly.
	 */
	public void setList(ArrayList<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated once and then reused; only the text is set for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_price_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.service_price_item_tv)).setText(mList.get(position));
		return convertView;
	}
}
