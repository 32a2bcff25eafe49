/*
 * Lists the user's addresses from the address-list endpoint, with pull-to-refresh. Callers open it
 * through show, passing a mode and the id of the address currently chosen. In select mode the
 * title changes, the chosen address is ticked, and tapping a row returns that AddressInfo as the
 * result and closes the screen. In any other mode the rows are only shown.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.AddressInfo;
import com.fensavio.mqj.bean.AddressListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;

/**
 * 我的地址；mode为1时选择地址，选中的地址返回给调用页(GET_ADDRESS，address)
 */
public class AddressListAct extends BaseAct {

	public static final int MODE_SELECT = 1;

	private int mMode;
	private String mSelectedId;
	private MaterialRefreshLayout mRefreshLayout;
	private ArrayAdapter<AddressInfo> mAdapter;

	/**
	 * Starts the screen for a result under Config.GET_ADDRESS, so the caller's onActivityResult
	 * can read the chosen address; a null selectedId leaves every row unticked.
	 */
	public static void show(Activity act, int mode, String selectedId) {
		Intent intent = new Intent(act, AddressListAct.class);
		intent.putExtra(Config.PARAM_INT_ONE, mode);
		intent.putExtra(Config.PARAM_STR_ONE, selectedId);
		act.startActivityForResult(intent, Config.GET_ADDRESS);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.address_list_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		// A missing mode extra reads as 0, which is browse mode.
		mMode = getIntent().getIntExtra(Config.PARAM_INT_ONE, 0);
		mSelectedId = getIntent().getStringExtra(Config.PARAM_STR_ONE);
		setTopTitle(mMode == MODE_SELECT ? "选择地址" : "我的地址");
		mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.address_list_refresh);
		ListView listView = (ListView) findViewById(R.id.address_list_listview);
		mAdapter = new ArrayAdapter<AddressInfo>(this, R.layout.address_list_item, new ArrayList<AddressInfo>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.address_list_item, parent, false);
				}
				AddressInfo info = getItem(position);
				((TextView) convertView.findViewById(R.id.address_list_item_tv_address)).setText(info.address);
				// The tick shows only on the row whose id equals the id passed in. INVISIBLE
				// rather than GONE keeps the space reserved, so rows keep the same layout.
				convertView.findViewById(R.id.address_list_item_iv_check)
						.setVisibility(info.id != null && info.id.equals(mSelectedId) ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMode == MODE_SELECT) {
					// The AddressInfo travels as an Intent extra, so its type must be one that
					// putExtra accepts, such as Serializable or Parcelable.
					setResult(RESULT_OK, new Intent().putExtra(Config.ADDRESS, mAdapter.getItem(position)));
					finishWithOutAnim();
				}
			}
		});
		mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				loadDatas();
			}
		});
		loadDatas();
	}

	private void loadDatas() {
		OkHttpHelper.getInstance().post(Config.URL_ADDRESS_LIST, null, new LoadingCallback<AddressListResult>(this, mRefreshLayout) {
			@Override
			public void success(AddressListResult result) {
				// Each load replaces the whole list; a missing body leaves the list empty rather
				// than keeping the old rows.
				mAdapter.clear();
				if (result.body != null) {
					mAdapter.addAll(result.body);
				}
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
