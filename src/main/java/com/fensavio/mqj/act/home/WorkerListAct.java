/*
 * Shows a paged, pull-to-refresh list of repair workers that can be filtered by sort order,
 * supplier and city. processLogic wires the UI, starts locating and fills the filter options; the
 * location callback then makes the first list request, so the list loads only after locating
 * succeeds or fails. loadDatas posts the current page, filter and optional position, and its
 * success handler replaces the list on page 1 or appends for later pages. Each header tap opens a
 * fresh popup built from one option list; picking an option updates the filter field and header
 * style, resets to page 1 and reloads.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.WorkerListAdapter;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.CityListResult;
import com.fensavio.mqj.bean.KeyValue;
import com.fensavio.mqj.bean.SupplierInfo;
import com.fensavio.mqj.bean.SupplierListResult;
import com.fensavio.mqj.bean.WorkerInfo;
import com.fensavio.mqj.bean.WorkerListResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;
import com.fensavio.mqj.utils.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 维修工人列表
 */
public class WorkerListAct extends BaseAct implements LocationUtil.ILocation {
    @Bind(R.id.worker_list_refresh)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @Bind(R.id.worker_list_lv)
    ListView mListView;

    @Bind(R.id.worker_list_ll_sort)
    LinearLayout ll_sort;
    @Bind(R.id.worker_list_tv_sort_text)
    TextView tv_sort_text;
    @Bind(R.id.worker_list_iv_sort_iv)
    ImageView iv_sort_iv;

    @Bind(R.id.worker_list_ll_gas)
    LinearLayout ll_gas;
    @Bind(R.id.worker_list_tv_gas_text)
    TextView tv_gas_text;
    @Bind(R.id.worker_list_iv_gas_iv)
    ImageView iv_gas_iv;

    @Bind(R.id.worker_list_ll_area)
    LinearLayout ll_area;
    @Bind(R.id.worker_list_tv_area_text)
    TextView tv_area_text;
    @Bind(R.id.worker_list_iv_area_iv)
    ImageView iv_area_iv;

    /**
     * Holds the most recently opened popup so an item click can dismiss it.
     */
    private WorkerListAdapter mAdapter;
    private PopupWindow mPopupWindow;

    /**
     * Tell initKeyValuePopup which filter field the popup reads and writes.
     */
    private static final int TYPE_SORT = 1;
    private static final int TYPE_GAS = 2;
    private static final int TYPE_AREA = 3;

    /**
     * Starts equal to the first sort option's value, so that option is shown as selected before
     * any choice is made.
     */
    private String mQuerySort = "evaluate_synthesis desc";
    /**
     * An empty value means no filter and matches the leading entry that loadCompanys and loadCitys
     * add to their option lists.
     */
    private String mQueryGas = "";
    private String mQueryArea = "";
    /**
     * Page 1 replaces the list; higher pages append.
     */
    private int mCurrentPage = 1;
    /**
     * After the first page loads, this refers to the list from that response, and later pages are
     * added to it.
     */
    private ArrayList<WorkerInfo> mWorkerInfoList = new ArrayList<WorkerInfo>();

    private ArrayList<KeyValue> mSortList = new ArrayList<KeyValue>();
    private ArrayList<KeyValue> mGasList = new ArrayList<KeyValue>();
    private ArrayList<KeyValue> mAreaList = new ArrayList<KeyValue>();

    private int mColorSelected, mColorNormal;

    /**
     * Stays null until a location fix arrives; while null, no coordinates are sent.
     */
    private LatLng mLatLng = null;

