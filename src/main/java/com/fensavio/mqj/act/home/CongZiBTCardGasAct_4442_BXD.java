/*
 * Runs the IC card top-up screen for one gas account through a Bluetooth card reader. The user
 * connects, then reads the card, and the raw card data is confirmed by the server. Next the user
 * enters a gas amount priced by the server and pays by one of the configured pay ways. Once the
 * server reports the trade paid, it returns write data that a pool thread writes to the card. Card
 * commands run through ThreadPoolUtils and report back through handler, while network results
 * arrive in LoadingCallback success methods. mConnect, mReadState, mReWrite and mErrCount decide
 * which step a recharge tap may take.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.broadstar.blecardsdk.BleReader;
import com.broadstar.blecardsdk.LogicCard;
import com.broadstar.blecardsdk.ServiceManager;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.CardInfo;
import com.fensavio.mqj.bean.CardReadInfo;
import com.fensavio.mqj.bean.CardWriteInfo;
import com.fensavio.mqj.bean.CurPriceInfo;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.PayType;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.Trade;
import com.fensavio.mqj.bean.TradeInfo;
import com.fensavio.mqj.bean.WXResult;
import com.fensavio.mqj.ble.manager.BTCardManager;
import com.fensavio.mqj.libs.dialog.CZCountDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.pay.zfb.Alipay;
import com.fensavio.mqj.libs.pay.zfb.PayResult;
import com.fensavio.mqj.receiver.FinishActReceiver;
import com.fensavio.mqj.utils.Arith;
import com.fensavio.mqj.utils.CodeFormat;
import com.fensavio.mqj.utils.ThreadPoolUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 燃气缴费-IC卡充值页面
 */
@SuppressLint("HandlerLeak")
public class CongZiBTCardGasAct_4442_BXD extends BaseAct {
    /**
     * Message.what codes that sendCommand posts to handler.
     */
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;
    /**
     * Command types stored under the TYPE key by card() and read back by sendCommand.run; they
     * share values with the MESSAGE_ codes but form a separate set.
     */
    public static final int READ = 0;
    public static final int WRITE = 1;
    @Bind(R.id.cz_cg_tv_no_value)
    TextView tv_no_value;
    @Bind(R.id.cz_cg_tv_name_value)
    TextView tv_name_value;
    @Bind(R.id.cz_cg_tv_card_gas_value)
    TextView tv_card_gas_value;
    @Bind(R.id.cz_cg_tv_price_value)
    TextView tv_price_value;
    @Bind(R.id.cz_cg_tv_ladder_total_amount_value)
    TextView tv_ladder_total_amount_value;
    @Bind(R.id.cz_cg_tv_ladder_amount_text)
    TextView tv_ladder_amount_text;
    @Bind(R.id.cz_cg_tv_ladder_amount_value)
    TextView tv_ladder_amount_value;
    @Bind(R.id.cz_cg_et_amount)
    EditText et_amount;
    @Bind(R.id.cz_cg_tv_money_value)
    TextView tv_money_value;
    @Bind(R.id.cz_cg_ll_pay_type_content)
    LinearLayout ll_pay_type_content;
    @Bind(R.id.cz_cg_ll_add_bank)
    LinearLayout ll_add_bank;
    @Bind(R.id.cz_cg_rl_add_bank_panel)
    RelativeLayout rl_bank_panel;
    /**
     * Account, supplier and pay-switch data passed in by show and read once in processLogic.
     */
    private GasFeeInfo mGasFeeInfo;
    /**
     * Price reply from the server; it stays null until getPriceInfo succeeds, and both the amount
     * watcher and the recharge button check for that.
     */
    private CurPriceInfo mCurPriceInfo;
    /**
     * Server decode of the last card read; its CardVal is added to the new amount in
     * getWriteCardData.
     */
    private CardReadInfo mCardReadInfo;
    /**
     * Write instructions from the server (passwords, offset, length, data), consumed by writeCard.
     */
    private CardInfo mCardInfo;
    private FinishActReceiver mFinishActReceiver;
    /**
     * Sent as payway. loadDatas overwrites it with the checked type, so it keeps the wxpay default
     * only when no type was added.
     */
    public String mPayType = "wxpay";
    public ArrayList<PayType> mTypes = new ArrayList<>();
    private BTCardManager mCardManager;
    /**
     * Trade number of the current order, set by each pay path and used by getTradeState and
     * updateTradeState.
     */
    private String mTradeNo;
    private ServiceManager mServiceManager;
    private BluetoothDevice mBluetoothDevice;
    private BleReader reader;
    private LogicCard card;
    /**
     * Set by the service callbacks; the read and recharge buttons refuse to act while it is false.
     */
    private boolean mConnect = false;
    /**
     * True only after the server confirms the card belongs to this account; it is cleared on each
     * new read and after a trade update.
     */
    private boolean mReadState = false;
    /**
     * Raw string from readAllCard. It is sent to the server as cardInfo and also used to restore
     * the card when a password change fails.
     */
    private String cardInfo;
    /**
     * Set after a failed write so the next recharge tap retries the write without paying again;
     * writeCard clears it before each attempt.
     */
    private boolean mReWrite = false;
    // 错误次数
    private int mErrCount = 1;
    /**
     * Set to 1 while a wxpay order is pending, so onResume queries the trade once the user comes
     * back.
     */
    private int mState = 0;


