/*
 * Shows the remaining balance of one gas meter account and lets the user request a fresh meter
 * reading. show() passes a GasFeeInfo in the intent under "obj_one", and processLogic reads it
 * back into mGasFeeInfo to fill the balance, the update time and the query button. A tap on the
 * button runs query and then showDialog. Only the dialog's confirm button puts the button into its
 * busy state and calls loadDatas, which posts the account's supplierId and accountNo.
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
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.libs.dialog.GasDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * 表具余额
 */

public class GasYueAct extends BaseAct {
    @Bind(R.id.gas_yu_e_tv_money)
    TextView tv_money;

    @Bind(R.id.gas_yu_e_btn_query)
    Button btn_query;

    @Bind(R.id.gas_yu_e_tv_meterInfoUpdateTime)
    TextView tv_updateTime;

    private GasFeeInfo mGasFeeInfo;

    /**
     * The GasFeeInfo goes into the intent as a Serializable extra, and processLogic must read it
     * back with the same key.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo){
        Intent intent = new Intent(context,GasYueAct.class);
        intent.putExtra("obj_one",gasFeeInfo);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.gas_yu_e_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("表具余额");
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        // Without an info object or a balance, only the amount is set to 0.00; the update time and
        // the button keep their layout defaults.
        if(mGasFeeInfo!=null && mGasFeeInfo.surplusMoney!=null) {
            // Appending an empty string turns the balance into text, so the CharSequence form of
            // setText is called.
            tv_money.setText(mGasFeeInfo.surplusMoney + "");
            tv_updateTime.setText("最后更新时间：" + BaseUtil.getTimeStr(mGasFeeInfo.meterInfoUpdateTime));
            // The null check comes first because comparing the boxed state with 0 unboxes it.
            // State 0 shows the button disabled with the querying text; any other state enables
            // it.
            if(mGasFeeInfo.meterInfoState!=null && mGasFeeInfo.meterInfoState==0) {
                btn_query.setBackgroundResource(R.drawable.icon_cz_aa2);
                btn_query.setFocusable(false);
                btn_query.setEnabled(false);
                btn_query.setText("查询中");
            }
            else{
                btn_query.setBackgroundResource(R.drawable.icon_cz_aa);
                btn_query.setFocusable(true);
                btn_query.setEnabled(true);
                btn_query.setText("查询最新");
            }
        }
        else{
            tv_money.setText("0.00");
        }
    }

    @OnClick(R.id.gas_yu_e_btn_query)
    public void query(){
        showDialog();
    }

    public void showDialog() {
        GasDialog gasDialog = new GasDialog(this)
                .builder()
                .setMsg("确定是否查询表具余额？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The busy state is applied before the null check, so the button is
                        // disabled even when no request is sent.
                        btn_query.setBackgroundResource(R.drawable.icon_cz_aa2);
                        btn_query.setFocusable(false);
                        btn_query.setEnabled(false);
                        btn_query.setText("查询中");
                        if (mGasFeeInfo != null) {
                            loadDatas();
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        gasDialog.show();
    }

    private void loadDatas(){
        HashMap<String,String> params = new HashMap<>();
        // Both request parameters come from the GasFeeInfo passed in at launch; loadDatas is only
        // reached after mGasFeeInfo was checked non-null.
        params.put("supplierId",mGasFeeInfo.supplierId);
        params.put("accountNo",mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/customer/gasfee/meter/info/query", params, new LoadingCallback<BaseResult>(this,null) {
            @Override
            public void success(BaseResult result) {

            }
        });
    }




    @Override
    protected BaseAct getAct() {
        return this;
    }
}
