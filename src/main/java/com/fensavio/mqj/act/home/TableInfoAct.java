/*
 * Shows meter details from a GasFeeInfo passed in the launching intent, and lets the user ask the
 * server for a fresh meter reading. processLogic reads the extra, formats each figure with a unit,
 * and enables or disables the query button according to the meter state. Pressing the button asks
 * for confirmation in a GasDialog. Confirming disables the button and posts the supplier and
 * account numbers through loadDatas, with mGasFeeInfo as the state both paths read.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.libs.dialog.GasDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * <p>表内信息页面</p>
 *
 */
public class TableInfoAct extends BaseAct {
    @Bind(R.id.table_info_tv_status)
    TextView tv_status;
    @Bind(R.id.table_info_tv_curPrice)
    TextView tv_curPrice;
    @Bind(R.id.table_info_tv_surplusMoney)
    TextView tv_surplusMoney;
    @Bind(R.id.table_info_tv_sumUseMoney)
    TextView tv_sumUseMoney;
    @Bind(R.id.table_info_tv_ladderUseAmount)
    TextView tv_ladderUseAmount;
    @Bind(R.id.table_info_tv_sumUseAmount)
    TextView tv_sumUseAmount;
    @Bind(R.id.table_info_tv_meterInfoUpdateTime)
    TextView tv_meterInfoUpdateTime;
    @Bind(R.id.table_info_btn_query)
    Button btn_query;
    /**
     * Null when the intent carries no "obj_one" extra; then no fields are filled and confirming a
     * query sends nothing.
     */
    private GasFeeInfo mGasFeeInfo;
    public static void show(Context context, GasFeeInfo gasFeeInfo) {
        Intent intent = new Intent(context, TableInfoAct.class);
        // Stored under "obj_one", the key processLogic reads back with getSerializableExtra.
        intent.putExtra("obj_one", gasFeeInfo);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.table_info_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("表内信息");
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        // Without the extra, every view keeps its layout text.
        if (mGasFeeInfo != null) {
            tv_status.setText(getStatusStr());
            // Each figure gets its unit appended: yuan per cubic metre for the price, yuan for
            // money amounts, and cubic metres for volumes.
            tv_curPrice.setText(StringToDoubleStr(mGasFeeInfo.curPrice) + "元/立方");
            tv_surplusMoney.setText(StringToDoubleStr(mGasFeeInfo.surplusMoney) + "元");
            tv_sumUseMoney.setText(StringToDoubleStr(mGasFeeInfo.sumUseMoney) + "元");
            tv_ladderUseAmount.setText(StringToDoubleStr(mGasFeeInfo.ladderUseAmount) + "立方");
            tv_sumUseAmount.setText(StringToDoubleStr(mGasFeeInfo.sumUseAmount) + "立方");
            tv_meterInfoUpdateTime.setText("最后更新时间：" + BaseUtil.getTimeStr(mGasFeeInfo.meterInfoUpdateTime));

            // The null check comes first because comparing a null boxed state with 0 would throw
            // on unboxing. A state of 0 shows the disabled "查询中" button; null or any other value
            // shows the enabled query button.
            if (mGasFeeInfo.meterInfoState != null && mGasFeeInfo.meterInfoState == 0) {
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

    /**
     * <p>根据气表状态获取阀门开关状态</p>
     */
    private String getStatusStr() {
        // An unmatched valve state, or any exception while reading it, returns this empty string,
        // so the status view shows blank.
        String status = "";
        try {
            switch (mGasFeeInfo.valveState) {
                case Config.VALVE_STATE_OPEN:
                    status = "开";
                    break;
                case Config.VALVE_STATE_CLOSE:
                    status = "关";
                    break;
                case Config.VALVE_STATE_EXCEPTION:
                    status = "异常";
                    break;
            }
        } catch (Exception e) {
        }
        return status;
    }


    /**
     * 请求查询最新表内信息
     */
    private void loadDatas() {
        HashMap<String, String> map = new HashMap<>();
        // The query sends only the supplier id and account number from the stored meter info.
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);

        OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/customer/gasfee/meter/info/query", map, new LoadingCallback<BaseResult>(this, null) {
            @Override
            public void success(BaseResult result) {
            }
        });
    }

    @OnClick(R.id.table_info_btn_query)
    public void clickView(View v) {
        // Only the query button is routed here, so the switch has a single case.
        switch (v.getId()) {
            case R.id.table_info_btn_query:
                showDialog();
                break;
        }
    }

    public void showDialog() {
        new GasDialog(this).builder()
                .setMsg("确定是否查询表内信息？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button switches to its disabled "查询中" look before the request,
                        // matching the state-0 appearance in processLogic, so it cannot be
                        // confirmed twice.
                        btn_query.setBackgroundResource(R.drawable.icon_cz_aa2);
                        btn_query.setFocusable(false);
                        btn_query.setEnabled(false);
                        btn_query.setText("查询中");
                        // The button is disabled even when there is no meter info; in that case no
                        // request is sent.
                        if (mGasFeeInfo != null) {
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

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
