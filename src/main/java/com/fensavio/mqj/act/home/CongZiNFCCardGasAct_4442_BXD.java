/*
 * Runs an NFC gas-card recharge screen: the user taps a card, reads it, pays with one of the
 * enabled methods, and the server-built card data is then written back to the card. Card I/O runs
 * on a pool thread in sendCommand, which reports to handler with MESSAGE_READ, MESSAGE_WRITE or
 * MESSAGE_ERROR. Each server step is a POST whose success callback starts the next step. The calls
 * must come in this order: a chip read, then getCardDetail, which sets mReadState; then payment
 * through addAmount; then getTradeState, getWriteCardData and a card write; and finally
 * updateTradeState. Fields such as cardInfo, mCardReadInfo, mCurPriceInfo, mTradeNo, mReWrite and
 * mErrCount carry state between these asynchronous steps.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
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

import com.broadstar.nfccardsdk.LogicCard;
import com.broadstar.nfccardsdk.NfcReader;
import com.broadstar.nfccardsdk.exception.ReaderException;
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
import com.fensavio.mqj.libs.dialog.CZCountDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.pay.zfb.Alipay;
import com.fensavio.mqj.libs.pay.zfb.PayResult;
import com.fensavio.mqj.nfc.manager.NFCCardManager;
import com.fensavio.mqj.receiver.FinishActReceiver;
import com.fensavio.mqj.utils.Arith;
import com.fensavio.mqj.utils.CodeFormat;
import com.fensavio.mqj.utils.ThreadPoolUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CongZiNFCCardGasAct_4442_BXD extends BaseAct {

    public static String[][] TECHLISTS;
    public static IntentFilter[] FILTERS;

    static {
        try {
            // Under Android's tech-list rules, each inner array is one alternative. A tag
            // therefore matches if it exposes IsoDep or if it exposes NfcA. It does not need both.
            TECHLISTS = new String[][]{{IsoDep.class.getName()}, {NfcA.class.getName()}};
            FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
        } catch (Exception e) {
        }
    }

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

    /**
     * Holds the type key of the selected payment row. loadDatas sets it to the pre-checked entry
     * and row taps overwrite it. addAmount uses it to choose the alipay, wxpay or yue branch.
     */
    public String mPayType = "wxpay";
    public ArrayList<PayType> mTypes = new ArrayList<>();

    @Bind(R.id.cz_cg_ll_add_bank)
    LinearLayout ll_add_bank;
    @Bind(R.id.cz_cg_rl_add_bank_panel)
    RelativeLayout rl_bank_panel;

    /**
     * These are the what codes that sendCommand posts to handler. MESSAGE_ERROR carries its error
     * code in arg1. It also sets arg2 to 1 when the error comes from the write path.
     */
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;
    private FinishActReceiver mFinishActReceiver;
    /**
     * Set by each addAmount success callback. getTradeState reads it to query the payment, and
     * updateTradeState reads it to report the write outcome.
     */
    private String mTradeNo;
    /**
     * Set to 1 just before the WeChat pay request is sent. onResume acts on it only together with
     * Config.isWXPay == 1, so an ordinary resume does not trigger a trade query.
     */
    private int mState = 0;

    /**
     * Receives the payment result posted back by the Alipay helper. Status "9000" shows the
     * success toast and goes on to getTradeState. Status "8000" only shows a toast saying the
     * result is being confirmed and starts no query. Any other status reports failure.
     */
    public Handler mAlipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Alipay.SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String tradeStatus = payResult.getResultStatus();
                if (TextUtils.equals(tradeStatus, "9000")) {
                    toast("支付成功,等待写卡...");
                    hideSoftInput(et_amount);
                    getTradeState();
                } else if (TextUtils.equals(tradeStatus, "8000")) {
                    toast("支付结果确认中");
                    hideSoftInput(et_amount);
                } else {
                    toast("支付失败");
                }
            }
        }
    };

    /**
     * The GasFeeInfo travels under the "obj_one" extra, and processLogic reads it back with
     * getSerializableExtra. If the bean is null, the screen shows a dialog and stops setting
     * itself up.
     */
    public static void show(Context c, GasFeeInfo bean) {
        Intent intent = new Intent(c, CongZiNFCCardGasAct_4442_BXD.class);
        intent.putExtra("obj_one", bean);
        c.startActivity(intent);
    }

    /**
     * mGasFeeInfo supplies the account and supplier ids for every request. mCurPriceInfo stays
     * null until getPriceInfo returns. mCardInfo holds the server-built write data and
     * mCardReadInfo the server's reading of the card.
     */
    private GasFeeInfo mGasFeeInfo;
    private CurPriceInfo mCurPriceInfo;
    private CardInfo mCardInfo;
    private CardReadInfo mCardReadInfo;

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch sends card taps to this visible activity's onNewIntent. It is
        // enabled only while resumed and undone in onPause, because Android requires it to be
        // disabled before the activity pauses.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
        // Both flags are reset before querying, so a later resume does not start a second trade
        // query for the same payment.
        if (mState == 1 && Config.isWXPay == 1) {
            mState = 0;
            Config.isWXPay = 0;
            toast("支付成功,等待写卡...");
            getTradeState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput(et_amount);
        // the receiver is only registered once the fee info was received
        if (mFinishActReceiver != null) {
            unregisterReceiver(mFinishActReceiver);
        }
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
        setTopTitle("卡片充值");

        // initService must run first: it creates nfcAdapter and pendingIntent, and it feeds the
        // launching intent to onNewIntent so a card that opened the screen is picked up.
        initService();

        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");

        // Returning here skips loadDatas, the receiver registration and the text watcher. The
        // screen then shows only the account-less layout.
        if (mGasFeeInfo == null) {
            new CZCountDialog(this).builder().setMsg("此页面无法与卡片通讯！")
                    .setPositiveButton("我知道了", null).show();
            return;
        }

        loadDatas();

        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        // Registered only for this one action. onDestroy unregisters it when it was created.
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
                if (et_amount.getText().toString().equals("")) {
                    tv_money_value.setText("0.00元");
                } else {
                    // The charge is the whole cubic metres times CurPrice. For example, 12 at
                    // "3.25" gives 39.0, shown as "39.00元". Note that "#.00" prints 0.5 as ".50".
                    int amount = Integer.parseInt(et_amount.getText().toString());
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    double money = Arith.mul(amount, Double.parseDouble(mCurPriceInfo.CurPrice));
                    tv_money_value.setText(decimalFormat.format(money) + "元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCurPriceInfo == null) {
                    return;
                }
                // The allowance is truncated to an int, so "25.8" becomes 25 and an entry of 26 is
                // rejected. Clearing the field re-enters the watcher: onTextChanged then shows
                // "0.00元", and this method returns on the empty text.
                int amount = (int) Double.parseDouble(mCurPriceInfo.AlowAmount);
                if (!et_amount.getText().toString().equals("")) {
                    // HasLadderPrice "0" uses the plain maximum wording. Any other value uses the
                    // current-ladder wording. Both branches enforce the same limit.
                    if (mCurPriceInfo.HasLadderPrice.equals("0")) {
                        if (Integer.parseInt(et_amount.getText().toString()) > amount) {
                            toast("当前最多可购" + new DecimalFormat("#.00").format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "方");
                            tv_money_value.setText("0.00元");
                            et_amount.setText("");
                        }
                    } else {
                        if (Integer.parseInt(et_amount.getText().toString()) > amount) {
                            toast("当前阶梯最多可购" + new DecimalFormat("#.00").format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "方");
                            tv_money_value.setText("0.00元");
                            et_amount.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the whole payment list from mTypes each time, adding a divider after every row.
     * Each row is tagged with its display name. A tap marks the row whose name equals the tag as
     * the only checked entry, copies its type into mPayType, and rebuilds the list so the check
     * icons refresh.
     */
    public void addPayTypes() {
        ll_pay_type_content.removeAllViews();
        for (PayType t : mTypes) {
            View v = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView iv_icon = (ImageView) v.findViewById(R.id.cz_type_item_iv_icon);
            TextView tv_name = (TextView) v.findViewById(R.id.cz_type_item_tv_name);
            ImageView iv_gou = (ImageView) v.findViewById(R.id.cz_type_item_iv_gou);
            iv_icon.setImageResource(t.resId);
            tv_name.setText(t.name);
            iv_gou.setImageResource(t.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
            v.setTag(t.name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = (String) v.getTag();
                    for (PayType t : mTypes) {
                        if (name.equals(t.name)) {
                            t.checked = true;
                            mPayType = t.type;
                        } else {
                            t.checked = false;
                        }
                    }
                    addPayTypes();
                }
            });
            ll_pay_type_content.addView(v);
            ll_pay_type_content.addView(getLineView());
        }
    }

    /**
     * The card SDK objects are created on the first usable tag and then reused. Later tags only
     * swap their IsoDep into the existing reader.
     */
    private NFCCardManager mCardManager;
    private LogicCard card;
    private NfcReader reader;
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;
    private IsoDep isodep;

    /**
     * Called by foreground dispatch through the single-top pending intent, and once by initService
     * with the launching intent. isodep is assigned before its null check, so a tag without IsoDep
     * clears the earlier one and the buttons then ask for the card to be tapped again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) return;
        isodep = IsoDep.get(tag);
        if (isodep == null) return;

        if (reader == null) {
            reader = new NfcReader(isodep);
        } else {
            reader.setIsoDep(isodep);
        }

        try {
            // If the reader reset fails on the first tag, the method returns before card and
            // mCardManager are created.
            reader.reset();
        } catch (ReaderException e) {
            e.printStackTrace();
            return;
        }

        if (card == null) {
            card = new LogicCard(reader);
            mCardManager = NFCCardManager.getInstance(card);
        }
    }

    /**
     * The operation codes that card() puts under the "TYPE" key, which sendCommand.run switches
     * on.
     */
    public static final int READ = 0;
    public static final int WRITE = 1;

    /**
     * Runs one card read or write on the ThreadPoolUtils pool. Results go to the main thread only
     * through handler messages, and UI work happens there.
     */
    private class sendCommand implements Runnable {

        private Map<String, Object> param = null;
        private Message msg = null;

        public sendCommand(Map<String, Object> param) {
            this.param = param;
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

        /**
         * readAllCard returns "1" or "2" as error codes. These leave arg2 at 0, which handler
         * treats as a read error: connection error or read failure. Any other string is the raw
         * card image and is stored in cardInfo for getCardDetail.
         */
        private void readCard() {
            msg = new Message();
            String result = mCardManager.readAllCard();
            if (result.equals("1") || result.equals("2")) {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = Integer.parseInt(result);
            } else {
                msg.what = MESSAGE_READ;
                cardInfo = result;
            }
            handler.sendMessage(msg);
        }

        /**
         * mReWrite is cleared first, so a successful write leaves it false. The steps are verify
         * the card password, write the region, and change the password only if it differs. Each
         * failure sets arg2 to 1 and puts the failing step's result, or 4 for the password change,
         * in arg1. Offset is parsed as hex and WrLength as decimal.
         */
        private void writeCard() {
            mReWrite = false;
            msg = new Message();
            int checkPwResult = mCardManager.checkPW(mCardInfo.VerifyPw);
            if (checkPwResult == 0) {
                int offset = CodeFormat.hexStr2Int(mCardInfo.Offset);
                int length = Integer.parseInt(mCardInfo.WrLength);
                // Only characters 64 to 511 of the server's CardInfo are written, which is 448
                // characters. The first 64 are skipped.
                int writeResult = mCardManager.writeCard(offset, length, mCardInfo.CardInfo.substring(64, 512));
                if (writeResult == 0) {
                    // The comparison ignores case, so "AB12" and "ab12" count as the same password
                    // and no change is attempted.
                    if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                        int changePwResult = mCardManager.changePW(mCardInfo.NewPw);
                        if (changePwResult == 0) {
                            msg.what = MESSAGE_WRITE;
                        } else {
                            // restore the previously read card data
                            mCardManager.writeCard(offset, length, cardInfo.substring(64, 512));
                            msg.what = MESSAGE_ERROR;
                            msg.arg1 = 4;
                            msg.arg2 = 1;
                        }
                    } else {
                        msg.what = MESSAGE_WRITE;
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                    msg.arg1 = writeResult;
                    msg.arg2 = 1;
                }
            } else {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = checkPwResult;
                msg.arg2 = 1;
            }
            handler.sendMessage(msg);
        }
    }


    /**
     * Starts at 1. Handler decrements it on every write error except a connection error. Worked
     * example: a first key-check failure chooses the "click recharge again" text, moves the count
     * to 0 and only shows a toast. A second failure chooses the "visit the service hall" text,
     * moves it to -1 and reports writeFlag "1".
     */
    private int mErrCount = 1;
    /**
     * The raw card image from readCard. It is sent to the server for reading and for building
     * write data, and its 64-512 slice is written back if the password change fails.
     */
    private String cardInfo;
    /**
     * True only after the server has matched the card to this account. It is cleared when a new
     * read arrives and after a reported write outcome, so each recharge needs a fresh read.
     */
    private boolean mReadState = false;
    /**
     * True after a write error. The recharge button then retries card(WRITE) with the existing
     * mCardInfo and does not take a new payment.
     */
    private boolean mReWrite = false;

    /**
     * Handles the inherited top bar's back area. It hides the keyboard before finishing without an
     * animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_left:
                hideSoftInput(et_amount);
                finishWithOutAnim();
                break;
        }
    }

    @OnClick({R.id.cz_cg_tv_cz, R.id.cz_cg_tv_dk, R.id.cz_cg_ll_add_bank})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.cz_cg_tv_dk:
                if (nfcAdapter == null) {
                    new CZCountDialog(this).builder().setMsg("设备不支持NFC功能！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (!nfcAdapter.isEnabled()) {
                    new CZCountDialog(this).builder().setMsg("请开启NFC功能！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (isodep == null) {
                    toast("请重新贴卡");
                } else {
                    // The read is asynchronous. Success shows up only after getCardDetail's
                    // callback sets mReadState.
                    card(READ);
                }
                break;

            case R.id.cz_cg_tv_cz:

                if (nfcAdapter == null) {
                    new CZCountDialog(this).builder().setMsg("设备不支持NFC功能！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (!nfcAdapter.isEnabled()) {
                    new CZCountDialog(this).builder().setMsg("请开启NFC功能！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (isodep == null) {
                    toast("请重新贴卡");
                    return;
                }
                // The checks run in order: NFC present and on, card tapped, card confirmed by the
                // server, card empty, amount entered, price loaded, amount within the allowance.
                // The first failing check shows its message and stops.
                if (!mReadState) {
                    new CZCountDialog(this).builder().setMsg("请先进行读卡操作！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                // continueWriteFlag 1 allows a recharge while gas is still on the card. Otherwise
                // CardVal is compared as text, so only the exact string "0" passes.
                if (mGasFeeInfo.continueWriteFlag != 1 && !mCardReadInfo.CardVal.equals("0")) {
                    new CZCountDialog(this).builder().setMsg("卡上有气量,请先插表再充值！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (et_amount.getText().toString().equalsIgnoreCase("")) {
                    new CZCountDialog(this).builder().setMsg("请输入充值气量！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (mCurPriceInfo == null) {
                    new CZCountDialog(this).builder().setMsg("未获取到气价！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                // Applies the same int truncation as the text watcher, so "25.8" allows at most
                // 25.
                if (Integer.parseInt(et_amount.getText().toString()) > (int) Double.parseDouble(mCurPriceInfo.AlowAmount)) {
                    new CZCountDialog(this).builder().setMsg("超过最大可购量！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                // A retry reuses the write data the server already issued. After the second
                // counted failure mErrCount is -1, and the button then does nothing.
                if (mReWrite) {
                    if (mErrCount >= 0) {
                        card(WRITE);
                    }
                } else {
                    addAmount();
                }
                break;

            case R.id.cz_cg_ll_add_bank:
                BankAddAct.show(this);
                break;
        }
    }

    private void loadDatas() {
        getUserInfo();
        getPriceInfo();

        // Each supplier flag is expected to be "1" or "0". The four branches cover every pair of
        // those values, and balance payment is always offered. Any other flag value matches no
        // branch, leaving the list empty and mPayType at "wxpay".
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
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", true));
        }
        // 默认支付方式与选中项保持一致
        for (PayType type : mTypes) {
            if (type.checked) {
                mPayType = type.type;
            }
        }
        addPayTypes();
    }

    private void initService() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag intent reach this instance's
        // onNewIntent instead of starting a new copy of the screen.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        onNewIntent(getIntent());
    }

    /**
     * Wraps the READ or WRITE code in the parameter map that sendCommand reads, then queues the
     * work on the pool.
     */
    private void card(int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("TYPE", type);
        operateCard(param);
    }

    private void operateCard(Map<String, Object> param) {
        ThreadPoolUtils.execute(new sendCommand(param));
    }


    /**
     * Created on the main thread, so the card results that sendCommand posts are handled where the
     * views can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    // 服务器确认卡片后才算读卡成功
                    mReadState = false;
                    getCardDetail();
                    break;
                case MESSAGE_WRITE:
                    // A successful write resets the retry budget and reports writeFlag "0". The
                    // screen then clears the entry and shows 0.00方 for the card without reading it
                    // again.
                    mErrCount = 1;
                    updateTradeState("0", "写卡成功！");
                    et_amount.setText("");
                    tv_card_gas_value.setText("0.00方");
                    tv_money_value.setText("0.00元");
                    break;
                case MESSAGE_ERROR:
                    // arg2 == 1 marks write-path errors. Read errors arrive with arg2 at 0 and
                    // only show a toast.
                    if (msg.arg2 == 1) {
                        mReWrite = true;
                        String text = "";

                        switch (msg.arg1) {
                            case 1:
                                text = "连接错误";
                                break;
                            case 2:
                                text = mErrCount == 1 ? "核对卡片密钥错误,请再次点击充值" : "核对卡片密钥错误,请到营业厅处理";
                                break;
                            case 3:
                                text = mErrCount == 1 ? "写卡失败,请再次点击充值" : "写卡失败,请到营业厅处理";
                                break;
                            case 4:
                                text = mErrCount == 1 ? "卡片密钥更新失败,请再次点击充值" : "卡片密钥更新失败,请到营业厅处理";
                                break;
                        }

                        // Connection errors do not use up the retry budget, so they can be retried
                        // any number of times.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }

                        // 首次失败(含连接错误)只提示重写，重写仍失败才上报
                        if (mErrCount >= 0) {
                            toast(text);
                        } else {
                            updateTradeState("1", text);
                        }
                    } else {
                        if (msg.arg1 == 1) {
                            toast("连接错误");
                        } else if (msg.arg1 == 2) {
                            toast("读卡失败");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * All three payment ways post the same order parameters, but each expects a different response
     * body. The amount is the gas times the price. For example, "10" at "3.25" sends "32.5".
     */
    private void addAmount() {
        String amount = et_amount.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("payway", mPayType);
        params.put("gasamount", amount);
        params.put("price", mCurPriceInfo.CurPrice);
        params.put("amount", String.valueOf(Arith.mul(Double.parseDouble(amount), Double.parseDouble(mCurPriceInfo.CurPrice))));

        if (mPayType.equals("alipay")) {
            OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/pay/meter/meterIcRecharge", params, new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult stringResult) {
                    String str = stringResult.body;
                    if (!TextUtils.isEmpty(str)) {
                        String[] strs = str.split("&");
                        // The body is an &-separated order string, and the value of its third
                        // field, with quotes removed, becomes the trade number. For example,
                        // a=1&b=2&c="T9" gives T9.
                        mTradeNo = strs[2].split("=")[1].replace("\"", "");
                        Alipay alipay = new Alipay(CongZiNFCCardGasAct_4442_BXD.this, str, mAlipayHandler);
                        alipay.pay();
                    }
                }
            });
        } else if (mPayType.equals("wxpay")) {
            OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/pay/meter/meterIcRecharge", params, new LoadingCallback<WXResult>(this, null) {
                @Override
                public void success(WXResult result) {
                    if (result != null && result.body != null && result.body.appPayReqData != null) {
                        // mState is set before WeChat opens so that onResume, after the app
                        // switch, knows a payment was started here.
                        mState = 1;
                        mTradeNo = result.body.tradeNo;
                        doWXPay(result.body.appPayReqData);
                    }
                }
            });
        } else if (mPayType.equals("yue")) {
            OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/pay/meter/meterIcRecharge", params, new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult strResult) {
                    if (strResult != null && strResult.body != null) {
                        toast("扣费成功,等待写卡...");
                        hideSoftInput(et_amount);
                        // A balance payment completes on the server, so the trade query starts
                        // right away without waiting for an external app.
                        TradeInfo info = new Gson().fromJson(strResult.body, TradeInfo.class);
                        mTradeNo = info.tradeNo;
                        getTradeState();
                    }
                }
            });
        }
    }

    /**
     * Copies the server-signed fields into a PayReq. packageValue is the fixed "Sign=WXPay". The
     * payment result does not come back here; onResume picks it up through mState and
     * Config.isWXPay.
     */
    public void doWXPay(WXResult.WXInfo.WXBean wxBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxBean.appid, false);
        // minimum WeChat API level that supports payment
        if (api.getWXAppSupportAPI() >= 570425345) {
            try {
                PayReq req = new PayReq();
                req.appId = wxBean.appid;
                req.partnerId = wxBean.partnerid;
                req.prepayId = wxBean.prepayid;
                req.nonceStr = wxBean.noncestr;
                req.timeStamp = wxBean.timestamp;
                req.sign = wxBean.sign;
                req.packageValue = "Sign=WXPay";

                req.extData = "app data";

                api.sendReq(req);

            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            toast("未安装微信或微信版本过低！");
        }
    }

    /**
     * Only trade state 1 moves on to fetching write data. Any other state shows a "confirming"
     * toast, and a non-"00000" response code does nothing.
     */
    private void getTradeState() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeNo", mTradeNo);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/pay/trade", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult strResult) {
                if (strResult.code.equals("00000")) {
                    Gson gson = new Gson();
                    Trade trade = gson.fromJson(strResult.body, Trade.class);
                    if (trade.state == 1)
                        getWriteCardData();
                    else
                        toast("支付结果确认中");
                }
            }
        });
    }

    private void getWriteCardData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        // The new card value is the entered amount plus what the card already holds. For example,
        // 10 + 2.5 sends "12.5". This relies on et_amount still holding the purchased amount,
        // which is cleared only after a successful write.
        params.put("val", String.valueOf(Arith.add(Double.parseDouble(et_amount.getText().toString()), Double.parseDouble(mCardReadInfo.CardVal))));
        params.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/ic/write", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult stringResult) {
                if (stringResult.code.equals("00000")) {
                    Gson gson = new Gson();
                    CardWriteInfo cardWriteInfo = gson.fromJson(stringResult.body, CardWriteInfo.class);
                    // Only RetCode "0" stores the write data and starts the card write. Any other
                    // code ends the flow without a message.
                    if (cardWriteInfo.RetCode.equals("0")) {
                        mCardInfo = cardWriteInfo.RetVal;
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
     * Until this returns, mCurPriceInfo is null: the text watcher skips its checks and recharge is
     * refused. The price uses "0.00" and the amounts use "#.00", so 0.5 shows as "0.50元/方" but
     * ".50方".
     */
    private void getPriceInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/customer/gasfee/meter/curprice/query", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult strResult) {
                if (strResult.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCurPriceInfo = gson.fromJson(strResult.body, CurPriceInfo.class);
                    tv_price_value.setText(new DecimalFormat("0.00").format(Double.parseDouble(mCurPriceInfo.CurPrice)) + "元/方");
                    tv_ladder_total_amount_value.setText(new DecimalFormat("#.00")
                            .format(Double.parseDouble(mCurPriceInfo.LadderAmount)) + "方");
                    tv_ladder_amount_value.setText(new DecimalFormat("#.00")
                            .format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "方");
                    // The label changes only when there is no ladder pricing. Otherwise the
                    // layout's own label stays.
                    if (mCurPriceInfo.HasLadderPrice.equals("0")) {
                        tv_ladder_amount_text.setText("当前最大可购量");
                    }
                }
            }
        });
    }

    /**
     * Sends the raw card image for the server to decode. Only RetCode "1111" for a ChargeMode "2"
     * card with this account's number sets mReadState. The other known codes each show a dialog,
     * and unknown codes change nothing.
     */
    private void getCardDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/ic/read", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult stringResult) {
                if (stringResult.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(stringResult.body, CardReadInfo.class);
                    if (mCardReadInfo.RetCode.equals("1111")) {
                        if (mCardReadInfo.ChargeMode.equals("2") && mCardReadInfo.AccountNo.equals(mGasFeeInfo.accountNo)) {
                            // This is a numeric zero check, so "0" and "0.00" both display as
                            // "0.00方". Without it, "#.00" would print ".00".
                            if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                                tv_card_gas_value.setText("0.00方");
                            } else {
                                tv_card_gas_value.setText(new DecimalFormat("#.00")
                                        .format(Double.parseDouble(mCardReadInfo.CardVal)) + "方");
                            }
                            mReadState = true;
                            toast("读卡成功");
                        } else {
                            mReadState = false;
                            new CZCountDialog(CongZiNFCCardGasAct_4442_BXD.this).builder()
                                    .setMsg("非此账户的用户卡").setPositiveButton("我知道了", null).show();
                        }
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiNFCCardGasAct_4442_BXD.this).builder()
                                .setMsg("读卡失败！").setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiNFCCardGasAct_4442_BXD.this).builder()
                                .setMsg("卡号不正确！").setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("4444")) {
                        new CZCountDialog(CongZiNFCCardGasAct_4442_BXD.this).builder()
                                .setMsg("表号不正确！").setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("5555")) {
                        new CZCountDialog(CongZiNFCCardGasAct_4442_BXD.this).builder()
                                .setMsg("判卡失败！").setPositiveButton("我知道了", null).show();
                    }
                }
            }
        });
    }

    /**
     * writeFlag "0" reports a successful write and "1" a failed one. The message dialog appears
     * only after the server acknowledges, and mReadState is cleared then, so another recharge
     * needs a new read.
     */
    private void updateTradeState(String stateFlag, final String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("tradeType", "1");
        params.put("tradeNo", mTradeNo);
        params.put("writeFlag", stateFlag);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/pay/trade/updateTrade", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult stringResult) {
                if (stringResult.code.equals("00000")) {
                    mReadState = false;
                    new CZCountDialog(CongZiNFCCardGasAct_4442_BXD.this).builder().setMsg(msg)
                            .setPositiveButton("我知道了", null).show();
                }
            }
        });
    }


    /**
     * BaseAct calls this to get the concrete activity instance.
     */
    @Override
    protected BaseAct getAct() {
        return this;
    }
}
