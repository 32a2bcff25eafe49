/*
 * Shows a fixed two-row price menu whose rows open the service list or the material list.
 * processLogic wires the adapter, row clicks and pull-to-refresh, then calls loadDatas. Each
 * refresh rebuilds the same two-entry list and hands it to the adapter, while a delayed handler
 * ends the refresh animation. Loading more is turned off, so only the pull-down path is used.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.ServicePriceAdapter;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.util.ArrayList;

/**
 * <p>服务价格</p>
 *
 */
public class ServicePriceAct extends BaseAct {
    @Bind(R.id.service_price_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @Bind(R.id.service_price_listview)
    ListView mListView;
    ServicePriceAdapter mAdapter;
    /**
     * Reused across refreshes: it is cleared and refilled in place, never replaced.
     */
    private ArrayList<String> mInfos = new ArrayList<>();

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ServicePriceAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.service_price_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("服务价格");
        mAdapter = new ServicePriceAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the insertion order in loadDatas, where 0 is the first entry
                // and 1 the second; any other position does nothing.
                switch (position){
                    case 0:
                        ServiceListAct.show(ServicePriceAct.this);
                        break;
                    case 1:
                        MaterialListAct.show(ServicePriceAct.this);
                        break;
                }
            }
        });

        // With loading more disabled, onRefreshLoadMore below is not expected to fire and is left
        // empty.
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

        // Fills the list once on entry, without waiting for a pull gesture.
        loadDatas();
    }

    public void loadDatas() {
        mInfos.clear();
        mInfos.add("服务");
        mInfos.add("材料");

        // A no-argument Handler is tied to the looper of the calling thread, so the refresh
        // indicators are stopped on that thread about 1500 ms later. This happens even though the
        // adapter is updated at once below.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both finish calls are made so that whichever indicator is active, pull-down or
                // load-more, is stopped.
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        }.sendEmptyMessageDelayed(0, 1500);
        mAdapter.setList(mInfos);
    }


    @Override
    protected BaseAct getAct() {
        return this;
    }
}