    /**
     * Starts the screen with no extras, so it always opens with the default filters.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, WorkerListAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.worker_list_act);
        // Binding must follow setContentView, since the binder looks views up in the layout just
        // set.
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle, mRLTopRightOne);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    @Override
    protected void processLogic() {
        setTopTitle("维修服务");
        // Locating is started here, but the list itself is requested from getLocation.
        new LocationUtil(this, this).startLocation();
        mRLTopRightOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkerSearchAct.show(WorkerListAct.this);
            }
        });
        // The adapter gets whatever mLatLng holds now; each later setList call passes the current
        // value again.
        mAdapter = new WorkerListAdapter(this, mLatLng);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter storing its ViewHolder, with the row's bean, as each row's
                // tag.
                WorkerListAdapter.ViewHolder holder = (WorkerListAdapter.ViewHolder)view.getTag();
                WorkerInfo workerInfo = holder.bean;
                WorkerDetailAct.show(WorkerListAct.this, workerInfo.id);
            }
        });

        // Enables the load-more gesture, which drives onRefreshLoadMore below.
        mMaterialRefreshLayout.setLoadMore(true);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh always starts over at page 1, so the success handler replaces
                // the list.
                mCurrentPage = 1;
                loadDatas();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page is advanced before the request; the new page's items are added to the
                // end.
                mCurrentPage++;
                loadDatas();
            }
        });

        // The sort options are filled here, synchronously; supplier and city options arrive later
        // from the network.
        initKeyValues();
        loadCompanys();

        loadCitys();
    }

    @Override
    public void getLocation(BDLocation bdLocation) {
        // On failure mLatLng keeps its old value, and the list is still loaded without
        // coordinates.
        if (bdLocation == null) {
            toast("定位失败！");
        } else {
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            mLatLng = new LatLng(latitude, longitude);
        }

        // Runs whether or not locating worked, so the first list request always follows the
        // location callback.
        loadDatas();
    }

    private void loadDatas() {
        Map<String, String> params = new HashMap<>();
        // All filters are sent as strings; empty supplier and area values are sent as empty
        // strings.
        params.put("page", ""+mCurrentPage);
        params.put("orderBy", mQuerySort);
        params.put("supplierId", mQueryGas);
        params.put("areaId", mQueryArea);
        // no position is known yet when locating failed
        if (mLatLng != null) {
            params.put("lat", "" + mLatLng.latitude);
            params.put("lng", "" + mLatLng.longitude);
        }
        // The refresh layout is handed to the callback along with the activity.
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/customer/repair/worker/list", params, new LoadingCallback<WorkerListResult>(this, mMaterialRefreshLayout) {
            @Override
            public void success(WorkerListResult result) {
                ArrayList<WorkerInfo> list = result.body.list;
                // Page 1: clear the current list, then point the field at the response list, so
                // later pages append to the server's list object.
                if (mCurrentPage == 1) {
                    mWorkerInfoList.clear();
                    mWorkerInfoList = list;
                    mAdapter.setList(mWorkerInfoList, mLatLng);
                } else {
                    // Later pages add to the list shown so far; the adapter is given the current
                    // position again.
                    mWorkerInfoList.addAll(result.body.list);
                    mAdapter.setList(mWorkerInfoList, mLatLng);
                }
            }
        });
    }

    @OnClick({R.id.worker_list_ll_sort, R.id.worker_list_ll_gas, R.id.worker_list_ll_area})
    public void clickView(View view) {
        // The three ids match the three containers the binder wires to this method.
        switch (view.getId()) {
            case R.id.worker_list_ll_sort:
                initKeyValuePopup(view, TYPE_SORT, mSortList);
                break;
            case R.id.worker_list_ll_gas:
                initKeyValuePopup(view, TYPE_GAS, mGasList);
                break;
            case R.id.worker_list_ll_area:
                initKeyValuePopup(view, TYPE_AREA, mAreaList);
                break;
        }
    }

    public void loadCompanys() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Suppliers are always requested for the default city from Config, not for the chosen
        // area.
        params.put("city", Config.CITY_DEFAULT);
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/vcc/supplier/list", params, new LoadingCallback<SupplierListResult>(this, mMaterialRefreshLayout) {
            @Override
            public void success(SupplierListResult result) {
                // With a missing or empty body, the list gets no entries at all, not even the
                // "all" entry.
                if (result.body == null || result.body.size() <= 0) {return;}
                // The leading entry has an empty value, which equals the initial mQueryGas, so it
                // starts as the selected option.
                mGasList.add(new KeyValue("全部", ""));
                for (SupplierInfo supplierInfo : result.body) {
                    mGasList.add(new KeyValue(supplierInfo.name, supplierInfo.supplierId));
                }
            }
        });
    }

    private void loadCitys() {
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/customer/supplier/city/list", null, new LoadingCallback<CityListResult>(this, false, null) {
            @Override
            public void success(CityListResult result) {
                if (result.body == null || result.body.size() <= 0) {return;}
                mAreaList.add(new KeyValue("全部", ""));
                for (String city : result.body) {
                    // Blank city names are skipped; each other city is both the label and the
                    // value sent as areaId.
                    if (TextUtils.isEmpty(city)) {continue;}
                    mAreaList.add(new KeyValue(city, city));
                }
            }
        });
    }

    /**
     * Also reads the two colors that popups and headers use to mark the selected versus unselected
     * state.
     */
    private void initKeyValues() {
        mColorSelected = getColorByResId(R.color.text_color_blue);
        mColorNormal = getColorByResId(R.color.text_color_black);

        // The first value equals the initial mQuerySort, so this option starts selected.
        mSortList.add(new KeyValue("综合排序", "evaluate_synthesis desc"));
        mSortList.add(new KeyValue("人气排序", "worker_order_times desc"));
        mSortList.add(new KeyValue("星级排序", "worker_stars desc"));
        mSortList.add(new KeyValue("距离排序", "distance"));
    }

