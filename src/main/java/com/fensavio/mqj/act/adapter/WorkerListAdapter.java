/*
 * Lists workers with avatar, name, star row, order count, and a line holding the worker number and
 * the distance from mLatLng. Rows are reused through a holder kept in the row tag. Every field,
 * including the star views, is rebuilt on each getView. setList replaces both the list and the
 * reference point, but only for a non-null list. clear empties the current list in place.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.bean.WorkerInfo;

import java.util.ArrayList;

public class WorkerListAdapter extends BaseAdapter {

	public static class ViewHolder {
		/** 维修工头像 */
		@Bind(R.id.worker_list_item_iv_icon)
		ImageView iv_icon;
		/** 维修工名称 */
		@Bind(R.id.worker_list_item_tv_name)
		TextView tv_name;
		/** 维修工星级 */
		@Bind(R.id.worker_list_item_ll_star)
		LinearLayout ll_star;
		/** 维修工接单次数 */
		@Bind(R.id.worker_list_item_tv_count)
		TextView tv_count;
		/** 维修工工号和距离 */
		@Bind(R.id.worker_list_item_tv_info)
		TextView tv_info;

		/** 当前显示的维修工信息 */
		public WorkerInfo bean;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public Context mContext;

	/**
	 * After setList this is the caller's own list, so changes made either here or by the caller
	 * affect both.
	 */
	public ArrayList<WorkerInfo> mBeanList = new ArrayList<WorkerInfo>();

	/**
	 * The point distances are measured from. When it is null, getDistanceStr returns "--".
	 */
	public LatLng mLatLng;

	public WorkerListAdapter(Context context, LatLng latLng) {
		mContext = context;
		mLatLng = latLng;
	}

	/**
	 * A null list is ignored completely: the old list, the old location and the display all stay
	 * unchanged.
	 */
	public void setList(ArrayList<WorkerInfo> list, LatLng latLng) {
		if (list != null) {
			mBeanList = list;
			mLatLng = latLng;
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list in place. Because setList keeps the caller's list, the caller's list is
	 * emptied too.
	 */
	public void clear() {
		if (mBeanList != null) {
			mBeanList.clear();
			notifyDataSetChanged();
		}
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.worker_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		WorkerInfo bean = mBeanList.get(position);// 当前维修工信息
		holder.bean = bean;

		// 维修工头像
		ImageLoader.getInstance().displayImage(Config.getImagePath(bean.workerHeadPic), holder.iv_icon, Config.OptionsCircle);

		// 维修工名称
		holder.tv_name.setText(BaseUtil.getStringValue(bean.workerRealName, ""));

		// 维修工星级
		holder.ll_star.removeAllViews();
		// The star row is emptied first so a reused row does not pile up stars. Then one view is
		// added for each star, so "3" gives three star views.
		if (!TextUtils.isEmpty(bean.workerStars)) {
			int num = BaseUtil.stringToInt(bean.workerStars);
			for (int i = 0; i < num; i++) {
				holder.ll_star.addView(BaseUtil.getStarView(mContext));
			}
		}

		// 维修工接单量
		String count = "接单"+"<font color='red'>"+BaseUtil.getStringValue(bean.workerOrderTimes,"0")+"</font>"+"次";
		// The count sits inside a red font tag, so it must be passed through Html.fromHtml to show
		// in color. "0" is the fallback argument passed when the count is missing.
		holder.tv_count.setText(Html.fromHtml(count));

		// 维修工工号和距离
		String workNo = BaseUtil.getStringValue(bean.workerNumber, "");
		String dis = "--";
		// Double.parseDouble throws NumberFormatException on badly formed coordinates. The catch
		// keeps the "--" placeholder so one bad entry cannot break the row.
		try {
			dis = getDistanceStr(mLatLng, bean.latitude, bean.longitude);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		holder.tv_info.setText(Html.fromHtml("工号：" + workNo + "  |  " + dis));

		return convertView;
	}

	/**
	 * Returns "--" unless the reference point and both coordinate strings are present. Otherwise
	 * it parses the worker's latitude and longitude and formats the distance through
	 * BaseUtil.getRealDistance.
	 */
	public static String getDistanceStr(LatLng latLng, String latitude_1, String longitude_1) {
		String dis = "--";

		if (latLng != null && !TextUtils.isEmpty(latitude_1) && !TextUtils.isEmpty(longitude_1)) {
			// 纬度1
			double lat1 = Double.parseDouble(latitude_1);
			// 经度1
			double lon1 = Double.parseDouble(longitude_1);

			// 纬度2
			double lat2 = latLng.latitude;
			// 经度2
			double lon2 = latLng.longitude;

			// The reference point is passed first and the worker's position second.
			dis = BaseUtil.getRealDistance(lat2, lon2, lat1, lon1);
		}

		return dis;
	}

}
