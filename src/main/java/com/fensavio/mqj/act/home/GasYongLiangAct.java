/*
 * Shows the meter's remaining gas on a single text view, titled by processLogic and filled in by
 * loadDatas.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;

public class GasYongLiangAct extends BaseAct {
    public static void show(Context context) {
        Intent intent = new Intent(context, GasYongLiangAct.class);
        context.startActivity(intent);
    }

    @Bind(R.id.gas_yong_lian_tv)
    TextView tv;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.gas_yong_liang_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("表具剩余气量");
        loadDatas();
    }

    /**
     * The value is a fixed "300" rather than anything read from the device or the network, so the
     * screen shows the same number every time.
     */
    private void loadDatas() {
        tv.setText("300");
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
