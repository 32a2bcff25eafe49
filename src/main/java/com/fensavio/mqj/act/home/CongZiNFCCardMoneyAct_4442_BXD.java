/*
 * Drives an NFC gas-card recharge: the user taps a card, reads it, pays, and the new data is
 * written back to the card. Card I/O runs on a pool thread in sendCommand, which reports to the
 * main-thread handler as MESSAGE_READ, MESSAGE_WRITE or MESSAGE_ERROR; the handler then continues
 * over HTTP. Reading goes readAllCard, then getCardDetail, which sets mReadState once the server
 * accepts the card for this account. Recharging goes addMoney, then payment by wxpay, alipay or
 * yue, then getTradeState, getWriteCardData, writeCard and finally updateTradeState. Fields such
 * as cardInfo, mCardReadInfo, mCardInfo, mTradeNo and mAmount carry data between these steps, so a
 * recharge needs a successful read first.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

/**
 * 充值界面
 */
@SuppressLint("HandlerLeak")
public class CongZiNFCCardMoneyAct_4442_BXD extends BaseAct {

    /**
     * These are the fixed-amount buttons. processLogic tags them 1 to 4, mListener copies the tag
     * into mIndex, and addMoney turns 1, 2, 3 or 4 into 100, 200, 300 or 400.
     */
    @Bind(R.id.cz_cm_tv_1)
    TextView tv_1;
    @Bind(R.id.cz_cm_tv_2)
    TextView tv_2;
    @Bind(R.id.cz_cm_tv_3)
    TextView tv_3;
    @Bind(R.id.cz_cm_tv_4)
    TextView tv_4;
    @Bind(R.id.cz_cm_tv_no_value)
    TextView tv_no_value;
    @Bind(R.id.cz_cm_tv_name_value)
    TextView tv_name_value;
    @Bind(R.id.cz_cm_tv_card_money_value)
    TextView tv_card_money_value;
    @Bind(R.id.cz_cm_tv_cz)
    TextView cz_tv_cz;
    @Bind(R.id.cz_cm_et_money)
    EditText et_money;
    @Bind(R.id.cz_cm_ll_pay_type_content)
    LinearLayout ll_pay_type_content;
    @Bind(R.id.cz_cm_ll_add_bank)
    LinearLayout ll_add_bank;
    @Bind(R.id.cz_cm_rl_add_bank_panel)
    RelativeLayout rl_bank_panel;

    /**
     * Holds the IsoDep of the last tag that reset without error. While it is null, both the read
     * and the recharge buttons stop and ask the user to tap the card again.
     */
    private IsoDep isodep;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    /**
     * These are the message codes for handler. A MESSAGE_ERROR carries the failure code in arg1,
     * and sets arg2 to 1 only when it came from writeCard; the handler uses this to tell write
     * failures from read failures.
     */
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;

    //操作的类型
    public static final int READ = 0; // 读卡数据
    /**
     * card() stores one of these under the "TYPE" key, and sendCommand.run uses it to choose
     * readCard or writeCard.
     */
    public static final int WRITE = 1; // 写卡数据
    /**
     * The filter and tech lists for foreground dispatch, filled once in the static block. A tag
     * exposing IsoDep or NfcA matches.
     */
    public static String[][] TECHLISTS;
    public static IntentFilter[] FILTERS;
    /**
     * card and mCardManager are built once, on the first usable tag. Later tags only swap the
     * IsoDep inside the existing reader, so the manager keeps talking through that same reader.
     */
    private LogicCard card;
    private NfcReader reader;
    private NFCCardManager mCardManager;

    /**
     * mCardReadInfo is the server's parse of the last read and supplies CardVal to clickView and
     * getWriteCardData. mCardInfo is the write data returned by the write endpoint: the verify and
     * new passwords, the offset, the length and the card data.
     */
    private CardReadInfo mCardReadInfo;
    private CardInfo mCardInfo;

