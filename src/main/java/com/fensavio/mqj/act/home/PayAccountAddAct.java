/*
 * Form for adding a gas account. The user types a family name and an account number and picks a
 * supplying company on a separate screen. Tapping the unit row opens GasCompanyListAct, whose
 * result arrives in onActivityResult and is kept in mSupplierInfo. Tapping save checks the three
 * inputs and posts them. On success the screen sends two broadcasts, closes itself and opens
 * GasPayAct.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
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
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.SupplierInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

public class PayAccountAddAct extends BaseAct {

    public static final String KEY_TAG = "tag";

    public static final String KEY_CITY = "city";
    public String mTag;
    public String mCity;

    @Bind(R.id.pay_account_add_et_mark)EditText et_mark;
    @Bind(R.id.pay_account_add_rl_unit)RelativeLayout rl_unit;
    @Bind(R.id.pay_account_add_tv_unit)TextView tv_unit;
    @Bind(R.id.pay_account_add_et_accountNo)EditText et_accountNo;
    @Bind(R.id.pay_account_add_tv_save)TextView tv_save;

    /**
     * Chosen company. It stays null until a GET_COMPANY result arrives with data, and save refuses
     * to continue while it is null.
     */
    private SupplierInfo mSupplierInfo = null;

    public static void show(Context context) {
        context.startActivity(new Intent(context , PayAccountAddAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.pay_account_add);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("新增燃气账号");
    }

    @OnClick ({R.id.pay_account_add_rl_unit ,R.id.pay_account_add_tv_save })
    public void clickView(View v){
        switch (v.getId()){
            case R.id.pay_account_add_rl_unit:
                GasCompanyListAct.show(this , mCity);
                break;
            case R.id.pay_account_add_tv_save:
                save();
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: family name,
     * then company, then account number. For example, an empty name is reported even when no
     * company has been picked either.
     */
    private void save() {
        String mark = et_mark.getText().toString().trim();
        if(TextUtils.isEmpty(mark)){
            toast("请输入家庭名称！");
            return;
        }
        if(mSupplierInfo == null){
            toast("请选择缴费单位！");
            return;
        }
        String accountNo = et_accountNo.getText().toString().trim();
        if(TextUtils.isEmpty(accountNo)){
            toast("请输入户号！");
            return;
        }

        Map<String ,String > params = new HashMap<>();
        params.put("supplierId" , mSupplierInfo.supplierId);
        params.put("accountNo" , accountNo);
        params.put("tag" , mark);

        OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/vcc/gasfee/modify" , params , new LoadingCallback<BaseResult>(this , true ,null){
            @Override
            public void success(BaseResult bean) {
                toast("保存成功！");
                // Both broadcasts carry only an action string and no extras. They go out before
                // this screen finishes and before GasPayAct is started.
                sendBroadcast(new Intent("XF_FINISH_ACTIVITY"));
                sendBroadcast(new Intent("XF_FINISH_ACTIVITY_GAS_PAY"));
                finishWithOutAnim();
                GasPayAct.show(PayAccountAddAct.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so any earlier choice stays in
        // place.
        if(resultCode != RESULT_OK || data == null){
            return;
        }
        if(requestCode == Config.GET_COMPANY){
            mSupplierInfo = (SupplierInfo) data.getSerializableExtra(Config.COMPANY);
            // Only a non-null company updates the unit label, which shows the company's name.
            if(mSupplierInfo != null){
                tv_unit.setText(mSupplierInfo.name);
            }

        }
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
