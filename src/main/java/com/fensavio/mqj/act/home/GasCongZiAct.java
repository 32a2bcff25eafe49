/*
 * Lets the user enter a gas count for a meter top-up and shows a total equal to that count times
 * 20. A text watcher recomputes the total after each edit and caches it in mMoney. When the button
 * is tapped, cz() passes mMoney to CongZiAct together with Config.GASFEEINFO.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.TopView;

public class GasCongZiAct extends BaseAct {
    public static void show(Context context) {
        Intent intent = new Intent(context, GasCongZiAct.class);
        context.startActivity(intent);
    }

    @Bind(R.id.gas_cz_et_count)
    EditText et_count;
    @Bind(R.id.gas_cz_tv_money)
    TextView tv_money;
    @Bind(R.id.gas_cz_tv_cz)
    TextView tv_cz;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.gas_cong_zi_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("表具充值");
        loadDatas();
        et_count.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Example: "3" gives 60 before BaseUtil.formatDouble formats it. Empty or non-numeric
            // text makes parseDouble throw, so the label shows 0.00 and mMoney becomes null.
            public void afterTextChanged(Editable s) {
                String count = et_count.getText().toString().trim();
                try {
                    String money = BaseUtil.formatDouble("" + (Double.parseDouble(count) * 20));
                    tv_money.setText("合计：￥" + money);
                    mMoney = money;
                } catch (Exception e) {
                    tv_money.setText("合计：￥0.00");
                    mMoney = null;
                }
            }
        });
    }

    /** 合计金额，充值页预填 */
    private String mMoney;

    /**
     * mMoney stays null until a valid number has been entered, and CongZiAct receives that null as
     * it is.
     */
    @OnClick({R.id.gas_cz_tv_cz})
    public void cz() {
        CongZiAct.show(this, Config.GASFEEINFO, CongZiAct.TYPE_NORMAL, mMoney);
    }

    private void loadDatas() {

    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
