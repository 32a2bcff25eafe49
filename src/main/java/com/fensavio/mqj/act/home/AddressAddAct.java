/*
 * Collects a label and a city for a new household entry. The city comes back from CityListAct
 * through onActivityResult into tv_city, and the next button checks that both values are filled
 * in. While the screen is open, it registers a FinishActReceiver for XF_FINISH_ACTIVITY in
 * processLogic and unregisters it in onDestroy.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.receiver.FinishActReceiver;

public class AddressAddAct extends BaseAct {

    @Bind(R.id.address_add_et_mark)
    EditText et_mark;

    @Bind(R.id.address_add_rl_city)
    RelativeLayout rl_city;

    @Bind(R.id.address_add_tv_city)
    TextView tv_city;

    @Bind(R.id.address_add_tv_next)
    TextView tv_next;
    /**
     * Created and registered in processLogic and unregistered in onDestroy; the two calls must
     * stay paired, because unregistering a receiver that was never registered throws.
     */
    private FinishActReceiver mFinishActReceiver;

    public static void show(Context context) {
        context.startActivity(new Intent(context, AddressAddAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.address_add_act);
        ButterKnife.bind(this);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("新增家庭");
        // The receiver is given this activity, so a broadcast with the XF_FINISH_ACTIVITY action
        // can act on it.
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("XF_FINISH_ACTIVITY");
        registerReceiver(mFinishActReceiver, filter);

    }

    @OnClick({

            R.id.address_add_rl_city,
            R.id.address_add_tv_next

    })
    public void clickView(View view) {
        switch (view.getId()) {



            case R.id.address_add_rl_city:
                // 城市
                CityListAct.show(this);

                break;

            case R.id.address_add_tv_next:

                // Both values are trimmed, so a label made only of spaces counts as empty.
                String s_tag = et_mark.getText().toString().trim();
                String s_city = tv_city.getText().toString().trim();
                // The label is checked before the city, so when both are empty only the label
                // toast is shown; return leaves clickView at once.
                if (TextUtils.isEmpty(s_tag)) {
                    toast("请输入标签！");
                    return;
                }
                if (TextUtils.isEmpty(s_city)) {
                    toast("请选择城市！");
                    return;
                }

                break;

            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Only the city request is handled: other request codes and cancelled results are
            // ignored, and an empty city keeps the previous text.
            if (requestCode == Config.GET_CITY) {
                String result = data.getStringExtra(Config.CITY);
                if (!TextUtils.isEmpty(result)) {
                    tv_city.setText(result);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in processLogic, so the receiver does not
        // outlive the activity.
        unregisterReceiver(mFinishActReceiver);
    }
}
