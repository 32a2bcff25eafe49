/*
 * Searches workers by keyword, one page at a time. The keyword is fixed when the user presses
 * search and then reused by pull-to-refresh, which reloads page 1, and by load-more, which asks
 * for mPage + 1. Results build up in mList, which feeds the adapter and which item taps index into
 * to open WorkerDetailAct.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.WorkerListAdapter;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.WorkerInfo;
import com.fensavio.mqj.bean.WorkerListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索师傅：按关键字分页查找，点击查看师傅
 */
public class WorkerSearchAct extends BaseAct {

	private MaterialRefreshLayout mRefreshLayout;
	private EditText et_search;
	private WorkerListAdapter mAdapter;
	private final ArrayList<WorkerInfo> mList = new ArrayList<WorkerInfo>();
	/**
	 * Starts empty and is sent as is, so a pull-to-refresh before any search requests page 1 with
	 * an empty keyword.
	 */
	private String mKeyword = "";
	/**
	 * Last page that loaded, updated only inside the success handler, so load-more always asks for
	 * the page after it.
	 */
	private int mPage = 1;

	public static void show(Context context) {
		context.startActivity(new Intent(context, WorkerSearchAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.worker_search_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("搜索");
		mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.worker_search_refresh);
		et_search = (EditText) findViewById(R.id.ss_search_et);
		ListView listView = (ListView) findViewById(R.id.worker_search_lv);
		mAdapter = new WorkerListAdapter(this, null);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used as an index into mList, so the adapter must show mList in
				// the same order.
				WorkerDetailAct.show(WorkerSearchAct.this, mList.get(position).id);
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
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					hideSoftInput(et_search);
					// The keyword is stored before loading so that later load-more requests reuse
					// it.
					mKeyword = et_search.getText().toString().trim();
					loadDatas(1);
					return true;
				}
				return false;
			}
		});
	}

	private void loadDatas(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("keyword", mKeyword);
		OkHttpHelper.getInstance().post(Config.URL_WORKER_LIST, params,
				new LoadingCallback<WorkerListResult>(this, mRefreshLayout) {
			@Override
			public void success(WorkerListResult result) {
				// A missing body is treated like an empty page.
				ArrayList<WorkerInfo> list = result.body == null ? null : result.body.list;
				// Page 1 always replaces the list, even when empty. A later page that comes back
				// empty shows a toast and leaves mPage alone: with mPage 3 and page 4 empty, the
				// next load-more asks for page 4 again.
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
				mAdapter.setList(mList, null);
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
