/*
 * Drives the card recharge screen. BluetoothLeService is bound to reach a BLE card reader; the
 * user reads the card, the server checks the read data, the user picks an amount and a pay type,
 * and an order is placed. Once the server reports the trade as paid, it returns write data, which
 * is written back to the card. Card commands run on a thread-pool task (sendCommand, then readCard
 * or writeCard). Each step sends one command through HyBleApduControl, then polls mState and
 * mList, which mGattUpdateReceiver fills on the main thread from broadcasts. Results return to the
 * main thread as Messages on handler, which chains into the HTTP calls in this order: read,
 * getCardDetail, addMoney, getTradeState, getWriteCardData, card(WRITE), updateTradeState.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.fensavio.mqj.ble.service.BluetoothLeService;
import com.fensavio.mqj.ble.util.CommonData;
import com.fensavio.mqj.ble.util.HyBleApduControl;
import com.fensavio.mqj.ble.util.SampleGattAttributes;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:充值界面
 * <p>
 * 1.点击底部"读卡/写卡"按钮进行操作
 * 2.下单
 * 3.调用支付方式
 * 4.支付成功
 * 5.更新状态到后台
 */
@SuppressLint("HandlerLeak")
public class CongZiBTCardMoneyAct_4442_HY extends BaseAct {

    private static final String TAG = "Test_" + CongZiBTCardMoneyAct_4442_HY.class.getSimpleName();
    //读写卡操作类型
    public static final int READ = 0;
    /**
     * WRITE and READ are the values card() stores under "TYPE"; sendCommand.run reads them back to
     * choose writeCard or readCard.
     */
    public static final int WRITE = 1;
    /**
     * Message.what codes for handler. With MESSAGE_ERROR, arg1 gives the failing step (0 no reply,
     * 1 read reply not ending in "9000", 2 password check, 3 data write, 4 key update), and arg2
     * is 1 only on the write path.
     */
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;
    /**
     * Sent as "payway" and selects the branch in addMoney. loadDatas resets it to the checked
     * PayType and a tap in addPayTypes overwrites it, so "wxpay" remains only if mTypes ends up
     * empty.
     */
    public String mPayType = "wxpay";

    /**
     * Set in onServiceConnected and nulled on disconnect and in onDestroy; onResume checks it for
     * null before reconnecting.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Created in processLogic. onResume, onDestroy, the receiver and the pool thread all use it
     * without a null check.
     */
    private HyBleApduControl mBLEAC;
    /**
     * The characteristic whose notifications are currently enabled; setNotify turns notification
     * off on it before registering a new one.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;

    private GasFeeInfo mGasFeeInfo;


    private BluetoothDevice mBluetoothDevice;

    /**
     * Write plan returned by the ic/write call (RetVal). writeCard reads its VerifyPw, NewPw,
     * Offset, WrLength and CardInfo, so getWriteCardData must have set it before card(WRITE) runs.
     */
    private CardInfo mCardInfo;
    /**
     * Hex data read from the card: the two read replies with their last four characters dropped.
     * It is sent to ic/read and ic/write, and writeCard uses it as the rollback source.
     */
    private String cardInfo;
    /**
     * Server view of the last read. Its CardVal gates recharging in clickView and is added to
     * mMoney in getWriteCardData.
     */
    private CardReadInfo mCardReadInfo;
    /**
     * Set by whichever pay branch ran. getTradeState and updateTradeState send it, so it has to be
     * set before either runs.
     */
    private String mTradeNo;
    // 本次充值金额
    private double mMoney;

    /**
     * Registered in processLogic and unregistered in onDestroy; the two calls must stay paired.
     */
    private FinishActReceiver mFinishActReceiver;
    /**
     * tv_1..tv_4 are the preset amount buttons. processLogic tags them 1..4, and mListener copies
     * the tag into mIndex.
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
     * Pay options built once by loadDatas and redrawn by addPayTypes. The checked entry decides
     * mPayType.
     */
    public ArrayList<PayType> mTypes = new ArrayList<>();

