/*
 * Adapter for the home menu grid, where each cell shows a Menu's icon and name. It starts with
 * three built-in entries, so the grid has content before setList replaces the list.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.Menu;

import java.util.ArrayList;

/**
 * 首页菜单：默认为在线缴费、燃气报修、服务标准
 */
public class HomeGridAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<Menu> mList = new ArrayList<Menu>();

	public HomeGridAdapter(Context context) {
		mContext = context;
		mList.add(menu("在线缴费", R.drawable.icon_home_grid_ranqi));
		mList.add(menu("燃气报修", R.drawable.icon_home_grid_weixiu));
		mList.add(menu("服务标准", R.drawable.icon_home_grid_jiage));
	}

	private static Menu menu(String name, int resId) {
		Menu menu = new Menu();
		menu.name = name;
		menu.resId = resId;
		return menu;
	}

	/**
	 * Keeps the list reference rather than copying it, so later changes the caller makes to the
	 * passed list show up at the next redraw.
	 */
	public void setList(ArrayList<Menu> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Menu getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid offers one; only the icon and text are bound again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
		}
		Menu menu = mList.get(position);
		((ImageView) convertView.findViewById(R.id.home_adapter_item_iv)).setImageResource(menu.resId);
		((TextView) convertView.findViewById(R.id.home_adapter_item_tv)).setText(menu.name);
		return convertView;
	}
}
