/*
 * Builds the home tab: a status-bar spacer, a two-image banner pager, a menu grid, quick links and
 * a pull-to-refresh layout. onCreateView binds the views, sets the grid and refresh listeners,
 * registers a receiver for city-switch broadcasts, fills the banner and starts loadList. loadList
 * fetches the user's gas accounts into mGasFeeInfoList. That list decides whether the pay entries
 * (grid item 0 and the tiqi link) open GasPayAct or offer to add an account. The list is reloaded
 * on view creation, resume, onShow and pull-to-refresh, and the receiver is unregistered in
 * onDestroy.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.HomeGridAdapter;
import com.fensavio.mqj.act.adapter.HomeViewPagerAdapter;
import com.fensavio.mqj.base.BaseFmt;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.GasFeeResult;
import com.fensavio.mqj.bean.Menu;
import com.fensavio.mqj.libs.circleIndcator.CircleIndicator;
import com.fensavio.mqj.libs.dialog.OarageAlertDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;
import com.fensavio.mqj.utils.LocationUtil;
import com.fensavio.mqj.view.MyGridView;

import java.util.ArrayList;

/**
 * 首页
 */

@SuppressLint("InflateParams")
public class HomeFmt extends BaseFmt implements LocationUtil.ILocation{
    @Bind(R.id.home_view_status)
    View view_status;

    @Bind(R.id.home_ll_switch_city)
    LinearLayout home_ll_switch_city;

    @Bind(R.id.home_rl_msg)
    RelativeLayout home_rl_msg;

    @Bind(R.id.home_iv_msg)
    ImageView home_iv_msg;

    @Bind(R.id.home_tv_tiqi)
    TextView tv_tiqi;

    @Bind(R.id.home_tv_question)
    TextView tv_question;

    @Bind(R.id.home_grid_view)
    MyGridView mGridView;

    /**
     * Created in onCreateView after binding; updateGridDatas hands it the menu list.
     */
    HomeGridAdapter mGridAdapter;

    @Bind(R.id.home_tv_city)
    TextView tv_city;

    @Bind(R.id.home_ll_list)
    LinearLayout ll_list;

