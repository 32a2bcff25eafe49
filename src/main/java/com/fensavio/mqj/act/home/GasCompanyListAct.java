/*
 * Lets the user pick a gas supplier and returns it to the calling activity as a result.
 * processLogic sets up the adapter, row clicks and pull-to-refresh, then fetches the supplier list
 * by POST with the search text as keyword. The response is cached in allInfos and shown. Typing
 * filters that cache locally by name, while clearing the box shows the full cache and also fetches
 * it again. Picking a row returns its SupplierInfo under Config.COMPANY and closes the screen.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.GasCompanyAdapter;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.SupplierInfo;
import com.fensavio.mqj.bean.SupplierListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GasCompanyListAct extends BaseAct {
    public static void show(Activity activity, String city) {
        Intent intent = new Intent(activity, GasCompanyListAct.class);
        // The caller's onActivityResult must match request code Config.GET_COMPANY and read the
        // SupplierInfo from the Config.COMPANY extra.
        activity.startActivityForResult(intent, Config.GET_COMPANY);
    }

    @Bind(R.id.gas_company_list_et_search)
    EditText et_search;
    @Bind(R.id.gas_company_list_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @Bind(R.id.gas_company_list_listview)
    ListView mListView;
    GasCompanyAdapter mAdapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.gas_company_list_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("燃气公司");
        mAdapter = new GasCompanyAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's SupplierInfo comes from the ViewHolder stored as the row's tag rather
                // than from position, so it is whatever bean the adapter bound to that row.
                GasCompanyAdapter.ViewHolder vh = (GasCompanyAdapter.ViewHolder) view.getTag();
                SupplierInfo bean = vh.bean;
                Intent intent = new Intent();
                intent.putExtra(Config.COMPANY, bean);
                setResult(Activity.RESULT_OK, intent);
                finishWithOutAnim();
            }
        });
        // Only pull-to-refresh is used, so onRefreshLoadMore below stays empty while load more is
        // switched off.
        mMaterialRefreshLayout.setLoadMore(false);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadDatas();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
        loadDatas();
        initEditSearch();
    }


    private void initEditSearch() {
        et_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Example: with cached names "A gas" and "B gas", typing "A" keeps one entry;
            // String.contains makes the match case-sensitive. An empty keyword first shows the
            // whole cache, then loadDatas replaces it once the server answers with a non-null
            // body.
            public void afterTextChanged(Editable s) {
                String keyword = et_search.getText().toString().trim();
                ArrayList<SupplierInfo> newList = new ArrayList<SupplierInfo>();
                if (TextUtils.isEmpty(keyword)) {
                    newList.addAll(allInfos);
                    loadDatas();
                } else {
                    for (SupplierInfo info : allInfos) {
                        if (info.name.contains(keyword)) {
                            newList.add(info);
                        }
                    }
                }
                mAdapter.setList(newList);
            }
        });
    }

    /**
     * Cache of the last non-null server list. Filtering reads only from it, so until the first
     * response arrives any keyword yields an empty list.
     */
    private ArrayList<SupplierInfo> allInfos = new ArrayList<SupplierInfo>();

    /**
     * The keyword sent is the current search text. A pull-to-refresh while text is present
     * therefore asks the server for that keyword and overwrites allInfos with the narrower result.
     */
    public void loadDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", et_search.getText().toString().trim());
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/vcc/supplier/list", params, new LoadingCallback<SupplierListResult>(this, mMaterialRefreshLayout) {
            @Override
            public void success(SupplierListResult result) {
                // A null body leaves both allInfos and the shown list unchanged.
                if (result.body == null) return;
                allInfos = result.body;
                mAdapter.setList(allInfos);
            }
        });
    }
    

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
