/*
 * Shows one saved gas-fee account and lets the user open editing screens from its rows, open its
 * table-info or price-info screen, or delete it. The account arrives as a GasFeeInfo extra that
 * processLogic stores in mGasFeeInfo, and onResume copies its tag, supplier name and account
 * number into the labels each time the screen comes back. getLatestInfo fetches a fresh copy from
 * the server and replaces mGasFeeInfo before opening a detail screen. deleteAccount posts a delete
 * and then calls loadDatas, which closes this screen and reopens the payment list only when
 * accounts remain. onActivityResult updates the city and supplier labels from picker results.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fensavio.mqj.bean.GasFeeDetailResult;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.GasFeeResult;
import com.fensavio.mqj.bean.SupplierInfo;
import com.fensavio.mqj.libs.dialog.OarageAlertDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

public class AccountManagerAct extends BaseAct {

    public String accountNo;

    public String supplierId;

    @Bind(R.id.account_manager_rl_address)
    RelativeLayout rl_address;

    @Bind(R.id.account_manager_tv_tag)
    TextView tv_tag;

    @Bind(R.id.account_manager_rl_city)
    RelativeLayout rl_city;

    @Bind(R.id.account_manager_tv_city)
    TextView tv_city;

    @Bind(R.id.account_manager_rl_unit)
    RelativeLayout rl_unit;

    @Bind(R.id.account_manager_tv_unit)
    TextView tv_unit;

    @Bind(R.id.account_manager_rl_huHao)
    RelativeLayout rl_huHao;

    @Bind(R.id.account_manager_tv_huHao)
    TextView tv_huHao;

    @Bind(R.id.account_manager_tv_delete)
    TextView tv_delete;
    /**
     * Account shown on this screen; it is set from the intent in processLogic and replaced by the
     * server copy in getLatestInfo, so getInfo, deleteAccount and later requests read whichever
     * copy is newest.
     */
    private GasFeeInfo mGasFeeInfo = null;

    @Bind(R.id.account_manager_rl_table_info)
    RelativeLayout rl_table_info;

    @Bind(R.id.account_manager_rl_prise_info)
    RelativeLayout rl_prise_info;

    @Bind(R.id.account_manager_ll_1)
    LinearLayout account_manager_ll_1;

    @Bind(R.id.account_manager_ll_2)
    LinearLayout account_manager_ll_2;

    @Bind(R.id.account_manager_iv_point1)
    ImageView iv_point1;

    @Bind(R.id.account_manager_iv_point2)
    ImageView iv_point2;
    /**
     * Puts info under the "obj_one" key, the same key processLogic reads back with
     * getSerializableExtra.
     */
    public static void show(Context context, GasFeeInfo info) {
        Intent intent = new Intent(context, AccountManagerAct.class);
        intent.putExtra("obj_one", info);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.account_manager_act);
        // Binding must follow setContentView, because the binder looks the views up in the layout
        // that was just set.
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
        setTopTitle("管理");
        // Reads the account passed by show; the later requests and labels all work from this
        // object.
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than once in processLogic redraws the labels from mGasFeeInfo
        // each time the screen returns to the foreground, including after getLatestInfo has
        // swapped in the server copy.
        getInfo();
    }
    

    private void getInfo() {
        tv_tag.setText(mGasFeeInfo.tag);
        tv_unit.setText(mGasFeeInfo.supplier.name);
        tv_huHao.setText(mGasFeeInfo.accountNo);

    }

    @OnClick({

            R.id.account_manager_rl_address,
            R.id.account_manager_rl_city,
            R.id.account_manager_rl_unit,
            R.id.account_manager_rl_huHao,
            R.id.account_manager_rl_prise_info,
            R.id.account_manager_rl_table_info,
            R.id.account_manager_tv_delete
    })
    public void clickView(View view) {
        // Each branch is chosen by the id of the clicked view; these ids match the list in
        // @OnClick and the listeners the binder attaches.
        switch (view.getId()) {
            case R.id.account_manager_rl_address:
                ModifyMarkNameAct.show(this);
                break;
            case R.id.account_manager_rl_city:
                CityListAct.show(this);
                break;
            case R.id.account_manager_rl_unit:
                GasCompanyListAct.show(this, null);
                break;
            case R.id.account_manager_rl_huHao:
                ModifyHuHaoAct.show(this);
                break;
            case R.id.account_manager_rl_prise_info:
                // Type 2 makes getLatestInfo open the price-info screen once the fresh account
                // arrives; type 1 below opens the table-info screen instead.
                getLatestInfo(2);

                break;

            case R.id.account_manager_rl_table_info:
                // 表底信息
                getLatestInfo(1);

                break;
            case R.id.account_manager_tv_delete:

                // Deletion starts only from the positive button; the negative button's handler
                // does nothing further.
                new OarageAlertDialog(this).builder()
                        .setMsg("是否确认删除此户号？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteAccount();
                            }
                        })
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();

                break;

            default:
                break;
        }

    }

    /**
     * Posts the current account's supplierId and accountNo to the delete endpoint; on success it
     * shows a toast and hands off to loadDatas, which decides where to go next.
     */
    public void deleteAccount() {
        // Returns without sending a request when no account was passed in.
        if (mGasFeeInfo == null) {
            return;
        }
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("supplierId", mGasFeeInfo.supplierId);
        paraMap.put("accountNo", mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/vcc/gasfee/delete", paraMap, new LoadingCallback<BaseResult>(this, true, null) {
            @Override
            public void success(BaseResult result) {
                toast("删除成功！");
                loadDatas();
            }
        });
    }

    /**
     * Fetches the current details of this account, replaces mGasFeeInfo with them, then routes by
     * type: 1 opens table info, 2 opens price info, and any other value only refreshes the three
     * labels. Example: tapping the price row calls getLatestInfo(2), and a reply with a non-null
     * body hands the new object to PriceInfoAct.
     */
    public void getLatestInfo(final int type) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("supplierId", mGasFeeInfo.supplierId);
        paraMap.put("accountNo", mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/customer/gasfee/detail", paraMap, new LoadingCallback<GasFeeDetailResult>(this, true, null) {
            @Override
            public void success(GasFeeDetailResult result) {
                // A null reply or body leaves mGasFeeInfo and the screen unchanged and opens
                // nothing.
                if (result == null || result.body == null) return;
                mGasFeeInfo = result.body;
                if (type == 1) {
                    TableInfoAct.show(AccountManagerAct.this, mGasFeeInfo);
                } else if (type == 2) {
                    PriceInfoAct.show(AccountManagerAct.this, mGasFeeInfo);
                } else {
                    tv_tag.setText(mGasFeeInfo.tag);
                    tv_unit.setText(mGasFeeInfo.supplier.name);
                    tv_huHao.setText(mGasFeeInfo.accountNo);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are used, so a cancelled picker leaves the
        // labels as they were.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == Config.GET_CITY) {
                String result = data.getStringExtra(Config.CITY);
                // An empty city string is ignored, so the previous city stays shown.
                if (!TextUtils.isEmpty(result)) {
                    tv_city.setText(result);
                }
            } else if (requestCode == Config.GET_COMPANY) {
                SupplierInfo info = (SupplierInfo) data.getSerializableExtra(Config.COMPANY);
                if (info != null) {
                    tv_unit.setText(info.name);
                }
            }
        }
    }

    /**
     * Requests the list of remaining accounts after a delete. A non-null body broadcasts
     * XF_FINISH_ACTIVITY_GAS_PAY, closes this screen, and reopens GasPayAct only if the list is
     * non-empty. With two accounts left, the payment list is shown again; with none, nothing new
     * is opened.
     */
    private void loadDatas() {
        OkHttpHelper.getInstance().post("http://api.example:8080/app-api/api/vcc/gasfee/list", null, new LoadingCallback<GasFeeResult>(this, false, null) {
            @Override
            public void success(GasFeeResult result) {
                if (result.body == null) return;
                sendBroadcast(new Intent("XF_FINISH_ACTIVITY_GAS_PAY"));
                finishWithOutAnim();
                if (result.body.size() > 0) {
                    GasPayAct.show(AccountManagerAct.this);
                }
            }
        });
    }
}