    /**
     * Receives the result that Alipay posts under SDK_PAY_FLAG; the handler is created with the
     * activity, so toasts and view work here run on the main thread.
     */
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
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        toast("\u652f\u4ed8\u6210\u529f,\u7b49\u5f85\u5199\u5361...");
                        hideSoftInput(et_amount);
                        // Only status 9000 moves on to the server trade query, which in turn leads
                        // to the card write; other statuses stop here.
                        getTradeState();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // For status 8000 the keyboard is hidden, but no trade query is made.
                        toast("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                        hideSoftInput(et_amount);
                    } else {
                        toast("\u652f\u4ed8\u5931\u8d25");
                    }
                    break;
            }
        }
    };


    /**
     * Main-thread end of the card commands run in sendCommand; it turns read and write outcomes
     * into server calls and user messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    // 服务器确认卡片后才算读卡成功
                    mReadState = false;
                    // The server reply in getCardDetail decides whether mReadState turns true
                    // again.
                    getCardDetail();
                    break;
                case MESSAGE_WRITE:
                    // A successful write restores the retry budget, reports writeFlag 0, clears
                    // the entry and resets the shown card gas and money.
                    mErrCount = 1;
                    updateTradeState("0", "\u5199\u5361\u6210\u529f\uff01");
                    et_amount.setText("");
                    tv_card_gas_value.setText("0.00\u65b9");
                    tv_money_value.setText("0.00\u5143");
                    break;
                case MESSAGE_ERROR:
                    // 错误码由 sendCommand 放在 arg1 中
                    int r = msg.arg1;
                    // arg2 is 1 only for failures from writeCard; read failures leave it at 0 and
                    // fall to the else branch.
                    if (msg.arg2 == 1) {
                        String resultMsg = "";
                        mReWrite = true;
                        // Codes 2 to 4 choose one of two messages depending on whether this is the
                        // first failure; any other code leaves resultMsg empty.
                        switch (r) {
                            case 1:
                                resultMsg = "\u8fde\u63a5\u9519\u8bef";
                                break;
                            case 2:
                                if (mErrCount == 1)
                                    resultMsg = "\u6838\u5bf9\u5361\u7247\u5bc6\u94a5\u9519\u8bef,\u8bf7\u518d\u6b21\u70b9\u51fb\u5145\u503c";
                                else
                                    resultMsg = "\u6838\u5bf9\u5361\u7247\u5bc6\u94a5\u9519\u8bef,\u8bf7\u5230\u8425\u4e1a\u5385\u5904\u7406";
                                break;
                            case 3:
                                if (mErrCount == 1)
                                    resultMsg = "\u5199\u5361\u5931\u8d25,\u8bf7\u518d\u6b21\u70b9\u51fb\u5145\u503c";
                                else
                                    resultMsg = "\u5199\u5361\u5931\u8d25,\u8bf7\u5230\u8425\u4e1a\u5385\u5904\u7406";
                                break;
                            case 4:
                                if (mErrCount == 1)
                                    resultMsg = "\u5361\u7247\u5bc6\u94a5\u66f4\u65b0\u5931\u8d25,\u8bf7\u518d\u6b21\u70b9\u51fb\u5145\u503c";
                                else
                                    resultMsg = "\u5361\u7247\u5bc6\u94a5\u66f4\u65b0\u5931\u8d25,\u8bf7\u5230\u8425\u4e1a\u5385\u5904\u7406";
                                break;
                            default:
                                break;
                        }
                        // Connection errors (code 1) do not use up the retry.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }
                        // 首次失败(含连接错误)只提示重写，重写仍失败才上报
                        if (mErrCount >= 0) {
                            toast(resultMsg);
                        } else {
                            updateTradeState("1", resultMsg);
                        }
                    } else {
                        // readCard only sends codes 1 and 2 here, and each has its own toast.
                        if (msg.arg1 == 1) {
                            toast("\u8fde\u63a5\u9519\u8bef");
                        } else if (msg.arg1 == 2) {
                            toast("\u8bfb\u5361\u5931\u8d25");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts the screen; these extras keys must match the ones read in processLogic.
     */
    public static void show(Context act, GasFeeInfo gasFeeInfo, BluetoothDevice bluetoothDevice) {
        Intent intent = new Intent(act, CongZiBTCardGasAct_4442_BXD.class);
        intent.putExtra("obj_one", gasFeeInfo);
        intent.putExtra("obj_two", bluetoothDevice);
        act.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are reset before the query so a later resume does not repeat it; in this
        // class Config.isWXPay is only read and cleared.
        if (mState == 1 && Config.isWXPay == 1) {
            mState = 0;
            Config.isWXPay = 0;
            toast("\u652f\u4ed8\u6210\u529f,\u7b49\u5f85\u5199\u5361...");
            getTradeState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput(et_amount);
        // Pairs with the registerReceiver call in processLogic.
        unregisterReceiver(mFinishActReceiver);
        mConnect = false;
        mServiceManager.close();
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cong_zi_card_gas_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("\u5361\u7247\u5145\u503c");
        // The extras are read before initService and loadDatas, which need the device and the
        // account data.
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBluetoothDevice = getIntent().getParcelableExtra("obj_two");
        initService();
        loadDatas();
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // mFinishActReceiver is built with this activity and listens only for this action.
        intentFilter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        registerReceiver(mFinishActReceiver, intentFilter);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 气价未查到时不计算
                if (mCurPriceInfo == null) {
                    return;
                }
                String amount;
                if (et_amount.getText().toString().equals("")) {
                    tv_money_value.setText("0.00\u5143");
                } else {
                    // The entry is parsed as an int, so only whole gas amounts are priced.
                    int ds = Integer.parseInt(et_amount.getText().toString());
                    // Example: an entry of 15 at CurPrice 3.2 gives 48.0, shown as 48.00. The #.00
                    // pattern drops the leading zero below one, so 1 at 0.5 shows .50.
                    DecimalFormat df = new DecimalFormat("#.00");
                    double amountF = Arith.mul(ds, Double.parseDouble(mCurPriceInfo.CurPrice));
                    amount = df.format(amountF);
                    tv_money_value.setText(amount + "\u5143");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCurPriceInfo == null) {
                    return;
                }
                // The allowance is truncated to an int, e.g. AlowAmount 30.5 gives 30, so an entry
                // of 31 is rejected.
                int allowAmount = (int) Double.parseDouble(mCurPriceInfo.AlowAmount);
                if (!et_amount.getText().toString().equals("")) {
                    // Both branches apply the same limit; HasLadderPrice only changes the wording
                    // of the toast.
                    if (mCurPriceInfo.HasLadderPrice.equals("0")) {
                        if (Integer.parseInt(et_amount.getText().toString()) > allowAmount) {
                            toast("\u5f53\u524d\u6700\u591a\u53ef\u8d2d" + new DecimalFormat("#.00").format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "\u65b9");
                            tv_money_value.setText("0.00\u5143");
                            // Clearing the field runs this watcher again with empty text, which
                            // skips the check and shows zero money.
                            et_amount.setText("");
                        }
                    } else {
                        if (Integer.parseInt(et_amount.getText().toString()) > allowAmount) {
                            toast("\u5f53\u524d\u9636\u68af\u6700\u591a\u53ef\u8d2d" + new DecimalFormat("#.00").format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "\u65b9");
                            tv_money_value.setText("0.00\u5143");
                            et_amount.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the pay list from mTypes on every call and adds a divider from getLineView after
     * each item. A tap marks the matching type checked, sets mPayType and rebuilds the list, so
     * the check icons follow mTypes.
     */
    public void addPayTypes() {
        ll_pay_type_content.removeAllViews();
        View itemView;
        for (PayType payType : mTypes) {
            itemView = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.cz_type_item_iv_icon);
            TextView tvName = (TextView) itemView.findViewById(R.id.cz_type_item_tv_name);
            ImageView ivCheck = (ImageView) itemView.findViewById(R.id.cz_type_item_iv_gou);
            ivIcon.setImageResource(payType.resId);
            tvName.setText(payType.name);
            ivCheck.setImageResource(payType.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
            // The display name is the tag used to find the tapped type, so names in mTypes must
            // differ.
            itemView.setTag(payType.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inName = (String) v.getTag();
                    for (PayType type : mTypes) {
                        if (inName.equals(type.name)) {
                            type.checked = true;
                            mPayType = type.type;
                        } else {
                            type.checked = false;
                        }
                    }
                    addPayTypes();
                }
            });
            ll_pay_type_content.addView(itemView);
            ll_pay_type_content.addView(getLineView());
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the top-left back area only; the page buttons go through clickView.
        if (v.getId() == R.id.top_rl_left) {
            hideSoftInput(et_amount);
            finishWithOutAnim();
        }
    }

    @OnClick({R.id.cz_cg_ll_add_bank, R.id.cz_cg_tv_dk, R.id.cz_cg_tv_cz})
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.cz_cg_ll_add_bank:
                BankAddAct.show(this);
                break;
            case R.id.cz_cg_tv_dk:
                if (!mConnect) {
                    new CZCountDialog(this).builder().setMsg("\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\u5361\u7247\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    return;
                }
                card(READ);
                break;
            case R.id.cz_cg_tv_cz:
                if (!mConnect) {
                    new CZCountDialog(this).builder().setMsg("\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\u5361\u7247\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    return;
                }
                if (!mReadState) {
                    new CZCountDialog(this).builder().setMsg("\u8bf7\u5148\u8fdb\u884c\u8bfb\u5361\u64cd\u4f5c\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    return;
                }
                // Unless continueWriteFlag is 1, the card's CardVal must be exactly the string 0
                // before more gas is added.
                if (mGasFeeInfo.continueWriteFlag != 1) {
                    if (!mCardReadInfo.CardVal.equals("0")) {
                        new CZCountDialog(this).builder().setMsg("\u5361\u4e0a\u6709\u6c14\u91cf,\u8bf7\u5148\u63d2\u8868\u518d\u5145\u503c\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                        return;
                    }
                }
                if (et_amount.getText().toString().equalsIgnoreCase("")) {
                    new CZCountDialog(this).builder().setMsg("\u8bf7\u8f93\u5165\u5145\u503c\u6c14\u91cf\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    return;
                }
                if (mCurPriceInfo == null) {
                    new CZCountDialog(this).builder().setMsg("\u672a\u83b7\u53d6\u5230\u6c14\u4ef7\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    return;
                }
                // The same truncated limit as in the text watcher; entries typed before the price
                // arrived were never checked there.
                int allowAmount = (int) Double.parseDouble(mCurPriceInfo.AlowAmount);
                if (Integer.parseInt(et_amount.getText().toString()) > allowAmount) {
                    new CZCountDialog(this).builder().setMsg("\u8d85\u8fc7\u6700\u5927\u53ef\u8d2d\u91cf\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    return;
                }
                // After a failed write the card is rewritten from the mCardInfo already received,
                // with no new order; once mErrCount is below 0 the tap does nothing.
                if (mReWrite) {
                    if (mErrCount >= 0) {
                        card(WRITE);
                    }
                } else {
                    addAmount();
                }
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void loadDatas() {
        // getPriceInfo only starts the request; mCurPriceInfo is filled later in its callback.
        getUserInfo();
        getPriceInfo();
        // 按支付开关添加支付方式
        if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
            mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "\u5fae\u4fe1\u652f\u4ed8", true));
            mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "\u652f\u4ed8\u5b9d\u652f\u4ed8", false));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "\u4f59\u989d\u652f\u4ed8", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "\u5fae\u4fe1\u652f\u4ed8", true));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "\u4f59\u989d\u652f\u4ed8", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
            mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "\u652f\u4ed8\u5b9d\u652f\u4ed8", true));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "\u4f59\u989d\u652f\u4ed8", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "\u4f59\u989d\u652f\u4ed8", true));
        }
        // 默认支付方式与选中项保持一致
        for (PayType type : mTypes) {
            // If more than one type were checked the last one would win; each list built above
            // checks exactly one.
            if (type.checked) {
                mPayType = type.type;
            }
        }
        addPayTypes();
    }

    /**
     * Creates the reader service for the passed device. Each callback switches to the UI thread
     * with runOnUiThread before touching fields or views.
     */
    private void initService() {
        // 初始化蓝牙透传服务
        mServiceManager = new ServiceManager(this, mBluetoothDevice);
        mServiceManager.setCallback(new ServiceManager.Callback() {

            @Override
            public void onServiceInited(final boolean isSuccess) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isSuccess) {
                            // mCardManager exists only after a successful init; it wraps a
                            // LogicCard over the reader.
                            reader = mServiceManager.getBleReader();
                            card = new LogicCard(reader);
                            mCardManager = BTCardManager.getInstance(card);
                        } else {
                            // 透传服务不可用
                            new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u900f\u4f20\u670d\u52a1\u521d\u59cb\u5316\u5931\u8d25\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                        }
                    }
                });
            }

            @Override
            public void onDeviceConnected() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mConnect = true;
                    }
                });
            }

            @Override
            public void onDeviceDisconnected() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mConnect = false;
                        // A disconnect closes the service, and initService is only called from
                        // processLogic.
                        mServiceManager.close();
                        new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u84dd\u7259\u8fde\u63a5\u5df2\u65ad\u5f00\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    }
                });
            }
        });
        mServiceManager.initService();
    }

    /**
     * Wraps READ or WRITE in a map and runs it as a sendCommand on the thread pool, so card I/O
     * stays off the main thread.
     */
    private void card(int value) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("TYPE", value);
        operateCard(args);
    }

    private void operateCard(Map<String, Object> args) {
        Runnable runnable = new sendCommand(args);
        ThreadPoolUtils.execute(runnable);
    }

    /**
     * Posts one order with the same fields for every pay way; the response type and the follow-up
     * differ by mPayType.
     */
    private void addAmount() {
        if (!checkEditText(et_amount, "\u8bf7\u8f93\u5165\u5145\u503c\u6c14\u91cf")) {
            return;
        }
        final String inAmount = et_amount.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("payway", mPayType);
        map.put("gasamount", inAmount);
        map.put("price", mCurPriceInfo.CurPrice);
        // The amount is gas times price, e.g. 15 at 3.2 gives 48.0, sent as the String.valueOf of
        // the double.
        map.put("amount", String.valueOf(Arith.mul(Double.parseDouble(inAmount), Double.parseDouble(mCurPriceInfo.CurPrice))));
        if (mPayType.equals("alipay")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<StringResult>(this, null) {
                public void success(StringResult stringResult) {
                    String result = stringResult.body;
                    if (!TextUtils.isEmpty(result)) {
                        String[] str = result.split("&");
                        // The trade number is the value of the third &-separated pair in the order
                        // string, with its quotes stripped.
                        mTradeNo = str[2].split("=")[1].replace("\"", "");
                        Alipay zfb = new Alipay(CongZiBTCardGasAct_4442_BXD.this, result, mAlipayHandler);
                        zfb.pay();
                    }
                }
            });
        } else if (mPayType.equals("wxpay")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<WXResult>(this, null) {
                public void success(WXResult wxResult) {
                    if (wxResult != null && wxResult.body != null && wxResult.body.appPayReqData != null) {
                        // mState marks the order so that onResume queries the trade after the user
                        // returns.
                        mState = 1;
                        mTradeNo = wxResult.body.tradeNo;
                        doWXPay(wxResult.body.appPayReqData);
                    }
                }
            });
        } else if (mPayType.equals("yue")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<StringResult>(this, null) {
                public void success(StringResult result) {
                    if (result != null && result.body != null) {
                        toast("\u6263\u8d39\u6210\u529f,\u7b49\u5f85\u5199\u5361...");
                        hideSoftInput(et_amount);
                        // For yue the server makes the charge itself, so the trade query follows
                        // at once.
                        TradeInfo tradeInfo = new Gson().fromJson(result.body, TradeInfo.class);
                        mTradeNo = tradeInfo.tradeNo;
                        getTradeState();
                    }
                }
            });
        }
    }

    /**
     * Fills a PayReq from the server's signed fields and sends it only when the client reports a
     * supported API level at or above the constant; otherwise a message is shown.
     */
    public void doWXPay(WXResult.WXInfo.WXBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, bean.appid, false);
        if (api.getWXAppSupportAPI() >= 0x22000001) {
            try {
                PayReq req = new PayReq();
                req.appId = bean.appid;
                req.partnerId = bean.partnerid;
                req.prepayId = bean.prepayid;
                req.nonceStr = bean.noncestr;
                req.timeStamp = bean.timestamp;
                req.sign = bean.sign;
                req.packageValue = "Sign=WXPay";
                req.extData = "app data";
                api.sendReq(req);
            } catch (Exception e) {
                Log.e("PAY_GET", "\u5f02\u5e38\uff1a" + e.getMessage());
                Toast.makeText(this, "\u5f02\u5e38\uff1a" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            toast("\u672a\u5b89\u88c5\u5fae\u4fe1\u6216\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff01");
        }
    }

    /**
     * 获取支付结果
     */
    private void getTradeState() {
        // Asks the server for the trade's state. Only state 1 goes on to fetch write data; other
        // states show a message and stop there.
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeNo", mTradeNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade", map, new LoadingCallback<StringResult>(this, true, null) {
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Trade trade = new Gson().fromJson(result.body, Trade.class);
                    if (trade.state == 1) { // 支付成功
                        getWriteCardData();
                    } else {
                        toast("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                    }
                }
            }
        });
    }

    /**
     * 获取写卡数据并写卡
     */
    private void getWriteCardData() {
        HashMap<String, String> map = new HashMap<>();
        // The value to write is the new amount plus the gas already on the card, e.g. entry 20 and
        // CardVal 5 give val 25.0. The entry is read again here, after payment.
        double amount = Arith.add(Double.parseDouble(et_amount.getText().toString()), Double.parseDouble(mCardReadInfo.CardVal));
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("val", String.valueOf(amount));
        map.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/write", map, new LoadingCallback<StringResult>(this, true, null) {
            public void success(StringResult result) {
                // 写卡返回
                if (result.code.equals("00000")) {
                    CardWriteInfo writeInfo = new Gson().fromJson(result.body, CardWriteInfo.class);
                    // Only RetCode 0 stores the write data and starts the card write; other
                    // replies end the flow without a message.
                    if (writeInfo.RetCode.equals("0")) {
                        mCardInfo = writeInfo.RetVal;
                        card(WRITE);
                    }
                }
            }
        });
    }

    private void getUserInfo() {
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    /**
     * The price uses the 0.00 pattern so values below one keep a leading zero, while the gas
     * amounts use #.00.
     */
    private void getPriceInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/customer/gasfee/meter/curprice/query", map, new LoadingCallback<StringResult>(this, true, null) {
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCurPriceInfo = gson.fromJson(result.body, CurPriceInfo.class);
                    tv_price_value.setText(new DecimalFormat("0.00").format(Double.parseDouble(mCurPriceInfo.CurPrice)) + "\u5143/\u65b9");
                    tv_ladder_total_amount_value.setText(new DecimalFormat("#.00").format(Double.parseDouble(mCurPriceInfo.LadderAmount)) + "\u65b9");
                    tv_ladder_amount_value.setText(new DecimalFormat("#.00").format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "\u65b9");
                    if (mCurPriceInfo.HasLadderPrice.equals("0"))
                        tv_ladder_amount_text.setText("\u5f53\u524d\u6700\u5927\u53ef\u8d2d\u91cf");
                }
            }
        });
    }

    /**
     * Sends the raw read to the server. A reply with RetCode 1111 for a ChargeMode 2 card of this
     * account shows the card's gas and sets mReadState. Other RetCodes show their own dialogs and
     * leave mReadState false.
     */
    private void getCardDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/read", map, new LoadingCallback<StringResult>(this, true, null) {
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(result.body, CardReadInfo.class);
                    if (mCardReadInfo.RetCode.equals("1111"))
                    {
                        // 判断读出的卡片是否为用户卡且账户号与当前账户一致
                        if (mCardReadInfo.ChargeMode.equals("2") && mCardReadInfo.AccountNo.equals(mGasFeeInfo.accountNo)) {
                            // A zero value is written out in full because the #.00 pattern would
                            // format 0 as .00.
                            if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                                tv_card_gas_value.setText("0.00\u65b9");
                            } else {
                                tv_card_gas_value.setText(new DecimalFormat("#.00").format(Double.parseDouble(mCardReadInfo.CardVal)) + "\u65b9");
                            }
                            mReadState = true;
                            toast("\u8bfb\u5361\u6210\u529f");
                        } else {
                            mReadState = false;
                            new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u975e\u6b64\u8d26\u6237\u7684\u7528\u6237\u5361").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                        }
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u8bfb\u5361\u5931\u8d25\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u5361\u53f7\u4e0d\u6b63\u786e\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    } else if (mCardReadInfo.RetCode.equals("4444")) {
                        new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u8868\u53f7\u4e0d\u6b63\u786e\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    } else if (mCardReadInfo.RetCode.equals("5555")) {
                        new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg("\u5224\u5361\u5931\u8d25\uff01").setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                    }
                }
            }
        });
    }

    /**
     * Reports the write outcome for mTradeNo: writeFlag 0 after a success and 1 after the final
     * failure. When the server accepts it, msg is shown and mReadState is cleared, so a new read
     * is needed before another recharge.
     */
    private void updateTradeState(String writeFlag, final String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("tradeType", "1");
        map.put("tradeNo", mTradeNo);
        map.put("writeFlag", writeFlag);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade/updateTrade", map, new LoadingCallback<StringResult>(this, true, null) {
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    mReadState = false;
                    new CZCountDialog(CongZiBTCardGasAct_4442_BXD.this).builder().setMsg(msg).setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
                }
            }
        });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    /**
     * Runs one card command on a pool thread and reports the outcome to handler as a Message,
     * created fresh for each command.
     */
    private class sendCommand implements Runnable {

        private Map<String, Object> param = null;

        private Message msg = null;

        public sendCommand(Map<String, Object> map) {
            param = map;
        }

        @Override
        public void run() {
            int type = (Integer) param.get("TYPE");
            if (type == READ) {
                readCard();
            } else if (type == WRITE) {
                writeCard();
            }
        }

        private void readCard() {
            msg = new Message();
            String result = mCardManager.readAllCard();
            // readAllCard returns 1 or 2 for errors and any other string is card data; arg2 stays
            // 0, so handler treats these as read failures.
            if (result.equals("1") || result.equals("2")) {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = Integer.parseInt(result);
            } else {
                msg.what = MESSAGE_READ;
                // cardInfo is set before the message is sent, so getCardDetail sees this read.
                cardInfo = result;
            }
            handler.sendMessage(msg);
        }

        /**
         * Checks the current password first, then writes WrLength at the hex Offset using
         * characters 64 to 511 of the server data. The password is changed only if NewPw differs.
         * A nonzero step result is reported as the error code with arg2 1.
         */
        private void writeCard() {
            // 初始化 标志位
            mReWrite = false;
            msg = new Message();
            // 核对密钥
            int result = mCardManager.checkPW(mCardInfo.VerifyPw);
            if (result == 0) {
                result = mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset), Integer.parseInt(mCardInfo.WrLength), mCardInfo.CardInfo.substring(64, 512));
                if (result == 0) {
                    if (mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                        msg.what = MESSAGE_WRITE;
                    } else {
                        // 更改密钥
                        result = mCardManager.changePW(mCardInfo.NewPw);
                        if (result == 0) {
                            msg.what = MESSAGE_WRITE;
                        } else {
                            // 还原卡片
                            mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset), Integer.parseInt(mCardInfo.WrLength), cardInfo.substring(64, 512));
                            msg.what = MESSAGE_ERROR;
                            msg.arg1 = 4;
                            msg.arg2 = 1;
                        }
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                    msg.arg1 = result;
                    msg.arg2 = 1;
                }
            } else {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = result;
                msg.arg2 = 1;
            }
            handler.sendMessage(msg);
        }
    }
}