    /**
     * Card replies collected by mGattUpdateReceiver on the main thread and read by the pool thread
     * in readCard and writeCard. It is cleared before each command so the index checks there see
     * only the current step's replies.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Set to true by the receiver when a non-"00" reply arrives. The polling loops stop on it and
     * then reset it to false.
     */
    private boolean mState = false;
    /**
     * True after a GATT connect or after the notify characteristic is found; false after a
     * disconnect. card() refuses to run while it is false.
     */
    private boolean mConnect = false;
    /**
     * True only after getCardDetail confirms a card for this account. It is cleared when a new
     * read starts, on disconnect, and after updateTradeState succeeds, so each recharge needs a
     * fresh read.
     */
    private boolean mReadState = false;
    /**
     * Set to true on any write error and cleared when writeCard starts. While it is true, the
     * recharge button retries the write instead of placing a new order.
     */
    private boolean mReWrite = false;
    /**
     * Poll counter shared by every wait loop and reset to 0 when a loop exits. With MaxCount 50
     * and a 100 ms sleep, a loop gives up once the counter reaches 51, after 52 sleeps, about 5.2
     * s per step.
     */
    private int mCount = 0;
    private int MaxCount = 50;
    /**
     * Retry budget for writes. It goes 1 → 0 on the first write error (retry allowed) and 0 → -1
     * on the second (reported as failed). A successful write resets it to 1.
     */
    private int mErrCount = 1;

    /**
     * Selected preset 1..4, or -1 after clearAll when the typed amount applies. addMoney maps 1..4
     * to 100..400.
     */
    private int mIndex = 1;
    /**
     * Set to 1 once a wxpay order is created, so onResume knows to query the trade when the user
     * comes back from the pay app.
     */
    private int mPayState = 0;


