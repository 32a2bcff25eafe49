/*
 * Shows the user's repair orders as a paged list inside a tab. Every load goes through loadDatas,
 * which posts a page number and then either replaces mList (page 1) or appends to it, and hands
 * mList to the adapter. Pull-down, onResume and onShow all reload page 1, while pull-up asks for
 * mPage + 1. mPage only moves forward when a page actually returns rows, so a failed or empty
 * load-more is retried with the same number.
 */
package com.fensavio.mqj.act.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.OrderListAdapter;
import com.fensavio.mqj.base.BaseFmt;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.bean.OrderInfo;
import com.fensavio.mqj.bean.OrderListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单页签：用户的维修工单，下拉刷新，上拉加载更多；再次显示时刷新
 */
public class OrderListFmt extends BaseFmt {

	private MaterialRefreshLayout mRefreshLayout;
	private OrderListAdapter mAdapter;
	/**
	 * Rows behind the adapter. Item clicks index into this list, so it must stay in step with what
	 * setList last received.
	 */
	private final ArrayList<OrderInfo> mList = new ArrayList<OrderInfo>();
	/**
	 * Last page that loaded successfully. It starts at 1, so the first pull-up requests page 2.
	 */
	private int mPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_order_fmt, container, false);
		mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.order_list_refresh);
		ListView listView = (ListView) view.findViewById(R.id.order_list_listview);
		mAdapter = new OrderListAdapter(getActivity());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				OrderDetailAct.show(getActivity(), mList.get(position).id);
			}
		});
		mRefreshLayout.setLoadMore(true);
		mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				loadDatas(1);
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				loadDatas(mPage + 1);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadDatas(1);
	}

	@Override
	public void onShow() {
		loadDatas(1);
	}

	@Override
	public void onHide() {
	}

	private void loadDatas(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		OkHttpHelper.getInstance().post(Config.URL_ORDER_LIST, params, new LoadingCallback<OrderListResult>(getActivity(), mRefreshLayout) {
			@Override
			public void success(OrderListResult result) {
				// A missing body or list is treated the same as an empty page.
				ArrayList<OrderInfo> list = result.body == null ? null : result.body.list;
				// Page 1 always clears the list, even when it comes back empty, so a refresh down
				// to zero orders empties the view. A later empty page leaves both mList and mPage
				// as they were: with mPage 3, an empty page 4 keeps mPage at 3. BaseFmt.toast
				// ignores the no_more_data id, so nothing is shown.
				if (page == 1) {
					mList.clear();
				} else if (list == null || list.isEmpty()) {
					toast(R.string.no_more_data);
					return;
				}
				mPage = page;
				if (list != null) {
					mList.addAll(list);
				}
				mAdapter.setList(mList);
			}
		});
	}
}
