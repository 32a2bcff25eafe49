/*
 * Shows a gas bill's amount, lets the user pick one payment channel, and submits the payment.
 * processLogic reads the GasFeeInfo and BillInfo passed by show, fills mTypes from the supplier's
 * WeChat and Alipay flags, and renders them through addPayTypes, whose rows update mTypes and
 * mPayType when tapped. The pay button runs addMoney, which posts the bill parameters and then
 * hands the reply to the Alipay helper with mAlipayHandler, to doWXPay, or finishes at once for
 * balance payment. A FinishActReceiver is registered in processLogic and unregistered in
 * onDestroy.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BillInfo;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.PayType;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.WXResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.pay.zfb.Alipay;
import com.fensavio.mqj.libs.pay.zfb.PayResult;
import com.fensavio.mqj.receiver.FinishActReceiver;

import java.util.ArrayList;
import java.util.HashMap;

public class PayAct extends BaseAct {
    @Bind(R.id.pay_tv_money)
    TextView tv_money;
    @Bind(R.id.pay_pay_type_content)
    LinearLayout ll_pay_type_content;
    @Bind(R.id.pay_ll_add_bank)
    LinearLayout ll_add_bank;
    @Bind(R.id.bill_query_tv_jiaoFei)
    TextView tv_jiaoFei;
    //支付方式
    public String mPayType = "wxpay";
    /**
     * Payment options in display order; addPayTypes renders this list, and a row tap leaves only
     * the tapped entry checked.
     */
    public ArrayList<PayType> mTypes = new ArrayList<>();
    public String money;//充值金额
    public GasFeeInfo mGasFeeInfo;//气费地址信息
    public BillInfo mBillInfo;//账单信息
    private FinishActReceiver mFinishActReceiver;

    /**
     * processLogic reads both extras back by these same keys, so a key renamed here must be
     * renamed there too. The bill travels under "string_one" even though it is a BillInfo object.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo, BillInfo bill) {
        Intent intent = new Intent(context, PayAct.class);
        intent.putExtra("obj_one", gasFeeInfo);
        intent.putExtra("string_one", bill);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.pay_act);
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

    /**
     * The extras must be read before tv_money.setText and loadDatas use them; a missing extra
     * leaves mGasFeeInfo or mBillInfo null.
     */
    @Override
    protected void processLogic() {
        setTopTitle("支付");
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBillInfo = (BillInfo) getIntent().getSerializableExtra("string_one");
        tv_money.setText(mBillInfo.Money);
        loadDatas();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired. The
        // filter lets through only the XF_FINISH_ACTIVITY_WX_CONG_ZI action.
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        registerReceiver(mFinishActReceiver, intentFilter);
    }

    @OnClick({R.id.pay_ll_add_bank, R.id.bill_query_tv_jiaoFei})
    public void addBank(View v) {
        // Both bound views call this method, and the view id chooses between opening BankAddAct
        // and starting the payment.
        switch (v.getId()) {
            case R.id.pay_ll_add_bank:
                BankAddAct.show(this);
                break;
            case R.id.bill_query_tv_jiaoFei:
                addMoney();
                break;
        }
    }

    /**
     * Builds mTypes from the supplier's two flags, compared case-insensitively, where "1" enables
     * a channel and "0" disables it. Example: wxpay "0" and alipay "1" give Alipay checked first,
     * then balance. In every 0/1 combination balance payment comes last. A flag with any other
     * value matches no branch and leaves mTypes empty.
     */
    private void loadDatas() {
        if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
            mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
            mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", false));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
            mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", true));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
        }

        // This is a separate if, but its condition excludes all three branches above. It runs only
        // when both channels are off, and it makes balance the checked default.
        if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", true));
        }
        // 默认支付方式与选中项保持一致
        for (PayType type : mTypes) {
            // Keeps mPayType in step with the checked entry; an empty mTypes leaves it at its
            // initial "wxpay".
            if (type.checked) {
                mPayType = type.type;
            }
        }
        addPayTypes();
    }

    /**
     * Clears the container and rebuilds it from mTypes on every call, so it also acts as the
     * refresh after a selection change. A separator from getLineView follows every row, including
     * the last.
     */
    public void addPayTypes() {
        ll_pay_type_content.removeAllViews();
        for (PayType type : mTypes) {
            View view = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView imageIcon = (ImageView) view.findViewById(R.id.cz_type_item_iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.cz_type_item_tv_name);
            ImageView ivGou = (ImageView) view.findViewById(R.id.cz_type_item_iv_gou);
            imageIcon.setImageResource(type.resId);
            tvName.setText(type.name);
            ivGou.setImageResource(type.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
            // The tag is the display name, and the click handler matches on it, so two entries
            // with the same name would both become checked.
            view.setTag(type.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped option checked, unchecks all the others, copies its type
                    // code into mPayType, and redraws the list.
                    String tag = (String) v.getTag();
                    for (PayType t : mTypes) {
                        if (tag.equals(t.name)) {
                            t.checked = true;
                            mPayType = t.type;
                        } else {
                            t.checked = false;
                        }
                    }
                    addPayTypes();
                }
            });
            ll_pay_type_content.addView(view);
            ll_pay_type_content.addView(getLineView());
        }
    }

    /**
     * Each of the four fields defaults to an empty string when its bean is null or the field is
     * empty. If any field is still empty, no request is sent. Example: a BillInfo with Money ""
     * leaves amount empty, so the error toast shows and the method returns.
     */
    private void addMoney() {
        String supplierId = "";
        String accountNo = "";
        String billNo = "";
        String amount = "";
        if (mGasFeeInfo != null && !TextUtils.isEmpty(mGasFeeInfo.supplierId)) {
            supplierId = mGasFeeInfo.supplierId;
        }
        if (mGasFeeInfo != null && !TextUtils.isEmpty(mGasFeeInfo.accountNo)) {
            accountNo = mGasFeeInfo.accountNo;
        }
        if (mBillInfo != null && !TextUtils.isEmpty(mBillInfo.BillNo)) {
            billNo = mBillInfo.BillNo;
        }
        if (mBillInfo != null && !TextUtils.isEmpty(mBillInfo.Money)) {
            amount = mBillInfo.Money;
        }

        if (TextUtils.isEmpty(supplierId) || TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(billNo) || TextUtils.isEmpty(amount)) {
            toast("参数错误！");
            return;
        }

        //支付接口
        HashMap<String, String> paramsMap = new HashMap<>();
        // Each branch below posts these same parameters to the same endpoint but reads the reply
        // as a different result type. A mPayType other than alipay, wxpay or yue sends nothing.
        paramsMap.put("payway", mPayType);
        paramsMap.put("amount", amount);
        paramsMap.put("supplierId", supplierId);
        paramsMap.put("accountNo", accountNo);
        paramsMap.put("billNo", billNo);
        if (mPayType.equals("alipay")) {
            OkHttpHelper.getInstance().post("http://app.gaspay.example:8080/pay-api/api/pay/bill/pay", paramsMap,
                    new LoadingCallback<StringResult>(this, null) {
                        @Override
                        public void success(StringResult result) {
                            String body = result.body;
                            if (!TextUtils.isEmpty(body)) {
                                // The reply body goes unchanged to the Alipay helper, which is
                                // handed mAlipayHandler to report its outcome; an empty body does
                                // nothing.
                                Alipay zfb = new Alipay(PayAct.this, body, mAlipayHandler);
                                zfb.pay();
                            }
                        }
                    });
        } else if (mPayType.equals("wxpay")) {
            //支付
            OkHttpHelper.getInstance().post("http://app.gaspay.example:8080/pay-api/api/pay/bill/pay", paramsMap,
                    new LoadingCallback<WXResult>(this, null) {
                        @Override
                        public void success(WXResult result) {
                            // Every nesting level is null-checked, and if any level is missing the
                            // callback does nothing.
                            if (result != null && result.body != null && result.body.appPayReqData != null) {
                                doWXPay(result.body.appPayReqData);
                            }
                        }
                    });
        } else if (mPayType.equals("yue")) {
            OkHttpHelper.getInstance().post("http://app.gaspay.example:8080/pay-api/api/pay/bill/pay", paramsMap,
                    new LoadingCallback<StringResult>(PayAct.this, null) {
                        @Override
                        public void success(StringResult result) {
                            // For balance payment a successful request ends the flow: it
                            // broadcasts XF_FINISH_ACTIVITY_GAS_FEE and closes this screen.
                            toast("充值成功！");
                            sendBroadcast(new Intent("XF_FINISH_ACTIVITY_GAS_FEE"));
                            finishWithOutAnim();
                        }
                    });
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage can show
     * toasts and finish the activity. Only messages whose what is Alipay.SDK_PAY_FLAG are handled.
     */
    @SuppressLint("HandlerLeak")
    public Handler mAlipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Alipay.SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功");
                        sendBroadcast(new Intent("XF_FINISH_ACTIVITY_GAS_FEE"));
                        finishWithOutAnim();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 sends the same broadcast and closes the screen just as
                        // success does. Any other status only shows a failure toast and leaves the
                        // user on this screen.
                        toast("支付结果确认中");
                        sendBroadcast(new Intent("XF_FINISH_ACTIVITY_GAS_FEE"));
                        finishWithOutAnim();
                    } else {
                        toast("支付失败");
                    }
                    break;
            }
        }
    };

    public void doWXPay(WXResult.WXInfo.WXBean wxBean) {
        // Copies the server-provided WXBean fields into a PayReq and sends it to the WeChat app.
        // packageValue is the fixed value of the WeChat app-pay request. This class does not
        // receive the payment result.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxBean.appid, false);

        // 微信支付所需的最低 SDK 版本
        if (wxApi.getWXAppSupportAPI() >= 570425345) {
            try {
                PayReq request = new PayReq();
                request.appId = wxBean.appid;
                request.partnerId = wxBean.partnerid;
                request.prepayId = wxBean.prepayid;
                request.nonceStr = wxBean.noncestr;
                request.timeStamp = wxBean.timestamp;
                request.sign = wxBean.sign;
                request.packageValue = "Sign=WXPay";
                request.extData = "app data"; // optional
                wxApi.sendReq(request);

            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            toast("未安装微信或微信版本过低！");
        }

    }

    /**
     * Pairs with the registerReceiver call in processLogic.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishActReceiver);
    }
}
