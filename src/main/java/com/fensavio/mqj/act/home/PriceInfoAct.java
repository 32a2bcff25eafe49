/*
 * Shows the gas price tiers of one account and lets the user request a fresh price query. show
 * packs a GasFeeInfo into the launching Intent. processLogic runs after loadLayout has bound the
 * views; it reads the GasFeeInfo back, fills each TextView and sets the query button's state from
 * priceInfoState. Tapping the button goes through clickView to a confirmation dialog. The dialog's
 * positive action disables the button and posts the account's supplier id and account number to
 * the price query endpoint.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.libs.dialog.GasDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

public class PriceInfoAct extends BaseAct {
    @Bind(R.id.price_info_tv_priceStartDatetime)
    TextView tv_priceStartDatetime;
    @Bind(R.id.price_info_tv_priceVer)
    TextView tv_priceVer;
    @Bind(R.id.price_info_tv_priceCycle)
    TextView tv_priceCycle;
    @Bind(R.id.price_info_tv_cycleStartDatetime)
    TextView tv_cycleStartDatetime;
    @Bind(R.id.price_info_tv_laddPrice1)
    TextView tv_laddPrice1;
    @Bind(R.id.price_info_tv_laddValue1)
    TextView tv_laddValue1;
    @Bind(R.id.price_info_tv_laddPrice2)
    TextView tv_laddPrice2;
    @Bind(R.id.price_info_tv_laddValue2)
    TextView tv_laddValue2;
    @Bind(R.id.price_info_tv_laddPrice3)
    TextView tv_laddPrice3;
    @Bind(R.id.price_info_tv_laddValue3)
    TextView tv_laddValue3;
    @Bind(R.id.price_info_tv_priceInfoUpdateTime)
    TextView tv_priceInfoUpdateTime;
    @Bind(R.id.price_info_btn_query)
    Button btn_query;

    /**
     * Set from the Intent in processLogic, and null when the extra was missing. loadDatas reads it
     * without a null check, so its callers test it first.
     */
    private GasFeeInfo mGasFeeInfo;

    /**
     * The extra key must match the one processLogic reads, and GasFeeInfo travels as a
     * Serializable.
     */
    public static void show(Context ctx, GasFeeInfo info){
        Intent intent = new Intent(ctx, PriceInfoAct.class);
        intent.putExtra("obj_one", info);
        ctx.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        // ButterKnife.bind must follow setContentView, because the binder requires every annotated
        // view to exist in the inflated layout.
        setContentView(R.layout.price_info_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("价格体系");

        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        if(mGasFeeInfo != null){
            tv_priceStartDatetime.setText(mGasFeeInfo.priceStartDatetime);
            // Version and cycle get their prefix or unit only when they are non-empty, so a
            // missing value shows blank rather than a bare label; for example, priceVer "3" shows
            // as V3.
            tv_priceVer.setText(!TextUtils.isEmpty(mGasFeeInfo.priceVer) ? ("V" + mGasFeeInfo.priceVer) : "");
            tv_priceCycle.setText(!TextUtils.isEmpty(mGasFeeInfo.priceCycle) ? (mGasFeeInfo.priceCycle + "个月") : "");
            tv_cycleStartDatetime.setText(mGasFeeInfo.cycleStartDatetime);
            // The tier prices and volumes always get their units appended, after passing through
            // StringToDoubleStr.
            tv_laddPrice1.setText(StringToDoubleStr(mGasFeeInfo.laddPrice1) + "元/立方");
            tv_laddValue1.setText(StringToDoubleStr(mGasFeeInfo.laddValue1) + "立方");
            tv_laddPrice2.setText(StringToDoubleStr(mGasFeeInfo.laddPrice2) + "元/立方");
            tv_laddValue2.setText(StringToDoubleStr(mGasFeeInfo.laddValue2) + "立方");
            tv_laddPrice3.setText(StringToDoubleStr(mGasFeeInfo.laddPrice3) + "元/立方");
            tv_laddValue3.setText(StringToDoubleStr(mGasFeeInfo.laddValue3) + "立方");
            tv_priceInfoUpdateTime.setText("最后更新时间：" + BaseUtil.getTimeStr(mGasFeeInfo.priceInfoUpdateTime));

            // A non-null state of 0 disables the button and shows the in-progress text; null or
            // any other state leaves it enabled. The null test must come first, because comparing
            // the boxed value with 0 unboxes it.
            if(mGasFeeInfo.priceInfoState != null && mGasFeeInfo.priceInfoState == 0){
                btn_query.setBackgroundResource(R.drawable.icon_cz_aa2);
                btn_query.setFocusable(false);
                btn_query.setEnabled(false);
                btn_query.setText("查询中");
            } else {
                btn_query.setBackgroundResource(R.drawable.icon_cz_aa);
                btn_query.setFocusable(true);
                btn_query.setEnabled(true);
                btn_query.setText("查询最新");
            }
        }
    }

    @OnClick({R.id.price_info_btn_query})
    public void clickView(View view) {
        // Only the query button is routed here, so the id check matches it and opens the
        // confirmation dialog.
        if(view.getId() == R.id.price_info_btn_query) {
            showDialog();
        }
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    /**
     * Sends the account's supplier id and account number. The success handler leaves the screen as
     * it is, so the button keeps the state that the dialog set.
     */
    private void loadDatas(){
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://app.backend.example:8080/service-api/api/customer/gasfee/meter/price/query", params, new LoadingCallback<BaseResult>(PriceInfoAct.this, null) {
            @Override
            public void success(BaseResult result) {
            }
        });
    }

    /**
     *  确认对话框，确定后将按钮置为查询中并发起查询
     */
    public void showDialog() {
        new GasDialog(this).builder()
                .setMsg("确定是否查询价格体系？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled before the request is sent, so a second confirm
                        // cannot start another query while this one runs.
                        btn_query.setBackgroundResource(R.drawable.icon_cz_aa2);
                        btn_query.setFocusable(false);
                        btn_query.setEnabled(false);
                        btn_query.setText("查询中");

                        // loadDatas dereferences mGasFeeInfo, so the request is skipped when the
                        // Intent carried none.
                        if(mGasFeeInfo != null) {
                            loadDatas();
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
}
