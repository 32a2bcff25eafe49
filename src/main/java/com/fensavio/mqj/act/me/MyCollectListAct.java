/*
 * Shows the user's favorite workers as a paged list with pull-to-refresh and load-more.
 * processLogic starts a location request, attaches the adapter and wires refresh to reset to page
 * 1 and load-more to advance the page. loadDatas posts the current page number, and its callback
 * replaces the list for page 1 or appends later pages. The last location fix is passed to the
 * adapter with every list update. Tapping a row opens that worker's detail screen.
 */
package com.fensavio.mqj.act.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.WorkerListAdapter;
import com.fensavio.mqj.act.home.WorkerDetailAct;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.WorkerInfo;
import com.fensavio.mqj.bean.WorkerListResult2;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;
import com.fensavio.mqj.utils.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCollectListAct extends BaseAct implements LocationUtil.ILocation {

    @Bind(R.id.my_collect_list_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @Bind(R.id.my_collect_list_listview)
    ListView mListView;

    WorkerListAdapter mAdapter;

    /**
     * Pull-to-refresh and onResume reset the page to 1; load-more increments it before the request
     * is sent.
     */
    private int mCurrentPage = 1;// 当前页码（从1开始）
    private ArrayList<WorkerInfo> mInfos = new ArrayList<>();// 已加载的数据对象
    /**
     * Stays null until getLocation receives a fix, so the adapter is first created without a
     * position.
     */
    private LatLng mLatLng = null;

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, MyCollectListAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.my_collect_list_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("我的收藏");

        // The location result arrives later through getLocation, which also triggers a load.
        new LocationUtil(this, this).startLocation();

        mAdapter = new WorkerListAdapter(this, mLatLng);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag must be the adapter's ViewHolder with its bean filled in; the
                // worker id comes from there.
                WorkerListAdapter.ViewHolder holder = (WorkerListAdapter.ViewHolder) view.getTag();
                WorkerInfo bean = holder.bean;
                WorkerDetailAct.show(MyCollectListAct.this, bean.id);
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
                mCurrentPage++;
                loadDatas();
            }
        });
    }

    @Override
    public void getLocation(BDLocation location) {
        if (location == null) {
            toast("定位失败！");
        } else {
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // The list loads whether or not location succeeded; on failure mLatLng keeps its last
        // value, null if there was never a fix.
        loadDatas();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground refetches page 1, so the list reflects favorites changed
        // elsewhere.
        mCurrentPage = 1;
        loadDatas();
        super.onResume();
    }

    public void loadDatas() {
        Map<String, String> params = new HashMap<>();
        params.put("page", mCurrentPage + "");
        OkHttpHelper.getInstance().post("http://app.example:8080/app-api/api/customer/repair/worker/favorite/list", params, new LoadingCallback<WorkerListResult2>(this, false, mMaterialRefreshLayout) {
            @Override
            public void success(WorkerListResult2 result) {
                System.out.println("result=" + result);
                // A null result or body leaves the current list and page number untouched.
                if (result == null || result.body == null)
                    return;

                ArrayList<WorkerInfo> body = result.body;

                // Page 1 replaces the list with the response; later pages append. With 10 workers
                // per page, after page 2 the adapter holds 20 rows.
                if (mCurrentPage == 1) {// 第一页，清空旧数据
                    mInfos.clear();
                    mInfos = body;
                    // The adapter receives the current mLatLng each time, so a fix that arrived
                    // after creation is used from then on.
                    mAdapter.setList(mInfos, mLatLng);
                } else {
                    mInfos.addAll(result.body);
                    mAdapter.setList(mInfos, mLatLng);
                }
            }
        });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

}
