/*
 * Search screen that queries vendors by keyword one page at a time and shows each vendor with its
 * numbered materials. A keyboard search, a pull to refresh and a pull to load more each reset or
 * advance mCurrentPage and then call loadDatas, which posts the keyword and page. The response
 * either replaces or extends mBeans, and updateDatas then rebuilds the whole content list from
 * mBeans. Tapping a material opens ServiceDetailAct with that material's id.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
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
import java.util.Map;

public class MaterialSearchAct extends BaseAct{

	@Bind(R.id.service_query_refresh)
	MaterialRefreshLayout	mMaterialRefreshLayout;
	@Bind(R.id.service_query_ll_content)
	LinearLayout ll_content;
	@Bind(R.id.ss_search_et)
	EditText et_search;

	/**
	 * Page sent with each request. It starts at 1 and goes back to 1 on refresh or a new search,
	 * so the response handler knows to replace rather than append.
	 */
	private int mCurrentPage = 1;

	/**
	 * Sent with every request, including refresh and load more. It changes only when a search is
	 * submitted from the keyboard, so an empty keyword is sent until then.
	 */
	private String mKeyword="";

	private ArrayList<MaterialDetail> mBeans = new ArrayList<>();

	public static void show(Activity act){
		act.startActivity(new Intent(act , MaterialSearchAct.class));
	}


	@Override
	protected void loadLayout() {
		setContentView(R.layout.material_query_act);
		ButterKnife.bind(this);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("搜索");
		mMaterialRefreshLayout.setLoadMore(true);

		mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

				mCurrentPage = 1;
				loadDatas();
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

				mCurrentPage++;
				loadDatas();
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the IME search action or an Enter key event. event is null for
				// plain IME actions, hence the null check. Returning true consumes the action so
				// the editor does not handle it further.
				if(actionId == EditorInfo .IME_ACTION_SEARCH
						||  (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )){   //修改回车键功能
					// 先隐藏键盘
					hideSoftInput(et_search);
					mCurrentPage = 1;
					mKeyword = et_search.getText().toString().trim();
					loadDatas();
					return true;
				}
				return false;
			}
		});
	}

	public void loadDatas(){
		Map<String, String> params = new HashMap<>();
		params.put("keyword" , mKeyword);
		params.put("page" , "" + mCurrentPage);

		OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/public/basic/vendor/list", params, new LoadingCallback<MaterialListResult>(this , false, mMaterialRefreshLayout) {
			@Override
			public void success(MaterialListResult bean) {
				System.out.println("result="+bean);

				// A response without a body or a list leaves mBeans and the screen as they were.
				if(bean == null || bean.body == null || bean.body.list == null){
					return;
				}

				ArrayList<MaterialDetail> list = bean.body.list;
				// Page 1 takes over the response's own list object, so later pages are appended
				// into it. For example, 10 vendors on page 1 and 5 on page 2 leave 15 vendors to
				// redraw.
				if(mCurrentPage == 1){
					mBeans.clear();
					mBeans = list;
					updateDatas();
				}else{
					mBeans.addAll(bean.body.list);
					updateDatas();
				}
			}
		});
	}

	private void updateDatas(){
		// Clearing first makes every call a full redraw, so appended pages do not duplicate rows
		// already on screen.
		ll_content.removeAllViews();
		if(mBeans == null || mBeans.size() <= 0){
			return;
		}

		for(MaterialDetail bean : mBeans){
			if(bean == null){
				continue;
			}

			View	item_one = View.inflate(this, R.layout.material_item_one, null);
			TextView tv_type = (TextView) item_one.findViewById(R.id.material_item_one_tv_type);
			LinearLayout ll = (LinearLayout) item_one.findViewById(R.id.material_item_one_ll_content);

			tv_type.setText(BaseUtil.getStringValue(bean.vendorName , ""));
			// A vendor with no materials is not shown at all, because this continue runs before
			// item_one is added to ll_content.
			if(bean.materials == null || bean.materials.size() <= 0){
				continue;
			}

			for(int i = 0 ; i< bean.materials.size() ; i ++){
				MaterialInfo detail  = bean.materials.get(i);
				View item = View.inflate(this, R.layout.material_item_two, null);
				TextView tv_no = (TextView)item.findViewById(R.id.material_item_two_tv_no);
				TextView tv_name = (TextView)item.findViewById(R.id.material_item_two_tv_name);
				TextView service_list_item_tv_price = (TextView)item.findViewById(R.id.service_list_item_tv_price); //费用
				// Numbering restarts for each vendor, so a vendor's third material shows as "3.".
				tv_no.setText((i+1)+ ".");
				tv_name.setText(BaseUtil.getStringValue(detail.materialName, ""));
				service_list_item_tv_price.setText("￥" + BaseUtil.getStringValueWithPoint(detail.materialCost));
				// The material is stored as the row's tag so the click listener can read back
				// which one was tapped.
				item.setTag(detail);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MaterialInfo bean = (MaterialInfo) v.getTag();
						ServiceDetailAct.show(MaterialSearchAct.this, null ,  bean.id);
					}
				});
				ll.addView(item);
				ll.addView(getLineView());
			}
			ll_content.addView(item_one);
			ll_content.addView(getLineBroadView());
		}
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