    @Bind(R.id.home_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @Bind(R.id.home_viewpager)
    ViewPager mViewPager;

    /**
     * viewpager的adapter
     */
    HomeViewPagerAdapter mHomeViewPagerAdapter;

    /**
     * Built from the screen width the first time the banner is updated, then reused for every
     * banner image.
     */
    ViewGroup.LayoutParams mBannerParams = null;

    /**
     * Created and registered only the first time onCreateView runs, so a rebuilt view does not
     * register a second receiver.
     */
    private SwitchCityReceiver mSwitchCityReceiver;
    /**
     * Starts empty, so the pay entries show the add-account dialog until loadList returns
     * accounts; a response with a null body leaves the previous list in place.
     */
    private ArrayList<GasFeeInfo> mGasFeeInfoList = new ArrayList<>();
    /**
     * updateGridDatas passes this to the grid adapter only when it is non-null and non-empty.
     */
    private ArrayList<Menu> mMenus;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the root's layout params unset from any container;
        // the lint warning for this is suppressed on the class.
        View view = inflater.inflate(R.layout.tab_home_fmt,null);
        ButterKnife.bind(this,view);

        // Must run after ButterKnife.bind, since it reads the bound view_status.
        initStatusView();
        mGridAdapter = new HomeGridAdapter(getActivity());
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 opens payment or the add-account prompt, 1 the repair workers and 2
                // the service prices; any other position does nothing.
                switch (position){
                    case 0://在线缴费
                        if(mGasFeeInfoList!=null && mGasFeeInfoList.size()>0) {
                            GasPayAct.show(getActivity());
                        }
                        else{
                            showAddDialog();
                        }

                        break;
                    case 1://燃气报修
                        WorkerListAct.show(getActivity());
                        break;
                    case 2://服务标准
                        ServicePriceAct.show(getActivity());
                        break;
                }
            }
        });

        // Only pull-down refresh is used; load-more is turned off, so onRefreshLoadMore is left
        // empty.
        mMaterialRefreshLayout.setLoadMore(false);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadList();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });

        //注册广播，视图重建时不重复注册
        if (mSwitchCityReceiver == null) {
            mSwitchCityReceiver = new SwitchCityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SwitchCityReceiver.ACTION);
            getActivity().registerReceiver(mSwitchCityReceiver,intentFilter);
        }

        initViewPager(view);
        loadList();
        return view;
    }

    public void initViewPager(View view) {
        mHomeViewPagerAdapter = new HomeViewPagerAdapter(getActivity(),null);
        mViewPager.setAdapter(mHomeViewPagerAdapter);
        // The indicator is looked up directly in the inflated view rather than bound, and is
        // attached to the pager to follow its pages.
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.home_indicator);
        indicator.setViewPager(mViewPager);

        updateBanners();
    }

    public void updateBanners() {
        // The height is the width divided by 2.5: on a 1080-pixel-wide screen each banner is 1080
        // by 432.
        if(mBannerParams==null){
            int width = MyApp.mWidth;
            mBannerParams = new ViewGroup.LayoutParams(width, (int) (width / 2.5f));
        }

        ArrayList<View> list = new ArrayList<>();
        // Exactly two images are built; i selects icon_home_0 for the first and icon_home_1 for
        // the second.
        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(mBannerParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if(i==0){
                imageView.setImageResource(R.drawable.icon_home_0);
            }
            else{
                imageView.setImageResource(R.drawable.icon_home_1);
            }

            list.add(imageView);
        }
        // Each call builds new image views and hands a fresh list to the adapter.
        mHomeViewPagerAdapter.setList(list);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView on the same activity.
        getActivity().unregisterReceiver(mSwitchCityReceiver);
        super.onDestroy();
    }

    /**
     * 加载燃气号列表
     */
    private void loadList(){
        // No parameters are sent; the callback gets the activity and the refresh layout.
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/vcc/gasfee/list", null, new LoadingCallback<GasFeeResult>(getActivity(),mMaterialRefreshLayout) {
            @Override
            public void success(GasFeeResult result) {
                // A null body returns early and keeps the old list. Otherwise the new list
                // replaces it even when empty, and an empty list makes the pay entries show the
                // add dialog.
                if(result.body==null){
                    return;
                }
                mGasFeeInfoList = result.body;
            }
        });
    }

    private void updateGridDatas() {
        if(mMenus!=null && mMenus.size()>0){
            mGridAdapter.setList(mMenus);
        }
    }

    private void initStatusView() {
        // The cast assumes view_status sits inside a LinearLayout; its height is set to
        // MyApp.STATUS_HEIGHT so the spacer matches the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_status.getLayoutParams();
        params.height = MyApp.STATUS_HEIGHT;
        view_status.setLayoutParams(params);
    }

    @OnClick({R.id.home_ll_switch_city,R.id.home_rl_msg,R.id.home_tv_tiqi,R.id.home_tv_question})
    public void clickView(View view){
        // All four bound clicks arrive here and are told apart by id; the tiqi case uses the same
        // account check as grid item 0.
        switch (view.getId()){
            case R.id.home_ll_switch_city://切换城市
                CityListAct.show(getActivity());
                break;
            case R.id.home_rl_msg://消息
                HomeMsgAct.show(getActivity());
                break;
            case R.id.home_tv_tiqi://提气
                if(mGasFeeInfoList!=null && mGasFeeInfoList.size()>0) {
                    GasPayAct.show(getActivity());
                }
                else{
                    showAddDialog();
                }
                break;
            case R.id.home_tv_question://购气指南
                HomeGuideAct.show(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so an account added through PayAccountAddAct counts for the pay
        // entries once the user returns.
        loadList();
    }

    @Override
    public void onShow() {
        // Showing the tab also triggers a reload, in addition to onResume.
        loadList();
    }

    @Override
    public void onHide() {

    }

    /**
     * 切换城市
     */
    public class SwitchCityReceiver extends BroadcastReceiver{
        /**
         * Senders must use this action string and put the city name under the Config.CITY extra.
         */
        public static final String ACTION = "XF_SWITCH_CITY";
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){
                return;
            }
            String city = intent.getStringExtra(Config.CITY);
            // An empty or missing city leaves the current label unchanged.
            if(!TextUtils.isEmpty(city)){
                tv_city.setText(city);
            }
        }
    }

    /**
     * Confirming opens PayAccountAddAct; the negative handler does nothing further.
     */
    public void showAddDialog(){
        OarageAlertDialog dialog = new OarageAlertDialog(getActivity())
                .builder()
                .setTitle("新增户号")
                .setMsg("您当前没有绑定任何户号，是否新增？")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PayAccountAddAct.show(getActivity());
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog.show();
    }

    @Override
    public void getLocation(BDLocation bdLocation) {
        if(bdLocation==null){
            return;
        }
    }
}
