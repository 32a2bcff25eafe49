/*
 * Runs a recharge for a Bluetooth gas card: it connects to the card reader, reads the card, has
 * the server check it, takes payment, and then writes the new card data that the server returns.
 * Card reads and writes run on a pool thread and report back through mHandler, while network calls
 * report through LoadingCallback success methods, so the flow moves between both. Shared fields
 * carry state between steps: cardInfo holds the raw read, mCardReadInfo holds the server's view of
 * it, mTradeNo and mAmount hold the current order, and mCardInfo holds the data to write. The
 * order is read, server check, pay, trade-state query, write-data fetch, card write, and finally
 * the trade update.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

@SuppressLint("HandlerLeak")
public class CongZiBTCardMoneyAct_4442_BXD extends BaseAct {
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
    private FinishActReceiver mFinishActReceiver;
    private GasFeeInfo mGasFeeInfo;
    /**
     * Holds the type string of the checked PayType, one of "wxpay", "alipay" or "yue"; addMoney
     * picks its request callback by this value.
     */
    public String mPayType = "wxpay";
    public ArrayList<PayType> mTypes = new ArrayList<>();
    private BluetoothDevice mBluetoothDevice;
    /**
     * Set true by the connect callback and false on disconnect or destroy; both card buttons
     * refuse to act while it is false.
     */
    private boolean mConnect = false;
    private ServiceManager mServiceManager;
    private LogicCard card;
    private BleReader reader;
    private BTCardManager mCardManager;
    /**
     * READ and WRITE are the values card() puts under "TYPE" to choose which sendCommand operation
     * runs.
     */
    public static final int READ = 0;
    public static final int WRITE = 1;
    /**
     * Values for Message.what in mHandler; for MESSAGE_ERROR, arg2 of 1 marks a write failure and
     * arg2 of 0 marks a read failure.
     */
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;
    /**
     * Becomes true only after the server accepts the card in getCardDetail, and recharging is
     * blocked until then.
     */
    private boolean mReadState = false;
    /**
     * Set true after a failed write so that the next recharge tap rewrites the card with the same
     * mCardInfo instead of placing a new order.
     */
    private boolean mReWrite = false;
    private CardInfo mCardInfo;
    private CardReadInfo mCardReadInfo;
    /**
     * Raw string from readAllCard, sent to the server for checking and for building the write
     * data; characters 64 to 511 are written back if the key change fails.
     */
    private String cardInfo;
    private String mTradeNo;
    // 本次下单的充值金额
    private double mAmount = 0.0;
    /**
     * Write-retry budget: it starts at 1 and drops by one for each non-connection write error, and
     * writes are only retried while it is 0 or more.
     */
    private int mErrCount = 1;
    /**
     * Preset amount index from the tags of tv_1 to tv_4 (1 to 4), or -1 when no preset is chosen
     * and the typed amount applies; it starts at 1.
     */
    private int mIndex = 1;
    /**
     * Set to 1 once a wxpay order has been placed, so that onResume can react when control returns
     * from the payment app.
     */
    private int mState = 0;

    /**
     * When the activity resumes with mState 1 and Config.isWXPay equal to 1, both are reset first,
     * so the trade-state query runs only once per payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mState == 1) {
            if (Config.isWXPay == 1) {
                mState = 0;
                Config.isWXPay = 0;
                toast("支付成功,等待写卡...");
                getTradeState();
            }
        }
    }

    /**
     * Starts this activity with the account info under "obj_one" and the reader device under
     * "obj_two", which processLogic reads back.
     */
    public static void show(Context context, GasFeeInfo info, BluetoothDevice device) {
        Intent intent = new Intent(context, CongZiBTCardMoneyAct_4442_BXD.class);
        intent.putExtra("obj_one", info);
        intent.putExtra("obj_two", device);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput(et_money);
        // Unregisters the receiver that processLogic registered, then closes the card service so
        // the Bluetooth link is released.
        unregisterReceiver(mFinishActReceiver);
        mConnect = false;
        mServiceManager.close();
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

    /**
     * Order matters: mGasFeeInfo and mBluetoothDevice must be read from the intent before
     * initService and loadDatas use them.
     */
    @Override
    protected void processLogic() {
        setTopTitle("卡片充值");
        initRsView();
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBluetoothDevice = getIntent().getParcelableExtra("obj_two");
        initService();
        // The tags 1 to 4 become mIndex when a preset is tapped and then map to 100, 200, 300 and
        // 400 in addMoney.
        tv_1.setTag(1);
        tv_2.setTag(2);
        tv_3.setTag(3);
        tv_4.setTag(4);
        tv_1.setOnClickListener(mListener);
        tv_2.setOnClickListener(mListener);
        tv_3.setOnClickListener(mListener);
        tv_4.setOnClickListener(mListener);
        loadDatas();
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        // The receiver is built with this activity and listens for the
        // "XF_FINISH_ACTIVITY_WX_CONG_ZI" broadcast; it is unregistered in onDestroy.
        registerReceiver(mFinishActReceiver, filter);
        rl_bank_panel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        //点击事件
        switch (v.getId()) {
            case R.id.top_rl_left:
                hideSoftInput(et_money);
                finishWithOutAnim();
                break;
        }
    }

    /**
     * The recharge tap is gated in order: connected, card read and confirmed by the server, card
     * empty unless continueWriteFlag is 1, and then either a rewrite or a new order.
     */
    @OnClick({R.id.cz_cm_tv_dk, R.id.cz_cm_tv_cz, R.id.cz_cm_ll_add_bank})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.cz_cm_ll_add_bank:
                BankAddAct.show(this);
                break;
            case R.id.cz_cm_tv_dk:
                if (!mConnect) {
                    new CZCountDialog(this).builder().setMsg("请先连接蓝牙卡片！").setPositiveButton("我知道了", null)
                            .show();
                    return;
                }
                card(READ);
                break;
            case R.id.cz_cm_tv_cz:
                if (!mConnect) {
                    new CZCountDialog(this).builder().setMsg("请先连接蓝牙卡片！").setPositiveButton("我知道了", null)
                            .show();
                    return;
                }
                if (!mReadState) {
                    new CZCountDialog(this).builder().setMsg("请先进行读卡操作！").setPositiveButton("我知道了", null)
                            .show();
                    return;
                }
                if (mGasFeeInfo.continueWriteFlag != 1) {
                    // For example, a card whose CardVal is "12.5" is refused here, so a new order
                    // is only placed against a card that holds "0".
                    if (!mCardReadInfo.CardVal.equals("0")) {
                        new CZCountDialog(this).builder().setMsg("卡上有金额,请先插表再充值！").setPositiveButton("我知道了", null)
                                .show();
                        return;
                    }
                }
                // After a failed write the same server data is written again rather than paying
                // twice; once mErrCount is below 0 the tap does nothing.
                if (mReWrite) {
                    if (mErrCount >= 0) {
                        card(WRITE);
                    }
                } else {
                    addMoney();
                }
                break;
        }
    }

    /**
     * Rebuilds the whole list from mTypes each time, with one row and a divider per type, and the
     * check icon reflects each type's checked flag.
     */
    public void addPayTypes() {
        ll_pay_type_content.removeAllViews();
        for (PayType type : mTypes) {
            View item_view = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView iv_icon = (ImageView) item_view.findViewById(R.id.cz_type_item_iv_icon);
            TextView tv_name = (TextView) item_view.findViewById(R.id.cz_type_item_tv_name);
            ImageView iv_gou = (ImageView) item_view.findViewById(R.id.cz_type_item_iv_gou);
            iv_icon.setImageResource(type.resId);
            tv_name.setText(type.name);
            iv_gou.setImageResource(type.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
            item_view.setTag(type.name);
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tag is the display name, so this selects by name: the match becomes
                    // checked and sets mPayType, and every other type is unchecked, like a radio
                    // group.
                    String name = (String) v.getTag();
                    for (PayType info : mTypes) {
                        if (!name.equals(info.name)) {
                            info.checked = false;
                        } else {
                            info.checked = true;
                            mPayType = info.type;
                        }
                    }
                    // Redraws the list so that the check icons follow the new selection.
                    addPayTypes();
                }
            });
            ll_pay_type_content.addView(item_view);
            ll_pay_type_content.addView(getLineView());
        }
    }

    /**
     * Builds the pay types from the supplier's two flags: "yue" is always offered and the first
     * entry added is checked. If the flags are not both "1" or "0", mTypes stays empty and
     * mPayType keeps its "wxpay" default.
     */
    private void loadDatas() {
        getUserInfo();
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
            if (type.checked) {
                mPayType = type.type;
            }
        }
        addPayTypes();
    }

    /**
     * Shared by the four preset buttons: it resets all of them, empties the amount field and then
     * highlights the tapped one.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            clearAll();
            // Emptying the field fires afterTextChanged with length 0, which does not call
            // clearAll, so the mIndex set on the next line survives.
            et_money.setText("");
            mIndex = (int) v.getTag();
            tv.setBackgroundResource(R.drawable.icon_gas_cz_bg_2);
            tv.setTextColor(Color.WHITE);
        }
    };

    /**
     * Sets mIndex to -1 and restores all four preset buttons to their unselected background and
     * black text.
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
     * Typing in the amount field or tapping it deselects any preset, so addMoney falls back to the
     * typed value.
     */
    private void initRsView() {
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
                if (s.length() > 0) clearAll();
            }
        });
    }

    /**
     * The callbacks are moved onto the UI thread so that the fields and dialogs are only touched
     * there. The reader, LogicCard and mCardManager exist only after a successful init, and card
     * operations depend on them.
     */
    private void initService() {
        mServiceManager = new ServiceManager(this, mBluetoothDevice);
        mServiceManager.setCallback(new ServiceManager.Callback() {
            @Override
            public void onServiceInited(final boolean isSuccess) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            reader = mServiceManager.getBleReader();
                            card = new LogicCard(reader);
                            mCardManager = BTCardManager.getInstance(card);
                        } else {
                            new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder()
                                    .setMsg("透传服务初始化失败！").setPositiveButton("我知道了", null).show();
                        }
                    }
                });
            }

            @Override
            public void onDeviceConnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnect = true;
                    }
                });
            }

            @Override
            public void onDeviceDisconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnect = false;
                        // The service is closed here as well as in onDestroy, so a disconnect ends
                        // this session and the user must reconnect.
                        mServiceManager.close();
                        new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder()
                                .setMsg("蓝牙连接已断开！").setPositiveButton("我知道了", null).show();
                    }
                });
            }
        });
        mServiceManager.initService();
    }

    //卡片操作
    private void card(int type) {
        // Wraps the operation type in a map and hands it to operateCard, which runs it off the UI
        // thread.
        Map<String, Object> param = new HashMap<>();
        param.put("TYPE", type);
        operateCard(param);
    }

    private void operateCard(Map<String, Object> param) {
        ThreadPoolUtils.execute(new sendCommand(param));
    }

    /**
     * Runnable that performs one card read or write on a pool thread and posts the outcome as a
     * Message to mHandler.
     */
    private class sendCommand implements Runnable {
        private Map<String, Object> param = null;
        private Message msg = null;

        public sendCommand(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        public void run() {
            int type = (int) param.get("TYPE");
            if (type == READ) {
                readCard();
            } else if (type == WRITE) {
                writeCard();
            }
        }

        //读卡
        private void readCard() {
            // readAllCard returning "1" or "2" is treated as an error code and sent as arg1 with
            // arg2 left at 0; any other string is stored as cardInfo.
            msg = new Message();
            String info = mCardManager.readAllCard();
            if (info.equals("1") || info.equals("2")) {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = Integer.parseInt(info);
            } else {
                msg.what = MESSAGE_READ;
                cardInfo = info;
            }
            mHandler.sendMessage(msg);
        }

        //写卡
        private void writeCard() {
            // Cleared before trying, so it becomes true again only if mHandler receives a write
            // error.
            mReWrite = false;
            Message msg = new Message();
            //核对密钥
            int res = mCardManager.checkPW(mCardInfo.VerifyPw);
            // Steps run in order: check the current key, write characters 64 to 511 of the
            // server's CardInfo at the hex Offset for WrLength, then change the key if NewPw
            // differs. Each step that fails stops the chain and its code goes into arg1.
            if (res == 0) {
                //写卡
                res = mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset),
                        Integer.parseInt(mCardInfo.WrLength),
                        mCardInfo.CardInfo.substring(64, 512));
                if (res == 0) {
                    if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                        //更新密钥
                        res = mCardManager.changePW(mCardInfo.NewPw);
                        if (res == 0) {
                            msg.what = MESSAGE_WRITE;
                        } else {
                            // If the key change fails, the data from the last read is written back
                            // over the new data before reporting error 4.
                            mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset),
                                    Integer.parseInt(mCardInfo.WrLength),
                                    cardInfo.substring(64, 512));
                            msg.what = MESSAGE_ERROR;
                            msg.arg1 = 4;
                            msg.arg2 = 1;
                        }
                    } else {
                        msg.what = MESSAGE_WRITE;
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                    msg.arg1 = res;
                    msg.arg2 = 1;
                }
            } else {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = res;
                msg.arg2 = 1;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created on the UI thread, so worker results and all UI updates from card operations run on
     * the main looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String msg_str = "";
            switch (msg.what) {
                case MESSAGE_READ:
                    // 服务器确认卡片后才算读卡成功
                    mReadState = false;
                    getCardDetail();
                    break;
                case MESSAGE_WRITE:
                    // On success the retry budget is restored to 1, the trade is marked written
                    // with "0", and the amount inputs and the shown card value are reset.
                    mErrCount = 1;
                    updateTradeState("0", "写卡成功！");
                    clearAll();
                    et_money.setText("");
                    tv_card_money_value.setText("0.00元");
                    break;
                case MESSAGE_ERROR:
                    int res = msg.arg1;
                    // The message text is chosen before mErrCount changes, so the first failure
                    // asks the user to tap again and a second asks them to visit the service
                    // office.
                    if (msg.arg2 == 1) {
                        mReWrite = true;
                        switch (res) {
                            case 1:
                                msg_str = "连接错误";
                                break;
                            case 2:
                                msg_str = mErrCount == 1 ? "核对卡片密钥错误,请再次点击充值" : "核对卡片密钥错误,请到营业厅处理";
                                break;
                            case 3:
                                msg_str = mErrCount == 1 ? "写卡失败,请再次点击充值" : "写卡失败,请到营业厅处理";
                                break;
                            case 4:
                                msg_str = mErrCount == 1 ? "卡片密钥更新失败,请再次点击充值" : "卡片密钥更新失败,请到营业厅处理";
                                break;
                        }
                        // Trace: a key error with mErrCount at 1 drops it to 0 and only shows a
                        // toast. A second error drops it to -1, which reports "1" to the server.
                        // Connection errors (code 1) do not use up the budget.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }
                        // 首次失败(含连接错误)只提示重写，重写仍失败才上报
                        if (mErrCount < 0) {
                            updateTradeState("1", msg_str);
                        } else {
                            toast(msg_str);
                        }
                    } else {
                        // Read failures carry arg2 0 and only show a toast; codes other than 1 and
                        // 2 show nothing.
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
     * Resolves the amount and places an order under mPayType; each payment type then leads to
     * getTradeState, either directly or after returning from the payment app.
     */
    private void addMoney() {
        String et_value;
        double value = -1.0;
        switch (mIndex) {
            case -1:
                break;
            case 1:
                value = 100.0;
                break;
            case 2:
                value = 200.0;
                break;
            case 3:
                value = 300.0;
                break;
            case 4:
                value = 400.0;
                break;
        }
        // Falls back to the typed text when no preset is chosen; for example, "50" parses to 50.0,
        // while empty or non-numeric text leaves the value at -1.
        if (value < 0.0) {
            et_value = et_money.getText().toString().trim();
            if (!TextUtils.isEmpty(et_value)) {
                try {
                    value = Double.parseDouble(et_value);
                } catch (NumberFormatException e) {
                    value = -1.0;
                }
            }
        }
        // Zero passes this check, since only negative values are rejected.
        if (value < 0.0) {
            toast("请输入充值金额");
            return;
        }
        // Saved because getWriteCardData later adds it to the card's current value.
        mAmount = value;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("payway", mPayType);
        params.put("amount", String.valueOf(value));
        // Sent as the amount string, for example 300.0 becomes "300.0", with gasamount and price
        // both "0".
        params.put("gasamount", "0");
        params.put("price", "0");
        if (mPayType.equals("alipay")) {
            //支付宝支付
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", params,
                    new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult result) {
                    String payInfo = result.body;
                    if (!TextUtils.isEmpty(payInfo)) {
                        String[] split = payInfo.split("&");
                        // Takes the third "&"-separated pair, the part after its "=", with quotes
                        // removed; for example, "a=1&b=2&k=\"X\"" yields X as the trade number.
                        mTradeNo = split[2].split("=")[1].replace("\"", "");
                        Alipay alipay = new Alipay(CongZiBTCardMoneyAct_4442_BXD.this, payInfo, mAlipayHandler);
                        alipay.pay();
                    }
                }
            });
        } else if (mPayType.equals("wxpay")) {
            //微信支付
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", params,
                    new LoadingCallback<WXResult>(this, null) {
                @Override
                public void success(WXResult result) {
                    if (result != null && result.body != null) {
                        if (result.body.appPayReqData != null) {
                            // mState is set before leaving for the payment app so that onResume
                            // can recognise the return.
                            mState = 1;
                            mTradeNo = result.body.tradeNo;
                            doWXPay(result.body.appPayReqData);
                        }
                    }
                }
            });
        } else if (mPayType.equals("yue")) {
            //余额支付
            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", params,
                    new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult result) {
                    if (result != null && result.body != null) {
                        toast("扣费成功,等待写卡...");
                        hideSoftInput(et_money);
                        // The balance payment body is a JSON TradeInfo whose tradeNo is kept for
                        // the trade-state query that follows at once.
                        TradeInfo info = new Gson().fromJson(result.body, TradeInfo.class);
                        mTradeNo = info.tradeNo;
                        getTradeState();
                    }
                }
            });
        }
    }

    /**
     * Receives the outcome of the alipay call started in addMoney; only Alipay.SDK_PAY_FLAG
     * messages are handled.
     */
    public Handler mAlipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Alipay.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功,等待写卡...");
                        hideSoftInput(et_money);
                        getTradeState();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                        hideSoftInput(et_money);
                        // A pending result closes the screen instead of waiting to write the card.
                        finishWithOutAnim();
                    } else {
                        // 其他值判断为支付失败
                        toast("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Builds a PayReq from the server-signed fields and sends it; success is picked up later
     * through onResume, not here.
     */
    public void doWXPay(WXResult.WXInfo.WXBean info) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, info.appid, false);
        if (msgApi.getWXAppSupportAPI() >= 570425345) {//判断是否支持微信支付
            try {
                PayReq req = new PayReq();
                req.appId = info.appid;
                req.partnerId = info.partnerid;//财付通商户号
                req.prepayId = info.prepayid;
                req.nonceStr = info.noncestr;
                req.timeStamp = info.timestamp;
                req.sign = info.sign;//签名
                // The package value is a fixed string and is not taken from the server reply.
                req.packageValue = "Sign=WXPay";
                req.extData = "app data"; // optional
                msgApi.sendReq(req);//微信支付
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            toast("未安装微信或微信版本过低！");
        }
    }

    /**
     * Asks the server for the trade's state using mTradeNo; only state 1 continues to fetching
     * write data, and any other state just shows a toast.
     */
    private void getTradeState() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeNo", mTradeNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade", params,
                new LoadingCallback<StringResult>(this, true, null) {
                    @Override
                    public void success(StringResult result) {
                        if (result.code.equals("00000")) {
                            Gson gson = new Gson();
                            Trade trade = gson.fromJson(result.body, Trade.class);
                            if (trade.state == 1) {
                                //支付成功
                                getWriteCardData();
                            } else {
                                toast("支付结果确认中");
                            }
                        }
                    }
                });
    }

    /**
     * Requests new card data for the account, sending the raw cardInfo together with the target
     * value under "val".
     */
    private void getWriteCardData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        // The target value combines the new order amount with the value already on the card; for
        // example, 100.0 and CardVal "0" give "100.0".
        double value = Arith.add(mAmount,
                Double.parseDouble(mCardReadInfo.CardVal));
        params.put("val", String.valueOf(value));
        params.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/write", params,
                new LoadingCallback<StringResult>(this, true, null) {
                    @Override
                    public void success(StringResult result) {
                        if (result.code.equals("00000")) {
                            Gson gson = new Gson();
                            CardWriteInfo cardWriteInfo = gson.fromJson(result.body, CardWriteInfo.class);
                            if (cardWriteInfo.RetCode.equals("0")) {
                                // The returned RetVal is kept in mCardInfo so that a failed write
                                // can be retried from clickView without fetching it again.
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
     * Has the server decode cardInfo; the card counts as read only for RetCode "1111" with
     * ChargeMode "1" and an AccountNo matching this account.
     */
    private void getCardDetail() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/read", params,
                new LoadingCallback<StringResult>(this, true, null) {
                    @Override
                    public void success(StringResult result) {
                        if (result.code.equals("00000")) {
                            Gson gson = new Gson();
                            mCardReadInfo = gson.fromJson(result.body,
                                    CardReadInfo.class);
                            if (mCardReadInfo.RetCode.equals("1111")) {
                                if (mCardReadInfo.ChargeMode.equals("1")
                                        && mCardReadInfo.AccountNo.equals(mGasFeeInfo.accountNo)) {
                                    if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                                        tv_card_money_value.setText("0.00元");
                                    } else {
                                        // Two decimals are shown; for example, CardVal "12.5"
                                        // displays as "12.50元".
                                        DecimalFormat df = new DecimalFormat("#.00");
                                        tv_card_money_value.setText(df
                                                .format(Double
                                                        .parseDouble(mCardReadInfo.CardVal))
                                                + "元");
                                    }
                                    // This is the only place that enables recharging after a read.
                                    mReadState = true;
                                    toast("读卡成功");
                                } else {
                                    mReadState = false;
                                    new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder().setMsg("非此账户的用户卡")
                                            .setPositiveButton("我知道了", null)
                                            .show();
                                }
                            } else if (mCardReadInfo.RetCode.equals("2222")) {
                                new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder().setMsg("读卡失败！")
                                        .setPositiveButton("我知道了", null)
                                        .show();
                            } else if (mCardReadInfo.RetCode.equals("3333")) {
                                new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder().setMsg("卡号不正确！")
                                        .setPositiveButton("我知道了", null)
                                        .show();
                            } else if (mCardReadInfo.RetCode.equals("4444")) {
                                new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder().setMsg("表号不正确！")
                                        .setPositiveButton("我知道了", null)
                                        .show();
                            } else if (mCardReadInfo.RetCode.equals("5555")) {
                                new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder().setMsg("判卡失败！")
                                        .setPositiveButton("我知道了", null)
                                        .show();
                            }
                        }
                    }
                });
    }

    /**
     * Reports the write result for mTradeNo: clickView's write success sends "0" and an exhausted
     * retry budget sends "1". The message is shown only after the server accepts the update.
     */
    private void updateTradeState(String state, final String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("tradeType", "1");
        params.put("tradeNo", mTradeNo);
        params.put("writeFlag", state);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade/updateTrade", params,
                new LoadingCallback<StringResult>(this, true, null) {
                    @Override
                    public void success(StringResult result) {
                        if (result.code.equals("00000")) {
                            // A new card read is required before the next recharge.
                            mReadState = false;
                            new CZCountDialog(CongZiBTCardMoneyAct_4442_BXD.this).builder().setMsg(msg)
                                    .setPositiveButton("我知道了", null)
                                    .show();
                        }
                    }
                });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
