/*
 * Shows a numbered list of service entries, each with its name and price. Rows are reused through
 * a holder stored in the row tag. The bound fields are rewritten on each getView. setList uses the
 * caller's list, or an empty one for null. clear puts in a new empty list, and both then redraw
 * the list.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.bean.ServiceInfo;

import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {

	public static class ViewHolder {
		@Bind(R.id.material_item_two_tv_no)
		TextView tv_no;
		@Bind(R.id.material_item_two_tv_name)
		TextView tv_name;
		@Bind(R.id.service_list_item_tv_price)
		TextView tv_price;

		public ServiceInfo bean;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public Context mContext;

	/**
	 * Never null: it starts empty and is only ever replaced by an empty list or a non-null caller
	 * list.
	 */
	public ArrayList<ServiceInfo> mBeanList = new ArrayList<>();

	public ServiceListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null argument leaves an empty list; otherwise the caller's list is kept without a copy.
	 */
	public void setList(ArrayList<ServiceInfo> list) {
		mBeanList = new ArrayList<>();

		if (list != null) {
			mBeanList = list;
		}

		notifyDataSetChanged();
	}

	public void clear() {
		mBeanList = new ArrayList<>();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A reused row already carries its holder; a new row is inflated and its holder stored in
		// the tag.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.material_item_two, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		ServiceInfo bean = mBeanList.get(position);// 当前服务项信息
		holder.bean = bean;

		// The number comes from the position and counts from one, so position 0 shows "1." and
		// position 4 shows "5.".
		holder.tv_no.setText((position + 1) + ".");
		holder.tv_name.setText(BaseUtil.getStringValue(bean.serviceName, ""));
		holder.tv_price.setText("￥" + BaseUtil.getStringValueWithPoint(bean.serviceCost));

		return convertView;
	}

}