    /**
     * The raw string from readAllCard, sent to both the read and the write endpoints. Its
     * characters 64 to 511 are written back to the card if a password change fails after a write.
     */
    private String cardInfo;
    /**
     * The trade number of the current payment. It is filled from the pay response and used by
     * getTradeState and updateTradeState.
     */
    private String mTradeNo;

    // 本次充值金额
    private double mAmount;

    static {
        // Any exception here is swallowed, which leaves both arrays null for
        // enableForegroundDispatch.
        try {
            TECHLISTS = new String[][]{{IsoDep.class.getName()}, {NfcA.class.getName()}};
            FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
        } catch (Exception e) {
        }
    }

    /**
     * Starts the screen. The GasFeeInfo is read back in processLogic with getSerializableExtra
     * under "obj_one"; if it is missing, the screen shows only a warning dialog.
     */
    public static void show(Context ctx, GasFeeInfo obj) {
        Intent intent = new Intent(ctx, CongZiNFCCardMoneyAct_4442_BXD.class);
        intent.putExtra("obj_one", obj);
        ctx.startActivity(intent);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch makes tags arrive through onNewIntent while this screen is visible.
        // onPause turns it off again, so the two calls must stay paired.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);// 开启前台调度系统
        }
        // mState becomes 1 only when addMoney has sent a wxpay request, and Config.isWXPay must
        // also be 1. Both are cleared before the query, so the trade is checked once per return to
        // this screen.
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
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);// 关闭前台调度系统
        }
    }

    private GasFeeInfo mGasFeeInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput(et_money);
        // The receiver is registered only when processLogic got a GasFeeInfo, hence the null
        // check.
        if (mFinishActReceiver != null) {
            unregisterReceiver(mFinishActReceiver);
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cong_zi_card_money_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("卡片充值");
        // initService runs before the extra is read and calls onNewIntent(getIntent()), so NFC is
        // set up even when the early return below fires.
        initRsView();
        initService();
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        // Without account data nothing else is wired up: no amount listeners, no pay types and no
        // receiver.
        if (mGasFeeInfo == null) {
            new CZCountDialog(this).builder().
                    setMsg("此页面无法与卡片通讯！")
                    .setPositiveButton("我知道了", null)
                    .show();
            return;
        }
        tv_1.setTag(1);
        tv_2.setTag(2);
        tv_3.setTag(3);
        tv_4.setTag(4);
        tv_1.setOnClickListener(mListener);
        tv_2.setOnClickListener(mListener);
        tv_3.setOnClickListener(mListener);
        tv_4.setOnClickListener(mListener);
        loadDatas();
        // Listens for the XF_FINISH_ACTIVITY_WX_CONG_ZI broadcast. onDestroy unregisters it.
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        registerReceiver(mFinishActReceiver, intentFilter);
        rl_bank_panel.setVisibility(View.GONE);
    }

    /**
     * The selected pay type, sent as "payway". loadDatas replaces this default with the checked
     * entry, and each click on a pay-type row updates it.
     */
    public String mPayType = "wxpay";

    public ArrayList<PayType> mTypes = new ArrayList<PayType>();

    @Override
    protected void onNewIntent(Intent intent) {
        // Each tap delivers a Tag. A tag without IsoDep, or a failed reset, leaves isodep null,
        // and the buttons then ask for another tap.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            isodep = IsoDep.get(tag);
            if (isodep != null) {
                if (reader == null) {
                    reader = new NfcReader(isodep);
                } else {
                    reader.setIsoDep(isodep);
                }
                // reset must succeed before the card is used. If it throws ReaderException, the
                // card is treated as absent.
                try {
                    reader.reset();
                } catch (ReaderException e) {
                    e.printStackTrace();
                    isodep = null;
                    return;
                }
                // Only the first successful tag creates the LogicCard and fetches the
                // NFCCardManager instance. After that, the reused reader carries each new IsoDep.
                if (card == null) {
                    card = new LogicCard(reader);
                    mCardManager = NFCCardManager.getInstance(card);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_rl_left) {
            hideSoftInput(et_money);
            finishWithOutAnim();
        }
    }

    private int mState = 0;//0 未选择微信支付  1 选择了微信支付

    /**
     * The recharge checks run in this order: NFC present, NFC on, a tag held, a read confirmed by
     * the server, and a zero card balance unless continueWriteFlag is 1. Then the tap either
     * rewrites the pending data or starts a new payment. The read button needs only the first
     * three checks.
     */
    @OnClick({R.id.cz_cm_ll_add_bank, R.id.cz_cm_tv_cz, R.id.cz_cm_tv_dk})
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.cz_cm_ll_add_bank) {
            BankAddAct.show(this);
        } else if (id == R.id.cz_cm_tv_cz) {
            if (nfcAdapter == null) {
                new CZCountDialog(this).builder().
                        setMsg("设备不支持NFC功能！")
                        .setPositiveButton("我知道了", null)
                        .show();
                return;
            }
            if (!nfcAdapter.isEnabled()) {
                new CZCountDialog(this).builder().
                        setMsg("请开启NFC功能！")
                        .setPositiveButton("我知道了", null)
                        .show();
                return;
            }
            if (isodep == null) {
                toast("请重新贴卡");
                return;
            }
            if (!mReadState) {
                new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder()
                        .setMsg("请先进行读卡操作！")
                        .setPositiveButton("我知道了", null)
                        .show();
                return;
            }
            // CardVal is compared as a string with "0". For example, with continueWriteFlag 0, a
            // card reading "25" is refused here; continueWriteFlag 1 skips the check.
            if (mGasFeeInfo.continueWriteFlag != 1 && !mCardReadInfo.CardVal.equals("0")) {
                new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder()
                        .setMsg("卡上有金额,请先插表再充值！")
                        .setPositiveButton("我知道了", null)
                        .show();
                return;
            }
            // After a write error mReWrite is set, so the next tap rewrites the same mCardInfo
            // without paying again. Once mErrCount is negative, the tap does nothing.
            if (mReWrite) {
                if (mErrCount >= 0) {
                    card(WRITE);
                }
                return;
            }
            addMoney();
        } else if (id == R.id.cz_cm_tv_dk) {
            if (nfcAdapter == null) {
                new CZCountDialog(this).builder().
                        setMsg("设备不支持NFC功能！")
                        .setPositiveButton("我知道了", null)
                        .show();
                return;
            }
            if (!nfcAdapter.isEnabled()) {
                new CZCountDialog(this).builder().
                        setMsg("请开启NFC功能！")
                        .setPositiveButton("我知道了", null)
                        .show();
                return;
            }
            if (isodep == null) {
                toast("请重新贴卡");
                return;
            }
            card(READ);
        }
    }

    /**
     * Rebuilds every row from mTypes on each call and adds a divider after each row. A row click
     * finds the type by the name stored in the row's tag, checks only that one, copies its type
     * into mPayType and redraws.
     */
    public void addPayTypes() {
        ll_pay_type_content.removeAllViews();
        for (PayType type : mTypes) {
            View view = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView cz_type_item_iv_icon = (ImageView) view.findViewById(R.id.cz_type_item_iv_icon);
            TextView cz_type_item_tv_name = (TextView) view.findViewById(R.id.cz_type_item_tv_name);
            ImageView cz_type_item_iv_gou = (ImageView) view.findViewById(R.id.cz_type_item_iv_gou);
            cz_type_item_iv_icon.setImageResource(type.resId);
            cz_type_item_tv_name.setText(type.name);
            cz_type_item_iv_gou.setImageResource(type.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
            view.setTag(type.name);
            view.setOnClickListener(new View.OnClickListener() {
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
            ll_pay_type_content.addView(view);
            ll_pay_type_content.addView(getLineView());
        }
    }

    private void loadDatas() {
        getUserInfo();
        // The supplier flags decide the rows. Both "1" gives wxpay, alipay and yue, with wxpay
        // checked. Exactly one "1" gives that type plus yue. Both "0" gives yue alone. Any other
        // combination adds no rows.
        if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1")
                && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
            mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
            mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", false));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1")
                && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0")
                && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
            mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", true));
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
        } else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0")
                && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
            mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", true));
        }
        // 默认支付方式与选中项保持一致
        for (PayType type : mTypes) {
            // If several rows were checked, the last one wins. With no rows, mPayType stays
            // "wxpay".
            if (type.checked) {
                mPayType = type.type;
            }
        }
        addPayTypes();
    }

    /**
     * mIndex 1 to 4 picks a fixed amount, and -1 means use the typed amount. It starts at 1, so
     * the first fixed amount is chosen by default. mReadState is set true only by getCardDetail.
     */
    private int mIndex = 1;
    private boolean mReadState = false;

    /**
     * Setting mIndex to -1 makes addMoney fall back to the text in et_money.
     */
    private void clearAll() {
        mIndex = -1;
        tv_1.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
        tv_2.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
        tv_3.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
        tv_4.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
        tv_1.setTextColor(getResources().getColor(R.color.text_color_black));
        tv_2.setTextColor(getResources().getColor(R.color.text_color_black));
        tv_3.setTextColor(getResources().getColor(R.color.text_color_black));
        tv_4.setTextColor(getResources().getColor(R.color.text_color_black));
    }

    /**
     * Clearing the text before setting mIndex matters. The watcher calls clearAll only on
     * non-empty text, so the empty text leaves the new index in place.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            clearAll();
            et_money.setText("");
            mIndex = (Integer) v.getTag();
            tv.setBackgroundResource(R.drawable.icon_gas_cz_bg_2);
            tv.setTextColor(Color.WHITE);
        }
    };

    private void initRsView() {
        // A click also drops the fixed amount, even before anything is typed.
        et_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        //输入金额即取消固定金额(首次点击输入框只获得焦点，不触发点击)
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty input resets mIndex to -1. For example, typing "5" after picking
                // tv_2 switches from 200 to the typed value.
                if (s.length() > 0) clearAll();
            }
        });
    }

    private void initService() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);// 获取默认的NFC控制器
        // SINGLE_TOP sends tag intents back to this running instance through onNewIntent, instead
        // of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                        getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
        );// 创建一个PendingIntent对象，以便Android系统能够在扫描到NFC标签时执行该对象
        // The launch intent is handled too, so a tag that started this screen is picked up.
        onNewIntent(getIntent());
    }

    /**
     * Card I/O goes to ThreadPoolUtils, so readAllCard and the write calls stay off the main
     * thread. Results come back through handler.
     */
    private void card(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("TYPE", type);
        operateCard(map);
    }

    private void operateCard(Map<String, Object> map) {
        ThreadPoolUtils.execute(new sendCommand(map));
    }

    /**
     * 发送指令的线程
     *
     */
    private class sendCommand implements Runnable {

        /**
         * Each readCard or writeCard call builds a new Message and sends exactly one to handler.
         */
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

        private void readCard() {
            msg = new Message();
            String result = mCardManager.readAllCard();
            // readAllCard returns "1" or "2" as error codes, which go to arg1 and are shown as a
            // connection error or a failed read. Any other string is the card data.
            if (result.equals("1") || result.equals("2")) {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = Integer.parseInt(result);
            } else {
                msg.what = MESSAGE_READ;
                // cardInfo is set on the pool thread before the message is sent, so it is in place
                // when the handler gets MESSAGE_READ.
                cardInfo = result;
            }
            handler.sendMessage(msg);
        }

        private void writeCard() {
            // Cleared up front. The handler sets it again if this write fails.
            mReWrite = false;
            msg = new Message();
            // A result of 0 means the password checked out. Any other result goes to the handler
            // as arg1 with arg2 set to 1, and the handler shows 2 as a password error.
            int result = mCardManager.checkPW(mCardInfo.VerifyPw);
            if (result == 0) {
                int offset = CodeFormat.hexStr2Int(mCardInfo.Offset);
                int len = Integer.parseInt(mCardInfo.WrLength);

                // Only characters 64 to 511 of the server's card data are written, which is 448
                // characters, at the server-given offset and length.
                result = mCardManager.writeCard(offset, len, mCardInfo.CardInfo.substring(64, 512));
                if (result == 0) {
                    // The password is changed only when NewPw differs from VerifyPw, ignoring
                    // case. An equal pair counts as done once the write succeeds.
                    if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                        result = mCardManager.changePW(mCardInfo.NewPw);
                        if (result == 0) {
                            msg.what = MESSAGE_WRITE;
                        } else {
                            // 密钥更新失败时写回原卡数据
                            mCardManager.writeCard(offset, len, cardInfo.substring(64, 512));
                            msg.what = MESSAGE_ERROR;
                            msg.arg1 = 4;
                            msg.arg2 = 1;
                        }
                    } else {
                        msg.what = MESSAGE_WRITE;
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

    /**
     * mErrCount starts at 1 and drops on each write failure other than a connection error. The
     * first failure takes it from 1 to 0 and shows the retry toast. A failed retry takes it from 0
     * to -1, reports writeFlag "1" and blocks further retries. A successful write resets it to 1.
     */
    private boolean mReWrite = false;
    private int mErrCount = 1;

    /**
     * mIndex 1 to 4 gives 100 to 400. Otherwise the trimmed text is parsed, so "50.5" gives 50.5,
     * while "abc" or empty text gives -1 and a toast. Zero passes the check.
     */
    private void addMoney() {
        double val = -1;
        switch (mIndex) {
            case 1:
                val = 100;
                break;
            case 2:
                val = 200;
                break;
            case 3:
                val = 300;
                break;
            case 4:
                val = 400;
                break;
            default:
                break;
        }
        if (val < 0) {
            String money = et_money.getText().toString().trim();
            if (!TextUtils.isEmpty(money)) {
                try {
                    val = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    val = -1;
                }
            }
        }
        if (val < 0) {
            toast("请输入充值金额");
            return;
        }
        // Kept for getWriteCardData, which combines it with the card's CardVal after payment.
        mAmount = val;
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("payway", mPayType);
        map.put("amount", String.valueOf(val));
        // All three pay types post the same fields to the same endpoint. They differ only in how
        // the response is read.
        map.put("gasamount", "0");
        map.put("price", "0");
        if (mPayType.equals("alipay")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<StringResult>(CongZiNFCCardMoneyAct_4442_BXD.this, null) {
                @Override
                public void success(StringResult result) {
                    String payInfo = result.body;
                    if (!TextUtils.isEmpty(payInfo)) {
                        // The trade number is the value of the third &-separated pair, with the
                        // quotes stripped. For example, a=1&b=2&c="T9" gives T9.
                        String[] params = payInfo.split("&");
                        String[] pair = params[2].split("=");
                        mTradeNo = pair[1].replace("\"", "");
                        new Alipay(CongZiNFCCardMoneyAct_4442_BXD.this, payInfo, mAlipayHandler).pay();
                    }
                }
            });
        } else if (mPayType.equals("wxpay")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<WXResult>(CongZiNFCCardMoneyAct_4442_BXD.this, null) {
                @Override
                public void success(WXResult result) {
                    if (result == null || result.body == null || result.body.appPayReqData == null) {
                        return;
                    }
                    // Marks a pending wxpay, so onResume can query the trade when the user
                    // returns.
                    mState = 1;
                    mTradeNo = result.body.tradeNo;
                    doWXPay(result.body.appPayReqData);
                }
            });
        } else if (mPayType.equals("yue")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<StringResult>(CongZiNFCCardMoneyAct_4442_BXD.this, null) {
                @Override
                public void success(StringResult result) {
                    if (result == null || result.body == null) {
                        return;
                    }
                    toast("扣费成功,等待写卡...");
                    hideSoftInput(et_money);
                    Gson gson = new Gson();
                    // A balance payment is already charged, so the trade state is queried at once,
                    // using the tradeNo from the body.
                    TradeInfo data = gson.fromJson(result.body, TradeInfo.class);
                    mTradeNo = data.tradeNo;
                    getTradeState();
                }
            });
        }
    }

    public void doWXPay(WXResult.WXInfo.WXBean appPayReqData) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appPayReqData.appid, false);

        // The value from getWXAppSupportAPI is compared against a fixed minimum. Below it, no
        // request is sent.
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            toast("未安装微信或微信版本过低！");
        } else {
            try {
                PayReq request = new PayReq();
                request.appId = appPayReqData.appid;
                request.partnerId = appPayReqData.partnerid;
                request.prepayId = appPayReqData.prepayid;
                request.nonceStr = appPayReqData.noncestr;
                request.timeStamp = appPayReqData.timestamp;
                request.sign = appPayReqData.sign;
                // packageValue and extData are fixed literals. The other fields come unchanged
                // from the server's appPayReqData.
                request.packageValue = "Sign=WXPay";
                request.extData = "app data";
                msgApi.sendReq(request);
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(CongZiNFCCardMoneyAct_4442_BXD.this, "异常：" + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    //获取支付结果
    public Handler mAlipayHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Alipay.SDK_PAY_FLAG:
                    // Only status "9000" goes on to the write. "8000" closes the screen without
                    // writing, and any other status just shows a failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功,等待写卡...");
                        hideSoftInput(et_money);
                        getTradeState();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        toast("支付结果确认中");
                        hideSoftInput(et_money);
                        finishWithOutAnim();
                    } else {
                        // 其他值判断为支付失败
                        toast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private FinishActReceiver mFinishActReceiver;

    /**
     * Runs on the main thread and turns sendCommand results into UI updates and server calls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    // 服务器确认卡片后才算读卡成功
                    mReadState = false;
                    getCardDetail();
                    break;
                case MESSAGE_WRITE:
                    // A successful write resets the retry budget and reports writeFlag "0" with
                    // the success text. It also clears the amount input and the balance display.
                    mErrCount = 1;
                    updateTradeState("0", "写卡成功！");
                    clearAll();
                    et_money.setText("");
                    tv_card_money_value.setText("0.00元");
                    break;
                case MESSAGE_ERROR:
                    // arg2 set to 1 marks a write error. Every write error arms mReWrite for a
                    // rewrite.
                    if (msg.arg2 == 1) {
                        mReWrite = true;
                        String errStr = "";
                        switch (msg.arg1) {
                            case 1:
                                errStr = "连接错误";
                                break;
                            case 2:
                                if (mErrCount == 1) {
                                    errStr = "核对卡片密钥错误,请再次点击充值";
                                } else {
                                    errStr = "核对卡片密钥错误,请到营业厅处理";
                                }
                                break;
                            case 3:
                                if (mErrCount == 1) {
                                    errStr = "写卡失败,请再次点击充值";
                                } else {
                                    errStr = "写卡失败,请到营业厅处理";
                                }
                                break;
                            case 4:
                                if (mErrCount == 1) {
                                    errStr = "卡片密钥更新失败,请再次点击充值";
                                } else {
                                    errStr = "卡片密钥更新失败,请到营业厅处理";
                                }
                                break;
                            default:
                                break;
                        }
                        // A connection error (arg1 1) leaves mErrCount unchanged, so it can repeat
                        // without using up the retry.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }
                        // 首次失败(含连接错误)只提示重写，重写仍失败才上报
                        if (mErrCount >= 0) {
                            toast(errStr);
                        } else {
                            updateTradeState("1", errStr);
                        }
                    } else {
                        // Read errors only show a toast: arg1 1 is a connection error and 2 a
                        // failed read.
                        if (msg.arg1 == 1) {
                            toast("连接错误");
                        } else if (msg.arg1 == 2) {
                            toast("读卡失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only a "00000" code with trade state 1 leads to getWriteCardData. Any other state shows a
     * pending toast, and any other code does nothing.
     */
    private void getTradeState() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeNo", mTradeNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade", map, new LoadingCallback<StringResult>(CongZiNFCCardMoneyAct_4442_BXD.this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    Trade trade = gson.fromJson(result.body, Trade.class);
                    if (trade.state == 1) {
                        getWriteCardData();
                    } else {
                        toast("支付结果确认中");
                    }
                }
            }
        });
    }

    private void getWriteCardData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        // val is mAmount passed through Arith.add with the card's current CardVal. The raw
        // cardInfo from the last read is sent along with it.
        map.put("val", String.valueOf(Arith.add(mAmount, Double.parseDouble(mCardReadInfo.CardVal))));
        map.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/write", map, new LoadingCallback<StringResult>(CongZiNFCCardMoneyAct_4442_BXD.this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    CardWriteInfo cardWriteInfo = gson.fromJson(result.body, CardWriteInfo.class);
                    // A RetCode other than "0" ends the flow with no message, and no write
                    // happens.
                    if (cardWriteInfo.RetCode.equals("0")) {
                        mCardInfo = cardWriteInfo.RetVal;
                        card(WRITE);
                    }
                }
            }
        });
    }

    /**
     * Only fills the labels from the intent's GasFeeInfo; no request is made.
     */
    private void getUserInfo() {
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    private void getCardDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/read", map, new LoadingCallback<StringResult>(CongZiNFCCardMoneyAct_4442_BXD.this, true, null) {
            @Override
            public void success(StringResult stringResult) {
                if (stringResult.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(stringResult.body, CardReadInfo.class);
                    if (mCardReadInfo.RetCode.equals("1111")) {	//读卡成功
                        // A card counts as read only when ChargeMode is "1" and its AccountNo
                        // equals this account's. Otherwise mReadState stays false and recharge is
                        // refused.
                        if (!mCardReadInfo.ChargeMode.equals("1") ||
                                !mCardReadInfo.AccountNo.equals(mGasFeeInfo.accountNo)) {
                            mReadState = false;
                            new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder().
                                    setMsg("非此账户的用户卡")
                                    .setPositiveButton("我知道了", null)
                                    .show();
                            return;
                        }
                        // Zero is shown separately because the "#.00" pattern has no integer
                        // digit. A nonzero value such as 12.5 formats as "12.50".
                        if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                            tv_card_money_value.setText("0.00元");
                        } else {
                            tv_card_money_value.setText(new DecimalFormat("#.00").format(Double.parseDouble(mCardReadInfo.CardVal)) + "元");
                        }
                        mReadState = true;
                        toast("读卡成功");
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder().
                                setMsg("读卡失败！")
                                .setPositiveButton("我知道了", null)
                                .show();
                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder().
                                setMsg("卡号不正确！")
                                .setPositiveButton("我知道了", null)
                                .show();
                    } else {
                        new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder().
                                setMsg("表号不正确！")
                                .setPositiveButton("我知道了", null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * writeFlag "0" reports a good write, and "1" a write that still failed after the retry. On a
     * "00000" reply, the read state is cleared so the next recharge needs a fresh read, and msg is
     * shown in a dialog.
     */
    private void updateTradeState(final String writeFlag, final String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("tradeType", "1");
        map.put("tradeNo", mTradeNo);
        map.put("writeFlag", writeFlag);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade/updateTrade", map, new LoadingCallback<StringResult>(CongZiNFCCardMoneyAct_4442_BXD.this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    mReadState = false;
                    new CZCountDialog(CongZiNFCCardMoneyAct_4442_BXD.this).builder().
                            setMsg(msg)
                            .setPositiveButton("我知道了", null)
                            .show();
                }
            }
        });
    }

}
