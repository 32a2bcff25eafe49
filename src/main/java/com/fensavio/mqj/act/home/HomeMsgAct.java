/*
 * Message list loaded page by page from the message-list endpoint. Page 1 loads when the screen
 * opens and on each pull-down, and a pull-up asks for mPage + 1. The success handler either
 * replaces or appends the rows, and it moves mPage forward only when a page is accepted.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.MessageInfo;
import com.fensavio.mqj.bean.MessageListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 消息列表：标题和时间，下拉刷新，上拉加载更多
 */
public class HomeMsgAct extends BaseAct {

	/**
	 * One formatter is shared by all rows; SimpleDateFormat is not thread-safe, and the shown code
	 * uses it only from getView on the UI thread.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	private MaterialRefreshLayout mRefreshLayout;
	private ArrayAdapter<MessageInfo> mAdapter;
	/**
	 * Last page actually shown. It stays the same when a later page comes back empty, so the next
	 * pull-up asks for the same page number again.
	 */
	private int mPage = 1;

	public static void show(Context context) {
		context.startActivity(new Intent(context, HomeMsgAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.home_msg_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("消息");
		mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.home_msg_list_refresh);
		mAdapter = new ArrayAdapter<MessageInfo>(this, R.layout.home_msg_list_item, new ArrayList<MessageInfo>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.home_msg_list_item, parent, false);
				}
				MessageInfo info = getItem(position);
				((TextView) convertView.findViewById(R.id.home_msg_item_tv_title)).setText(info.title);
				((TextView) convertView.findViewById(R.id.home_msg_item_tv_time))
						.setText(info.createTime == null ? "" : sdf.format(info.createTime));
				return convertView;
			}
		};
		((ListView) findViewById(R.id.home_msg_list_lv)).setAdapter(mAdapter);
		mRefreshLayout.setLoadMore(true);
		mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Pull-down always starts again from page 1.
				loadDatas(1);
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				loadDatas(mPage + 1);
			}
		});
		loadDatas(1);
	}

	private void loadDatas(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		OkHttpHelper.getInstance().post(Config.URL_MESSAGE_LIST, params,
				new LoadingCallback<MessageListResult>(this, mRefreshLayout) {
			@Override
			public void success(MessageListResult result) {
				// A missing body or list counts as an empty page.
				ArrayList<MessageInfo> list = result.body == null ? null : result.body.list;
				// Page 1 clears the list first, even when it comes back empty. For a later page,
				// an empty result shows the no-more-data toast and returns before mPage changes;
				// for example, with mPage at 3, an empty page 4 leaves mPage at 3.
				if (page == 1) {
					mAdapter.clear();
				} else if (list == null || list.isEmpty()) {
					toast(R.string.no_more_data);
					return;
				}
				mPage = page;
				if (list != null) {
					mAdapter.addAll(list);
				}
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