    /**
     * The extra keys "obj_one" and "obj_two" must match the getSerializableExtra and
     * getParcelableExtra reads in processLogic.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo, BluetoothDevice device) {
        Intent intent = new Intent(context, CongZiBTCardMoneyAct_4442_HY.class);
        intent.putExtra("obj_one", gasFeeInfo);
        intent.putExtra("obj_two", device);
        context.startActivity(intent);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so card replies reach mList only while the
        // screen is in front. A read or write still waiting in the pool thread then runs to its
        // timeout.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(mBluetoothDevice.getAddress());
        }
        // HyBleApduControl is paused in card() before each command and resumed here and after each
        // handler result.
        mBLEAC.delayCardSend();
        // Runs only after a wxpay order (mPayState 1) and only when Config.isWXPay is 1. This
        // class only reads and resets Config.isWXPay. Both flags are reset before querying so a
        // later resume does not query the trade again.
        if (mPayState == 1) {
            if (Config.isWXPay == 1) {
                mPayState = 0;
                Config.isWXPay = 0;
                toast("支付成功,等待写卡...");
                getTradeState();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service bound in connect() and stops the card control, so no further card
        // traffic is driven from this screen.
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
        mBLEAC.delayCardCancel();
        mList.clear();
        hideSoftInput(et_money);
        unregisterReceiver(mFinishActReceiver);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cong_zi_card_money_act);
        // Must run before processLogic touches any @Bind field; it fills them through the
        // generated ViewBinder.
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("卡片充值");
        // The text watcher is set before loadDatas and before any amount is entered, so typing
        // always clears the preset selection.
        initRsView();
        mBLEAC = new HyBleApduControl();
        // Reads back the two extras written by show(). mGasFeeInfo is used without a null check
        // throughout, so this screen must be started through show().
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBluetoothDevice = getIntent().getParcelableExtra("obj_two");
        // If bindService fails, the user is sent to CongZiBTCardAct_HY, but this activity is not
        // finished here and setup continues.
        if (!connect()) {
            toast("蓝牙卡连接失败");
            CongZiBTCardAct_HY.show(this, mGasFeeInfo);
        }
        // The tags must match the cases in addMoney's switch; a tap on tv_3, for example, gives
        // mIndex 3 and an amount of 100 * 3 = 300.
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
        registerReceiver(mFinishActReceiver, filter);
        rl_bank_panel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button also stops the card control and drops pending replies before
            // finishing.
            case R.id.top_rl_left:
                mBLEAC.delayCardCancel();
                mList.clear();
                hideSoftInput(et_money);
                finishWithOutAnim();
                break;
        }
    }

    /**
     * Recharge handling. It needs a confirmed read, and unless continueWriteFlag is 1, an empty
     * card. After a write error it retries the write only while mErrCount is 0; otherwise it
     * places a new order through addMoney.
     */
    @OnClick({R.id.cz_cm_tv_dk, R.id.cz_cm_tv_cz, R.id.cz_cm_ll_add_bank})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.cz_cm_tv_dk:
                card(READ);
                break;
            case R.id.cz_cm_tv_cz:
                if (!mReadState) {
                    new CZCountDialog(this).builder()
                            .setMsg("请先进行读卡操作！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (mGasFeeInfo.continueWriteFlag != 1) {
                    // The test is an exact string match: a CardVal of "0.00" would not equal "0"
                    // and would block the recharge.
                    if (!mCardReadInfo.CardVal.equals("0")) {
                        new CZCountDialog(this).builder()
                                .setMsg("卡上有金额,请先插表再充值！")
                                .setPositiveButton("我知道了", null).show();
                        return;
                    }
                }
                // With mReWrite true and mErrCount already at -1 (second failure reported), the
                // button does nothing until a new read and order.
                if (mReWrite) {
                    if (mErrCount == 0) {
                        card(WRITE);
                    }
                } else {
                    addMoney();
                }
                break;
            case R.id.cz_cm_ll_add_bank:
                BankAddAct.show(this);
                break;
        }
    }

    /**
     * 添加支付方式内容
     */
    public void addPayTypes() {
        // Rebuilds the whole list on every call, so the check marks always reflect mTypes. Each
        // row is followed by a divider from getLineView.
        ll_pay_type_content.removeAllViews();
        for (PayType type : mTypes) {
            View view = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.cz_type_item_iv_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.cz_type_item_tv_name);
            ImageView iv_gou = (ImageView) view.findViewById(R.id.cz_type_item_iv_gou);
            iv_icon.setImageResource(type.resId);
            tv_name.setText(type.name);
            iv_gou.setImageResource(type.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
            view.setTag(type.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are matched by display name stored in the tag. Exactly one name
                    // matches, so one entry ends up checked and mPayType takes its type;
                    // addPayTypes then redraws the list.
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

    /**
     * 加载数据
     */
    private void loadDatas() {
        // Builds mTypes from the supplier's two use-state flags. Balance ("yue") is always
        // offered. Only the four "0"/"1" combinations add entries; any other value leaves mTypes
        // empty and mPayType at its default.
        getUserInfo();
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

    /**
     * 点击金额按钮
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clearAll sets mIndex to -1 and setText("") fires afterTextChanged with length 0,
            // which does not clear again; mIndex is assigned only after both, so the tapped preset
            // sticks.
            TextView view = (TextView) v;
            clearAll();
            et_money.setText("");
            mIndex = (Integer) v.getTag();
            view.setBackgroundResource(R.drawable.icon_gas_cz_bg_2);
            view.setTextColor(Color.WHITE);
        }
    };

    /**
     * Resets all four preset buttons to unselected and sets mIndex to -1, which makes addMoney
     * fall back to the typed amount.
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

    private void initRsView() {
        // A tap on the field that already has focus drops the preset selection even before
        // anything is typed.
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
     * Returns only whether the bind request was accepted. The service itself arrives later in
     * mServiceConnection.onServiceConnected.
     */
    private boolean connect() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        return bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Dispatches the BLE broadcasts listed in makeGattUpdateIntentFilter. It feeds card replies
     * into mList and mState for the polling loops and forwards write-progress events to
     * HyBleApduControl.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if ("com.fensavio.mqj.ACTION_GATT_CONNECTED".equals(action)) {
                Log.i(TAG, "BLECARD CONNECTED...");
                mConnect = true;
                // Replies from before the (re)connect are dropped so they cannot be mistaken for
                // the next command's answer.
                mList.clear();
                mBLEAC.delayCardSend();
            } else {
                if ("com.fensavio.mqj.ACTION_GATT_DISCONNECTED".equals(action)) {
                    Log.i(TAG, "BLECARD DISCONNECTED...");
                    mConnect = false;
                    // A disconnect invalidates the read, so the user must read the card again
                    // before recharging.
                    mReadState = false;
                    mBLEAC.delayCardCancel();
                    mList.clear();

                    new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                            .setMsg("蓝牙连接已断开！")
                            .setPositiveButton("我知道了", null).show();


                } else {
                    if ("com.fensavio.mqj.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                        // Runs on the main thread while mBluetoothLeService is non-null (it was
                        // just connected).
                        displayGattServices(mBluetoothLeService.getServices());
                    } else if (!"com.fensavio.mqj.ACTION_DATA_AVAILABLE".equals(action)) {
                        if ("com.fensavio.mqj.ACTION_GATT_FOLLOWWRITE".equals(action)) {
                            Log.i("数据: ", CommonData.mydata);
                            // A reply of "00" is ignored, so only other data wakes the waiting
                            // loop and is counted in mList.
                            if (!CommonData.mydata
                                    .equalsIgnoreCase("00")) {
                                mState = true;
                                mList.add(CommonData.mydata);
                            }
                        } else if ("com.fensavio.mqj.ACTION_GATT_ERRORWRITE".equals(action)) {
                            // HyBleApduControl's error and packet callbacks are driven only from
                            // these broadcasts; they work only while the receiver is registered.
                            int errorCode = bundle.getInt("com.fensavio.mqj.EXTRA_DATA");
                            mBLEAC.ErrorRecovery(errorCode);
                        } else if ("com.fensavio.mqj.ACTION_GATT_PACKGEWRITE".equals(action)) {
                            mBLEAC.Packgewrite();
                        } else if ("com.fensavio.mqj.ACTION_GATT_DIDWRITE".equals(action)) {
                            boolean success = bundle.getBoolean("com.fensavio.mqj.EXTRA_DATA");
                            mBLEAC.OnWritePackgeFollow(success);
                        }
                    }
                }
            }
        }
    };
    /**
     * Once bound, it initialises the service and connects to the device passed to show(). It also
     * stores the service in CommonData.mBluetoothLeService for shared use.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name,
                                       IBinder binder) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) binder).getService();
            // finish() is only requested here; the connect call below still runs in the same
            // callback.
            if (!mBluetoothLeService.initBluetoothParam()) {
                Log.i(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            Log.i(TAG, mBluetoothDevice.getAddress() + "");
            mBluetoothLeService.connect(mBluetoothDevice.getAddress());
            CommonData.mBluetoothLeService = mBluetoothLeService;
        }

        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }
    };


    /**
     * Walks every characteristic of every discovered service. The write characteristic is stored
     * in CommonData.characteristic, and the read characteristic gets notifications set up through
     * setNotify, which also sets mConnect.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        Iterator<BluetoothGattService> iterator = gattServices.iterator();
        while (iterator.hasNext()) {
            BluetoothGattService service = iterator.next();
            String uuid = service.getUuid().toString();
            Log.i(TAG, uuid);
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                uuid = characteristic.getUuid().toString();
                Log.i(TAG, uuid);
                if (SampleGattAttributes.HEART_WRITE.equals(uuid)) {
                    Log.i(TAG, "找到可写设备");
                    CommonData.characteristic = characteristic;
                }
                if (SampleGattAttributes.HEART_READ.equals(uuid)) {
                    Log.i(TAG, "找到可读设备");
                    mConnect = true;
                    setNotify(characteristic);
                }
            }
        }
    }

    /**
     * Reads the given characteristic and enables notifications on it. Any earlier notify
     * characteristic is switched off first, so mNotifyCharacteristic always holds the last one
     * registered.
     */
    private void setNotify(BluetoothGattCharacteristic characteristic) {

        int properties = characteristic.getProperties();
        if ((properties | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            if (mNotifyCharacteristic != null) {
                mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
                mNotifyCharacteristic = null;
            }
            mBluetoothLeService.readCharacteristic(characteristic);
        }
        if ((properties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            Log.i(TAG, "读UUID监控建立");
            mNotifyCharacteristic = characteristic;
            mBluetoothLeService.setCharacteristicNotification(characteristic, true);
        }
    }

    /**
     * Static, so the same action set is used for each register call in onResume.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.fensavio.mqj.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_FOLLOWWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_PACKGEWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_ERRORWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_REWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_DIDWRITE");
        return intentFilter;
    }

    /**
     * Runs only while connected. It pauses HyBleApduControl, clears stale replies and resets
     * mState, then hands the operation to the thread pool so the blocking waits stay off the main
     * thread.
     */
    private void card(int type) {
        if (mConnect) {
            mState = false;
            mBLEAC.delayCardCancel();
            mList.clear();
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("TYPE", type);
            operateCard(param);
        } else {
            toast("请先连接蓝牙卡片");
        }
    }


    /**
     * Places the order for the chosen amount and pay type and starts the matching payment. Every
     * branch ends in getTradeState, directly for "yue" and after the pay app returns for the other
     * two.
     */
    private void addMoney() {
        double money = -1;
        // mIndex -1 (or any value outside 1..4) leaves money at -1, so the typed text is used.
        switch (mIndex) {
            case 1:
                money = 100;
                break;
            case 2:
                money = 200;
                break;
            case 3:
                money = 300;
                break;
            case 4:
                money = 400;
                break;
        }
        // Empty or unparsable text keeps -1 and is rejected below. Only negatives are rejected, so
        // an entered "0" passes.
        if (money < 0) {
            String value = et_money.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                try {
                    money = Double.valueOf(value);
                } catch (NumberFormatException e) {
                    money = -1;
                }
            }
        }
        if (money < 0) {
            toast("请输入充值金额");
            return;
        }
        // Kept because the write value in getWriteCardData is computed from this amount after
        // payment.
        mMoney = money;
        HashMap<String, String> p = new HashMap<>();
        p.put("supplierId", mGasFeeInfo.supplierId);
        p.put("accountNo", mGasFeeInfo.accountNo);
        p.put("payway", mPayType);
        // money is a double, so preset 1 is sent as "100.0" and a typed "12.5" as "12.5".
        p.put("amount", money + "");
        p.put("gasamount", "0");
        p.put("price", "0");
        // Only "alipay", "wxpay" and "yue" are handled; any other mPayType sends nothing.
        if (mPayType.equals("alipay")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/pay/meter/meterIcRecharge", p, new LoadingCallback<StringResult>(this, null) {

                @Override
                public void success(StringResult result) {

                    String alipayInfo = result.body;
                    if (!TextUtils.isEmpty(alipayInfo)) {
                        // The trade number is taken from the third "&"-separated field, with the
                        // text after "=" and its quotes removed: a="1"&b="2"&c="T9" gives T9.
                        String[] sInfo = alipayInfo.split("&");
                        mTradeNo = sInfo[2].split("=")[1].replace("\"", "");
                        new Alipay(CongZiBTCardMoneyAct_4442_HY.this, alipayInfo, mAlipayHandler).pay();
                    }
                }
            });
        } else if (mPayType.equals("wxpay")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/pay/meter/meterIcRecharge", p, new LoadingCallback<WXResult>(this, null) {
                @Override
                public void success(WXResult result) {
                    if (result != null) {
                        if (result.body != null) {
                            if (result.body.appPayReqData != null) {
                                // mPayState is set before the pay app opens so that onResume can
                                // act when the user comes back.
                                mPayState = 1;
                                mTradeNo = result.body.tradeNo;
                                doWXPay(result.body.appPayReqData);
                            }
                        }
                    }
                }
            });
        } else if (mPayType.equals("yue")) {
            OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/pay/meter/meterIcRecharge", p, new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult result) {
                    if (result != null) {
                        if (result.body != null) {
                            toast("扣费成功,等待写卡...");
                            hideSoftInput(et_money);
                            // Balance payment is settled by the server call itself, so the trade
                            // is queried at once with the returned tradeNo.
                            TradeInfo info = new Gson().fromJson(result.body, TradeInfo.class);
                            mTradeNo = info.tradeNo;
                            getTradeState();
                        }
                    }
                }
            });
        }
    }

    /**
     * 调起微信支付
     */
    public void doWXPay(WXResult.WXInfo.WXBean wxBean) {

        // Builds a PayReq from the server's prepay fields and hands it to the installed pay app.
        // It sends the request only when the app reports an API level at or above the fixed
        // threshold, and shows a toast otherwise.
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxBean.appid, false);

        if (api.getWXAppSupportAPI() >= 570425345) {

            try {

                PayReq req = new PayReq();
                req.appId = wxBean.appid;
                req.partnerId = wxBean.partnerid;
                req.prepayId = wxBean.prepayid;
                req.nonceStr = wxBean.noncestr;
                req.timeStamp = wxBean.timestamp;
                req.sign = wxBean.sign;
                // The package value is a fixed string required in the request; the other fields
                // are copied unchanged from the server's appPayReqData.
                req.packageValue = "Sign=WXPay";
                req.extData = "app data"; // optional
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
     * Receives the pay SDK result posted to Alipay.SDK_PAY_FLAG. Status "9000" continues to the
     * trade query, "8000" closes the screen without writing, and any other status only shows a
     * failure toast.
     */
    public Handler mAlipayHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Alipay.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功,等待写卡...");
                        hideSoftInput(et_money);
                        getTradeState();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                        hideSoftInput(et_money);
                        finishWithOutAnim();
                    } else {
                        toast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取支付状态
     */
    private void getTradeState() {
        // Asks the server for the trade's state. Only state 1 proceeds to fetching write data; any
        // other state, or a code other than "00000", stops here without a write.
        HashMap<String, String> p = new HashMap<>();
        p.put("tradeNo", mTradeNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/pay/trade", p, new LoadingCallback<StringResult>(this, true, null) {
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

    /**
     * 充值后写卡需要用到的数据
     */
    private void getWriteCardData() {
        HashMap<String, String> p = new HashMap<>();
        p.put("supplierId", mGasFeeInfo.supplierId);
        p.put("accountNo", mGasFeeInfo.accountNo);
        // The new card value is the recharge amount combined with the card's current CardVal
        // through Arith.add, so the server can build the data for the full balance.
        p.put("val", Arith.add(mMoney, Double.parseDouble(mCardReadInfo.CardVal)) + "");
        p.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/ic/write", p, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    CardWriteInfo cardWriteInfo = gson.fromJson(result.body, CardWriteInfo.class);
                    // Only RetCode "0" stores the plan in mCardInfo and starts the write; any
                    // other RetCode stops silently.
                    if (cardWriteInfo.RetCode.equals("0")) {
                        mCardInfo = cardWriteInfo.RetVal;
                        card(WRITE);
                    }
                }
            }
        });
    }

    /**
     * Shows the account number and user name taken from the GasFeeInfo passed to show().
     */
    private void getUserInfo() {
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    /**
     * 读卡后需要显示的内容
     */
    private void getCardDetail() {
        // Sends the raw read data to the server. RetCode "1111" with ChargeMode "1" and a matching
        // account sets mReadState and shows the card value. Codes "2222" to "5555" show a dialog,
        // and any other code changes nothing.
        HashMap<String, String> p = new HashMap<>();
        p.put("supplierId", mGasFeeInfo.supplierId);
        p.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/ic/read", p, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(result.body, CardReadInfo.class);
                    if (mCardReadInfo.RetCode.equals("1111")) {
                        if (mCardReadInfo.ChargeMode.equals("1") && mCardReadInfo.AccountNo.equals(mGasFeeInfo.accountNo)) {
                            // "#.00" formats 12.5 as "12.50", but zero would come out as ".00", so
                            // zero is handled separately.
                            if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                                tv_card_money_value.setText("0.00元");
                            } else {
                                DecimalFormat df = new DecimalFormat("#.00");
                                tv_card_money_value.setText(df.format(Double.parseDouble(mCardReadInfo.CardVal)) + "元");
                            }
                            mReadState = true;
                            toast("读卡成功");
                        } else {
                            mReadState = false;
                            new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                                    .setMsg("非此账户的用户卡").setPositiveButton("我知道了", null).show();
                        }
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                                .setMsg("读卡失败！").setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                                .setMsg("卡号不正确！").setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("4444")) {
                        new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                                .setMsg("表号不正确！").setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("5555")) {
                        new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                                .setMsg("判卡失败！").setPositiveButton("我知道了", null).show();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread and receives the pool thread's result for each card operation. It
     * resumes HyBleApduControl in every branch and starts the follow-up server call.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    List<String> list = (List<String>) msg.obj;
                    if (list != null) {
                        // 服务器确认卡片后才算读卡成功
                        mReadState = false;
                        // Each read reply ends in a four-character status, which is cut off before
                        // the two are joined: "AB9000" and "CD9000" become "ABCD".
                        cardInfo = list.get(0).substring(0, list.get(0).length() - 4) + list.get(1).substring(0, list.get(1).length() - 4);
                        mBLEAC.delayCardSend();
                        getCardDetail();
                    }
                    break;
                case MESSAGE_WRITE:
                    // A successful write resets the retry budget and reports writeFlag "0". It
                    // also clears the amount inputs and shows 0.00 on screen.
                    mErrCount = 1;
                    mBLEAC.delayCardSend();
                    updateTradeState("0", "写卡成功！");
                    clearAll();
                    et_money.setText("");
                    tv_card_money_value.setText("0.00元");
                    break;
                case MESSAGE_ERROR:
                    mBLEAC.delayCardSend();
                    // Write errors (arg2 1) arm the retry through mReWrite and use the
                    // first-failure text while mErrCount is still 1, otherwise the text that sends
                    // the user to the service hall.
                    if (msg.arg2 == 1) {
                        mReWrite = true;
                        String msg_wait = "";
                        switch (msg.arg1) {
                            case 0:
                                if (mErrCount == 1) {
                                    msg_wait = "卡片无数据返回,请再次点击充值";
                                } else {
                                    msg_wait = "写卡失败,请到营业厅处理";
                                }
                                break;
                            case 2:
                                if (mErrCount == 1) {
                                    msg_wait = "核对卡片密钥错误,请再次点击充值";
                                } else {
                                    msg_wait = "核对卡片密钥错误,请到营业厅处理";
                                }
                                break;
                            case 3:
                                if (mErrCount == 1) {
                                    msg_wait = "写卡失败,请再次点击充值";
                                } else {
                                    msg_wait = "写卡失败,请到营业厅处理";
                                }
                                break;
                            case 4:
                                if (mErrCount == 1) {
                                    msg_wait = "卡片密钥更新失败,请再次点击充值";
                                } else {
                                    msg_wait = "卡片密钥更新失败,请到营业厅处理";
                                }
                                break;
                        }
                        // The write path never uses arg1 1, so each write error decrements. The
                        // first failure takes 1 to 0, which shows a toast and permits one retry.
                        // The second takes 0 to -1 and reports writeFlag "1" with the message.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }
                        // 首次失败只提示重写，重写仍失败才上报
                        if (mErrCount >= 0) {
                            toast(msg_wait);
                        } else {
                            updateTradeState("1", msg_wait);
                        }
                        return;
                    }
                    // Read errors have arg2 0 and only show a toast; mReadState stays false, so
                    // recharge remains blocked.
                    if (msg.arg1 == 0) {
                        toast("卡片无数据返回");
                    } else if (msg.arg1 == 1) {
                        toast("卡片数据返回错误");
                    }
                    break;
            }
        }
    };

    /**
     * 更新写卡状态
     */
    private void updateTradeState(String flag, final String msg) {
        // Reports the write outcome for mTradeNo: "0" after success, "1" after the second failed
        // write. On a "00000" reply it clears mReadState and shows msg.
        HashMap<String, String> p = new HashMap<>();
        p.put("supplierId", mGasFeeInfo.supplierId);
        p.put("accountNo", mGasFeeInfo.accountNo);
        p.put("tradeType", "1");
        p.put("tradeNo", mTradeNo);
        p.put("writeFlag", flag);
        OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/pay/trade/updateTrade", p, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    mReadState = false;
                    new CZCountDialog(CongZiBTCardMoneyAct_4442_HY.this).builder()
                            .setMsg(msg)
                            .setPositiveButton("我知道了", null).show();
                }
            }
        });
    }

    /**
     * Thread-pool task that performs one card operation. Its "TYPE" entry must be READ or WRITE;
     * any other value does nothing and no Message is posted.
     */
    private class sendCommand implements Runnable {
        private Map<String, Object> param = null;

        public sendCommand(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        public void run() {
            int type = (Integer) param.get("TYPE");
            if (type == READ) {
                readCard("010100");
            } else if (type == WRITE) {
                writeCard("010200");
            }
        }
    }

    /**
     * Runs the blocking read or write off the main thread; results come back only through handler.
     */
    private void operateCard(Map<String, Object> param) {
        ThreadPoolUtils.execute(new sendCommand(param));
    }

    /**
     * 4442读卡操作
     *
     * @param mode 读取的模式
     */
    private void readCard(String mode) {
        // Sends two read commands that differ only in their middle field. It waits up to about 5.2
        // s after each, and posts MESSAGE_READ with mList only when both replies end in "9000".
        mList.clear();
        operateCard_4442(mode + "00" + CodeFormat.Integer2HexStr(128));
        // 等待卡片应答或超时
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The loop stops on timeout or on mState. Either way the reply count in mList decides
            // the outcome, not which condition ended the wait.
            if (mCount > MaxCount) {
                mCount = 0;
                break;
            }
            if (mState) {
                mCount = 0;
                break;
            }
            mCount++;
        }
        mState = false;
        Message m = new Message();
        if (mList.size() == 1) {
            if (mList.get(0).substring(mList.get(0).length() - 4, mList.get(0).length()).equalsIgnoreCase("9000")) {
                // mList is not cleared before the second command, so a full read leaves exactly
                // two entries, the first at index 0 and the second at index 1.
                operateCard_4442(mode + "80" + CodeFormat.Integer2HexStr(128));
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mCount > MaxCount) {
                        mCount = 0;
                        break;
                    }
                    if (mState) {
                        mCount = 0;
                        break;
                    }
                    mCount++;
                }
                mState = false;
                if (mList.size() == 2) {
                    if (mList.get(1).substring(mList.get(1).length() - 4, mList.get(1).length()).equalsIgnoreCase("9000")) {
                        m.what = MESSAGE_READ;
                        // The same list object is handed to the main thread; handler reads both
                        // entries before any new command clears it.
                        m.obj = mList;
                    } else {
                        Log.i(TAG, "卡片数据返回错误");
                        m.what = MESSAGE_ERROR;
                        m.arg1 = 1;
                    }
                } else {
                    Log.i(TAG, "卡片无数据返回");
                    m.what = MESSAGE_ERROR;
                    m.arg1 = 0;
                }
            } else {
                Log.i(TAG, "卡片数据返回错误");
                m.what = MESSAGE_ERROR;
                m.arg1 = 1;
            }
        } else {
            Log.i(TAG, "卡片无数据返回");
            m.what = MESSAGE_ERROR;
            m.arg1 = 0;
        }
        handler.sendMessage(m);
    }

    /**
     * 4442写卡操作
     */
    private void writeCard(String mode) {
        // Verifies the card password, writes the new data and, when NewPw differs from VerifyPw,
        // updates the key. If the key update reply is not "9000", the read data is written back
        // before reporting arg1 4. Each step requires a reply equal to "9000".
        mReWrite = false;
        mList.clear();
        Log.i(TAG, "开始核对卡片密码");
        // Clearing mReWrite first means a second button press during this run places an order
        // rather than a retry.
        operateCard_4442("0103000003" + mCardInfo.VerifyPw);
        // 等待卡片应答或超时
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mCount > MaxCount) {
                mCount = 0;
                break;
            }
            if (mState) {
                mCount = 0;
                break;
            }
            mCount++;
        }
        mState = false;
        Message m = new Message();
        if (!mList.isEmpty()) {
            // Here the whole reply must equal "9000", unlike readCard, which checks only the last
            // four characters.
            if (mList.get(0).equalsIgnoreCase("9000")) {
                Log.i(TAG, "核对卡片密码成功");
                mList.clear();
                Log.i(TAG, "开始写入卡片数据");
                // WrLength is parsed as a decimal integer and re-encoded by
                // CodeFormat.Integer2HexStr for the command.
                String length = CodeFormat.Integer2HexStr(Integer.parseInt(mCardInfo.WrLength));
                Log.i(TAG, "卡片数据: " + mCardInfo.CardInfo.substring(64, 512));
                // Characters 64 through 511 of the plan's CardInfo (448 characters) are sent, so
                // CardInfo must be at least 512 characters long.
                operateCard_4442("010200" + mCardInfo.Offset + length + mCardInfo.CardInfo.substring(64, 512));
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mCount > MaxCount) {
                        mCount = 0;
                        break;
                    }
                    if (mState) {
                        mCount = 0;
                        break;
                    }
                    mCount++;
                }
                mState = false;
                if (!mList.isEmpty()) {
                    if (mList.get(0).equalsIgnoreCase("9000")) {

                        if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                            mList.clear();
                            Log.i(TAG, "开始更新卡片密钥");
                            operateCard_4442("0105000003" + mCardInfo.NewPw);
                            while (true) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (mCount > MaxCount) {
                                    mCount = 0;
                                    break;
                                }
                                if (mState) {
                                    mCount = 0;
                                    break;
                                }
                                mCount++;
                            }
                            mState = false;
                            if (!mList.isEmpty()) {
                                if (mList.get(0).equalsIgnoreCase("9000")) {
                                    Log.i(TAG, "写卡成功,卡片密钥更新成功");
                                    mList.clear();
                                    m.what = MESSAGE_WRITE;
                                } else {
                                    Log.i(TAG, "写卡成功,密钥更新失败");
                                    mList.clear();
                                    //回滚我的卡片数据
                                    Log.i(TAG, "开始回滚卡片数据");
                                    Log.i(TAG, "卡片数据: " + mCardInfo.CardInfo.substring(64, 512));
                                    // The rollback writes characters 64 through 511 of cardInfo,
                                    // the data read before payment, at the same offset and length,
                                    // but still reports arg1 4 and arg2 1 whatever the rollback
                                    // reply is.
                                    operateCard_4442("010200" + mCardInfo.Offset + length + cardInfo.substring(64, 512));
                                    while (true) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (mCount > MaxCount) {
                                            mCount = 0;
                                            break;
                                        }
                                        if (mState) {
                                            mCount = 0;
                                            break;
                                        }
                                        mCount++;
                                    }
                                    mState = false;

                                    m.what = MESSAGE_ERROR;
                                    m.arg1 = 4;
                                    m.arg2 = 1;
                                }
                            } else {
                                Log.i(TAG, "写卡成功,密钥更新失败");
                                mList.clear();
                                m.what = MESSAGE_ERROR;
                                m.arg1 = 4;
                                m.arg2 = 1;
                            }
                        } else {
                            Log.i(TAG, "卡片数据写入成功");
                            mList.clear();
                            m.what = MESSAGE_WRITE;
                        }
                    } else {
                        Log.i(TAG, "卡片数据写入失败");
                        mList.clear();
                        m.what = MESSAGE_ERROR;
                        m.arg1 = 3;
                        m.arg2 = 1;
                    }
                } else {
                    Log.i(TAG, "卡片无数据返回");
                    mList.clear();
                    m.what = MESSAGE_ERROR;
                    m.arg1 = 0;
                    m.arg2 = 1;
                }
            } else {
                Log.i(TAG, "核对卡片密码失败");
                mList.clear();
                m.what = MESSAGE_ERROR;
                m.arg1 = 2;
                m.arg2 = 1;
            }
        } else {
            Log.i(TAG, "卡片无数据返回");
            mList.clear();
            m.what = MESSAGE_ERROR;
            m.arg1 = 0;
            m.arg2 = 1;
        }
        // Exactly one Message is posted per call, and the handler's MESSAGE_WRITE or MESSAGE_ERROR
        // branch takes over from here.
        handler.sendMessage(m);

    }

    /**
     * Sends one command string through HyBleApduControl with the CARD_4442 card type; the reply
     * arrives asynchronously through mGattUpdateReceiver.
     */
    private void operateCard_4442(String command) {
        mBLEAC.setcardrequest(command, Config.CARD_4442);
    }


}
