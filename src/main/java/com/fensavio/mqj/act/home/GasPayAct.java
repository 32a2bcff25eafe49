/*
 * Shows one tab per gas fee category fetched from the server, each backed by a GasPayFmt fragment.
 * processLogic registers a FinishActReceiver for the XF_FINISH_ACTIVITY_GAS_PAY broadcast, which
 * onDestroy unregisters. It also starts the fee list request and asks the user to turn Bluetooth
 * on if the device has an adapter that is off. The request callback builds matching lists of tag
 * titles and fragments for a BaseFmtAdapter, then links the indicator to the pager.
 */
package com.fensavio.mqj.act.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.BaseFmtAdapter;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseFmt;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.GasFeeResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.vpi.TabPageIndicator;
import com.fensavio.mqj.receiver.FinishActReceiver;

import java.util.ArrayList;

public class GasPayAct extends BaseAct {
    public static void show(Context context) {
        Intent intent = new Intent(context, GasPayAct.class);
        context.startActivity(intent);
    }

    @Bind(R.id.gas_pay_indicator)
    TabPageIndicator mIndicator;
    @Bind(R.id.gas_pay_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.gas_pay_iv_add)
    ImageView iv_add_address;
    private BaseFmtAdapter mAdapter;
    private FinishActReceiver mFinishActReceiver;
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    @Override
    protected void loadLayout() {
        setContentView(R.layout.gas_pay_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("燃气圈存");
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XF_FINISH_ACTIVITY_GAS_PAY");
        registerReceiver(mFinishActReceiver, intentFilter);
        loadDatas();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // getAdapter returns null on devices without Bluetooth, so the prompt appears only when an
        // adapter exists and is switched off.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Pairs with registerReceiver in processLogic. Without it, the receiver registered against
     * this activity would leak once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishActReceiver);
    }

    private void loadDatas() {
        // No request parameters are sent. A null body ends the callback without touching the
        // pager.
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/vcc/gasfee/list", null, new LoadingCallback<GasFeeResult>(this, false, null) {
            @Override
            public void success(GasFeeResult result) {
                if (result.body == null) return;
                ArrayList<BaseFmt> fmtList = new ArrayList<BaseFmt>();
                ArrayList<String> typeList = new ArrayList<String>();
                // typeList and fmtList stay index-aligned, so tab i shows that info's tag and page
                // i is that info's fragment.
                for (GasFeeInfo info : result.body) {
                    typeList.add(info.tag);
                    fmtList.add(GasPayFmt.show(info));
                }
                mAdapter = new BaseFmtAdapter(getSupportFragmentManager(), fmtList, typeList);
                mViewPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mViewPager);
                mIndicator.notifyDataSetChanged();
                // With 3 tabs the limit is 3, so every page stays alive, not just the ones next to
                // the current page.
                mViewPager.setOffscreenPageLimit(typeList.size());// 首次加载所有的fragments
            }
        });
    }

    @OnClick({R.id.gas_pay_iv_add})
    public void addAddress(View view) {
        PayAccountAddAct.show(this);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