    @SuppressLint("InflateParams")
    public void initKeyValuePopup(View anchor, final int type, final ArrayList<KeyValue> list) {
        // Each call inflates a new popup from the given list, so options added since the last open
        // appear; an empty list gives a popup with no items.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_list, null);
        LinearLayout ll_content = (LinearLayout)popupView.findViewById(R.id.popup_list_ll_content);
        for (KeyValue keyValue : list) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.popup_item, null);
            TextView view = (TextView)itemView.findViewById(R.id.popup_item_tv);
            ImageView iv_select = (ImageView)itemView.findViewById(R.id.popup_item_iv);
            view.setText(keyValue.key);
            // The KeyValue is kept on the label so the click handler can read it back.
            view.setTag(keyValue);

            // An option is marked when its value equals the current filter field for this type;
            // for example, with mQueryGas empty, only the empty-valued entry is blue with its
            // check visible.
            if (type == TYPE_SORT) {
                view.setTextColor(keyValue.value.equals(mQuerySort) ? mColorSelected : mColorNormal);
                iv_select.setVisibility(keyValue.value.equals(mQuerySort) ? View.VISIBLE : View.INVISIBLE);
            } else if (type == TYPE_GAS) {
                view.setTextColor(keyValue.value.equals(mQueryGas) ? mColorSelected : mColorNormal);
                iv_select.setVisibility(keyValue.value.equals(mQueryGas) ? View.VISIBLE : View.INVISIBLE);
            } else if (type == TYPE_AREA) {
                view.setTextColor(keyValue.value.equals(mQueryArea) ? mColorSelected : mColorNormal);
                iv_select.setVisibility(keyValue.value.equals(mQueryArea) ? View.VISIBLE : View.INVISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyValue keyValue = (KeyValue)v.getTag();
                    if (type == TYPE_SORT) {
                        mQuerySort = keyValue.value;
                        // Only the sort header treats the default sort as "unselected"; other sort
                        // values, being non-empty, use the selected color and the second arrow.
                        if (mQuerySort.equals("evaluate_synthesis desc")) {
                            tv_sort_text.setTextColor(mColorNormal);
                            iv_sort_iv.setImageResource(R.drawable.sanjiao_01);
                        } else {
                            tv_sort_text.setTextColor(TextUtils.isEmpty(mQuerySort) ? mColorNormal : mColorSelected);
                            iv_sort_iv.setImageResource(TextUtils.isEmpty(mQuerySort) ? R.drawable.sanjiao_01 : R.drawable.sanjiao_02);
                        }
                        tv_sort_text.setText(keyValue.key);
                    } else if (type == TYPE_GAS) {
                        mQueryGas = keyValue.value;
                        // An empty value (the leading entry) returns the header to the normal
                        // color and first arrow.
                        tv_gas_text.setTextColor(TextUtils.isEmpty(mQueryGas) ? mColorNormal : mColorSelected);
                        iv_gas_iv.setImageResource(TextUtils.isEmpty(mQueryGas) ? R.drawable.sanjiao_01 : R.drawable.sanjiao_02);
                        tv_gas_text.setText(keyValue.key);
                    } else if (type == TYPE_AREA) {
                        mQueryArea = keyValue.value;
                        tv_area_text.setTextColor(TextUtils.isEmpty(mQueryArea) ? mColorNormal : mColorSelected);
                        iv_area_iv.setImageResource(TextUtils.isEmpty(mQueryArea) ? R.drawable.sanjiao_01 : R.drawable.sanjiao_02);
                        tv_area_text.setText(keyValue.key);
                    }
                    // Any change of filter starts again from page 1, so the new results replace
                    // the list.
                    mCurrentPage = 1;
                    loadDatas();
                    // Dismisses the field's popup, which is the one this item belongs to, as each
                    // open replaces the field.
                    mPopupWindow.dismiss();
                }
            });

            ll_content.addView(itemView);
        }
        // The window fills the available space below the anchor, and the last argument makes it
        // focusable.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        // A non-null background lets the popup close on an outside touch or the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(anchor);
    }

}
