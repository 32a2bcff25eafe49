/*
 * City picker. It loads the city names once from the city-list endpoint into mCities and shows
 * only those that contain the typed keyword. Both each edit and the arrival of the server data run
 * filter again, so the shown list is right whichever comes first. choose applies the pick in one
 * step, then closes the screen.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.CityListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.ArrayList;

/**
 * 切换城市：可按关键字筛选，选中的城市成为当前城市，返回给调用页并广播XF_SWITCH_CITY
 */
public class CityListAct extends BaseAct {

	/**
	 * Full list from the server; the adapter only ever holds the filtered subset of it.
	 */
	private final ArrayList<String> mCities = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private EditText et_keyword;

	public static void show(Activity act) {
		act.startActivityForResult(new Intent(act, CityListAct.class), Config.GET_CITY);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.citylist);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("选择城市");
		et_keyword = (EditText) findViewById(R.id.city_list_et_keyword);
		ListView listView = (ListView) findViewById(R.id.listview);
		// Uses the stock ArrayAdapter, which puts each city's text into the cityName view of
		// city_item.
		mAdapter = new ArrayAdapter<String>(this, R.layout.city_item, R.id.cityName, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(mAdapter.getItem(position));
			}
		});
		et_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
		OkHttpHelper.getInstance().post(Config.URL_CITY_LIST, null, new LoadingCallback<CityListResult>(this, null) {
			@Override
			public void success(CityListResult result) {
				mCities.clear();
				if (result.body != null) {
					mCities.addAll(result.body);
				}
				filter();
			}
		});
	}

	/**
	 * Rebuilds the adapter from scratch on each call. The keyword is trimmed and matched as a
	 * case-sensitive substring, so an empty keyword keeps every city; for example, "an" keeps
	 * "Dalian" and "Xi'an" but not "Beijing".
	 */
	private void filter() {
		String keyword = et_keyword.getText().toString().trim();
		mAdapter.clear();
		for (String city : mCities) {
			if (city.contains(keyword)) {
				mAdapter.add(city);
			}
		}
	}

	private void choose(String city) {
		// The static default is set before the broadcast, so receivers that read
		// Config.CITY_DEFAULT already see the new city.
		Config.CITY_DEFAULT = city;
		sendBroadcast(new Intent("XF_SWITCH_CITY").putExtra(Config.CITY, city));
		setResult(RESULT_OK, new Intent().putExtra(Config.CITY, city));
		finishWithOutAnim();
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
