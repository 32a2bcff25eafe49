/*
 * Material price list grouped by vendor, loaded page by page from the vendor-list endpoint with an
 * empty keyword. Pages build up in mBeans, and after each accepted page updateDatas rebuilds the
 * whole grouped view from mBeans, so the order in mBeans is the order on screen. The top-right
 * button opens MaterialSearchAct, and tapping a material opens ServiceDetailAct with that
 * material's id.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.MaterialDetail;
import com.fensavio.mqj.bean.MaterialInfo;
import com.fensavio.mqj.bean.MaterialListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 材料价格：按厂商分组，编号、名称和价格，分页；右上角搜索，点击材料查看详情
 */
public class MaterialListAct extends BaseAct {

	private MaterialRefreshLayout mRefreshLayout;
	private LinearLayout ll_content;
	/**
	 * Every vendor loaded so far across all pages; the view is always drawn again from this list.
	 */
	private final ArrayList<MaterialDetail> mBeans = new ArrayList<MaterialDetail>();
	private int mPage = 1;

	public static void show(Activity act) {
		act.startActivity(new Intent(act, MaterialListAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.material_list_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle, mRLTopRightOne);
	}

	@Override
	protected void processLogic() {
		setTopTitle("材料价格");
		setTopRightIv(R.drawable.icon_top_search);
		mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.material_list_refresh);
		ll_content = (LinearLayout) findViewById(R.id.material_list_ll_content);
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
		loadDatas(1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_rl_right_one) {
			MaterialSearchAct.show(this);
		} else {
			super.onClick(v);
		}
	}

	private void loadDatas(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", "");
		params.put("page", String.valueOf(page));
		OkHttpHelper.getInstance().post(Config.URL_VENDOR_LIST, params, new LoadingCallback<MaterialListResult>(this, mRefreshLayout) {
			@Override
			public void success(MaterialListResult result) {
				ArrayList<MaterialDetail> list = result.body == null ? null : result.body.list;
				// Page 1 clears mBeans. A later page that comes back empty shows the toast and
				// returns before mPage or the view change, so the next pull-up asks for the same
				// page number again.
				if (page == 1) {
					mBeans.clear();
				} else if (list == null || list.isEmpty()) {
					toast(R.string.no_more_data);
					return;
				}
				mPage = page;
				if (list != null) {
					mBeans.addAll(list);
				}
				updateDatas();
			}
		});
	}

	/**
	 * Removes and inflates again every group and item on each call, so the cost grows with all the
	 * pages loaded, not only the new one.
	 */
	private void updateDatas() {
		ll_content.removeAllViews();
		for (MaterialDetail vendor : mBeans) {
			// A vendor with no materials gets no header at all.
			if (vendor.materials == null || vendor.materials.isEmpty()) {
				continue;
			}
			View group = View.inflate(this, R.layout.material_item_one, null);
			((TextView) group.findViewById(R.id.material_item_one_tv_type)).setText(BaseUtil.getStringValue(vendor.vendorName, ""));
			LinearLayout ll = (LinearLayout) group.findViewById(R.id.material_item_one_ll_content);
			// Numbering restarts at 1 in each vendor group; for example, a vendor with three
			// materials shows 1., 2. and 3.
			for (int i = 0; i < vendor.materials.size(); i++) {
				// Declared final so the click listener can capture this material.
				final MaterialInfo material = vendor.materials.get(i);
				View item = View.inflate(this, R.layout.material_item_two, null);
				((TextView) item.findViewById(R.id.material_item_two_tv_no)).setText((i + 1) + ".");
				((TextView) item.findViewById(R.id.material_item_two_tv_name)).setText(BaseUtil.getStringValue(material.materialName, ""));
				((TextView) item.findViewById(R.id.service_list_item_tv_price))
						.setText("￥" + BaseUtil.getStringValueWithPoint(material.materialCost));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens ServiceDetailAct with a null first argument and only this
						// material's id.
						ServiceDetailAct.show(MaterialListAct.this, null, material.id);
					}
				});
				ll.addView(item);
				// A thin line follows each item, and a broad line follows each vendor group.
				ll.addView(getLineView());
			}
			ll_content.addView(group);
			ll_content.addView(getLineBroadView());
		}
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
