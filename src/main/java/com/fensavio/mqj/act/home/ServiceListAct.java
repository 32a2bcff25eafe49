/*
 * Lists services page by page with pull-to-refresh and load-more. Tapping an item opens a detail
 * screen, and the top-right icon opens a search screen. processLogic sets up the adapter and
 * listeners and loads page 1. Refresh resets mCurrentPage to 1 and load-more increments it, each
 * before loadDatas posts that page. The success handler replaces mInfos for page 1, appends to it
 * for later pages, and then hands it to the adapter.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class ServiceListAct extends BaseAct {

    @Bind(R.id.service_list_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @Bind(R.id.service_list_listview)
    ListView mListView;
    /**
     * Created in processLogic before the first request, because the loadDatas callback uses it.
     */
    ServiceListAdapter mAdapter;

    /**
     * One-based page number sent with each request; it is changed before loadDatas runs.
     */
    private int mCurrentPage = 1;
    private ArrayList<ServiceInfo> mInfos = new ArrayList<>();

    public static void show(Activity context){
        Intent intent = new Intent(context, ServiceListAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.service_list_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle, mRLTopRightOne);
    }

    @Override
    protected void processLogic() {
        setTopTitle("服务列表");
        setTopRightIv(R.drawable.icon_top_search);

        mAdapter = new ServiceListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag must be the adapter's ViewHolder carrying the bean. Only the
                // service id is passed on, with no material id.
                ServiceListAdapter.ViewHolder holder = (ServiceListAdapter.ViewHolder) view.getTag();
                ServiceInfo bean = holder.bean;
                ServiceDetailAct.show(ServiceListAct.this, bean.id, null);
            }
        });

        // Load-more must be enabled, or onRefreshLoadMore never fires to advance the page.
        mMaterialRefreshLayout.setLoadMore(true); //启用加载更多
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

        loadDatas();
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    //多个点击不同处理放  onClick 里
    @Override
    public void onClick(View view) {
        // The base handling runs first; this override only adds the search action for the
        // top-right button.
        super.onClick(view);

        if(view.getId() == R.id.top_rl_right_one) {
            ServiceSearchAct.show(this);
        }
    }

    public void loadDatas(){
        Map<String, String> params = new HashMap<>();
        // An empty keyword requests the unfiltered list.
        params.put("keyword", "");
        params.put("page", mCurrentPage + "");
        OkHttpHelper.getInstance().post("http://app.backend.example:8080/service-api/api/public/basic/service/list", params, new LoadingCallback<ServiceListResult>(ServiceListAct.this, false, mMaterialRefreshLayout) {
            @Override
            public void success(ServiceListResult result) {
                System.out.println("result=" + result);
                if(result != null && result.body != null && result.body.list != null) {
                    ArrayList<ServiceInfo> array = result.body.list;
                    // For example, page 1 with 10 items makes mInfos that list. A load-more for
                    // page 2 with 10 more appends them, giving 20 rows. A later refresh returns to
                    // page 1 and replaces the list.
                    if(mCurrentPage == 1){
                        mInfos.clear();
                        mInfos = array;
                        mAdapter.setList(mInfos);
                    } else {
                        mInfos.addAll(result.body.list);
                        mAdapter.setList(mInfos);
                    }
                }
            }
        });
    }
}
