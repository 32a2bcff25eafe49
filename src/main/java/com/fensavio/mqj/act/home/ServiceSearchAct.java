/*
 * Searches services by keyword and shows the paged results. Submitting the search box sets the
 * keyword and resets to page 1, pulling down also resets to page 1, and pulling up advances the
 * page. Every path then runs loadDatas, which posts the keyword and page and either replaces or
 * extends the shown list. Tapping a row opens the detail screen for that row's service, and the
 * keyword and page fields are shared state read when a response arrives.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.ServiceListAdapter;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.ServiceInfo;
import com.fensavio.mqj.bean.ServiceListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>服务查询页面</p>
 *
 */
public class ServiceSearchAct extends BaseAct {
    @Bind(R.id.service_query_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @Bind(R.id.ss_search_et)
    EditText et_search;
    @Bind(R.id.service_query_listview)
    ListView mListView;
    ServiceListAdapter mAdapter;
    /**
     * 1-based page number sent to the server; a response for page 1 replaces the list, while
     * higher pages append to it.
     */
    private int mCurrentPage = 1;
    /**
     * Stays empty until a search is submitted, so a pull before that sends an empty keyword.
     */
    private String mKeyword = "";
    private ArrayList<ServiceInfo> mInfos = new ArrayList<>();

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ServiceSearchAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.service_query_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("搜索");
        mAdapter = new ServiceListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag is cast to the adapter's ViewHolder and its bean is used,
                // rather than indexing mInfos by position.
                ServiceInfo bean = ((ServiceListAdapter.ViewHolder) view.getTag()).bean;
                ServiceDetailAct.show(ServiceSearchAct.this, bean.id, null);
            }
        });

        mMaterialRefreshLayout.setLoadMore(true);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                mCurrentPage = 1;
                loadDatas();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Example: after pages 1 and 2 are shown, a pull-up sets the page to 3 and its
                // results are appended.
                mCurrentPage++;
                loadDatas();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or an Enter key event; event can be
                // null for editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    //点击搜索按键后的操作
                    hideSoftInput(et_search);
                    mCurrentPage = 1;
                    // Trimmed, so leading or trailing spaces do not change the query.
                    mKeyword = et_search.getText().toString().trim();
                    loadDatas();
                    return true;
                }
                return false;
            }
        });
    }


    public void loadDatas() {
        Map<String, String> formData = new HashMap<>();
        formData.put("keyword", mKeyword);
        formData.put("page", "" + mCurrentPage);
        // Captured per request so the response can be compared with whatever keyword is current
        // when it arrives.
        final String keyword = mKeyword;

        OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/public/basic/service/list", formData, new LoadingCallback<ServiceListResult>(this, false, mMaterialRefreshLayout) {
            @Override
            public void success(ServiceListResult result) {
                System.out.println("result=" + result);
                // 关键字已变的旧请求不再显示
                if (!TextUtils.equals(keyword, mKeyword)) {
                    return;
                }
                // A null result, body or list leaves the shown data unchanged.
                if (result != null && result.body != null && result.body.list != null) {
                    ArrayList<ServiceInfo> list = result.body.list;
                    if (mCurrentPage == 1) {
                        mInfos.clear();
                        // The returned list becomes mInfos itself, so later pages are appended to
                        // that list object.
                        mInfos = list;
                        mAdapter.setList(mInfos);
                    } else {
                        // Appends to the list already held, then passes the same list to the
                        // adapter again.
                        mInfos.addAll(result.body.list);
                        mAdapter.setList(mInfos);
                    }
                }
            }
        });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
