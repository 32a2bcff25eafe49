/*
 * Recharges gas onto a 4442 memory card through a Bluetooth reader: it shows the account and
 * price, takes a quantity, collects payment and then writes the card. Reads and writes run on a
 * pool thread that sends hex commands through mBLEAC and polls mList and mState, which the GATT
 * broadcast receiver fills with card replies. Results return to the main thread through handler. A
 * recharge needs a server-confirmed read first, then an order, a paid trade state, write data from
 * the server, the card write and a final trade update. mReWrite and mErrCount allow one unpaid
 * retry of a failed write.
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
import com.fensavio.mqj.bean.CurPriceInfo;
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
import java.util.List;
import java.util.Map;

/**
 * 蓝牙卡充值
 */
@SuppressLint("HandlerLeak")
public class CongZiBTCardGasAct_4442_HY extends BaseAct {

    /**
     * Values of Message.what that readCard and writeCard post to handler. MESSAGE_ERROR carries
     * the reason in arg1, and arg2 is 1 when the error came from a write.
     */
    public static final int MESSAGE_ERROR = 2;
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;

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
     * Payment key sent as payway. loadDatas and the pay-type rows overwrite it with the checked
     * option's type, so this initial value remains only when no option is built.
     */
    public String mPayType = "wxpay";
    public ArrayList<PayType> mTypes = new ArrayList<>();

    private static final String TAG = "Test_" + CongZiBTCardGasAct_4442_HY.class.getSimpleName();
    private GasFeeInfo mGasFeeInfo;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothLeService mBluetoothLeService;
    private HyBleApduControl mBLEAC;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Card replies, appended by the FOLLOWWRITE broadcast on the main thread and read by the
     * worker thread. It is cleared before each command sequence; readCard expects one entry after
     * its first command and two after its second.
     */
    private List<String> mList = new ArrayList<>();
    private boolean mState = false;// 获取蓝牙卡返回指令状态
    private boolean mConnect = false;// 判断蓝牙卡连接状态
    private boolean mReadState = false;// 判断蓝牙读卡状态
    private boolean mReWrite = false;// 重写状态,为true时才可以重新写卡
    /**
     * Poll counter shared by every wait loop. Each tick sleeps 100 ms, and a loop gives up once
     * the counter passes MaxCount: the 52nd tick sees 51 > 50, so about 5.2 s pass without a
     * reply.
     */
    private int mCount = 0;
    private int MaxCount = 50;
    /**
     * Starts at 1 and drops by one on each write error. At 0, a tap on recharge rewrites the card
     * without paying again; below 0, the trade is reported as failed. A successful write resets it
     * to 1.
     */
    private int mErrCount = 1;// 写卡失败计数
    /**
     * Trade number of the current order, taken from the payment response and used by the state
     * query and the final trade update.
     */
    private String mTradeNo;

    private CardInfo mCardInfo;// 充值信息
    private CardReadInfo mCardReadInfo;// 读卡详情
    private CurPriceInfo mCurPriceInfo;// 气价等信息
    /**
     * Hex image of the card as read: both read replies with their 4-character status removed,
     * joined together. It is sent to the server for the card check and the write data, and its
     * characters 64 to 511 are written back if a key change fails.
     */
    private String cardInfo;
    private FinishActReceiver mFinishActReceiver;

    /**
     * Operation codes stored under TYPE in the map that card() passes to operateCard.
     */
    public static final int READ = 0;
    public static final int WRITE = 1;
    /**
     * Set to 1 once a WeChat order is created. onResume uses it together with Config.isWXPay to
     * continue with the write after the user returns from the payment app.
     */
    private int mPayState = 0;// 微信支付状态：0-未操作，1-已操作

    /**
     * Starts this screen with the account details and the chosen reader device as extras;
     * processLogic reads them back under the same keys.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo, BluetoothDevice bluetoothDevice) {
        Intent intent = new Intent(context, CongZiBTCardGasAct_4442_HY.class);
        intent.putExtra("obj_one", gasFeeInfo);
        intent.putExtra("obj_two", bluetoothDevice);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so GATT broadcasts are handled only while the
        // screen is in front. Replies that arrive while the screen is paused never reach mList.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // The service is bound asynchronously, so it is still null on a resume before
        // onServiceConnected; in that case the connection is made in onServiceConnected instead.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(mBluetoothDevice.getAddress());
        }
        mBLEAC.delayCardSend();

        // Both flags must be 1: mPayState shows that this screen started a WeChat order, and
        // Config.isWXPay is a shared flag that this class only reads and clears here. Clearing
        // both first keeps a later resume from querying the same trade again.
        if ((mPayState == 1) && (Config.isWXPay == 1)) {//判断微信支付状态
            mPayState = 0;
            Config.isWXPay = 0;
            //走写卡流程
            toast("支付成功,等待写卡...");
            getTradeState();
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
        // Releases the binding made in connect and the receiver registered in processLogic; the
        // GATT receiver was already removed in onPause.
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
        mBLEAC.delayCardCancel();
        mList.clear();
        hideSoftInput(et_amount);
        unregisterReceiver(mFinishActReceiver);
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
        // Created first because the click handlers, the receiver and the lifecycle methods all
        // call mBLEAC.
        mBLEAC = new HyBleApduControl();
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBluetoothDevice = getIntent().getParcelableExtra("obj_two");
        // bindService returning false only means the binding could not start. The previous card
        // screen is then opened, but the setup below still runs on this one.
        if (connect() != true) {
            toast("蓝牙卡连接失败");
            CongZiBTCardAct_HY.show(this, mGasFeeInfo);
        }

        //添加数据
        loadDatas();

        //启动广播接收器
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        // Another component can close this screen by broadcasting this action; FinishActReceiver
        // is given this activity for that purpose.
        mFilter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        registerReceiver(mFinishActReceiver, mFilter);

        //EditTetx文本变化监听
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
                // Recomputes the cost as the field changes: quantity times CurPrice, so 12 at 3.25
                // shows 39.00元. An empty field shows 0.00元.
                if (et_amount.getText().toString().equals("")) {
                    tv_money_value.setText("0.00元");
                } else {
                    int amount = Integer.parseInt(et_amount.getText().toString());
                    double money = Arith.mul(amount, Double.parseDouble(mCurPriceInfo.CurPrice));
                    DecimalFormat df = new DecimalFormat("#.00");
                    tv_money_value.setText(df.format(money) + "元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCurPriceInfo == null) {
                    return;
                }
                // The allowance is truncated to a whole number, so AlowAmount 30.5 allows at most
                // 30, and entering 31 shows a toast and clears the field. Clearing the field runs
                // the watcher again with empty text, which resets the cost to 0.00元. The two
                // branches differ only in wording; HasLadderPrice 0 uses the plain-limit message.
                int allowAmount = (int) Double.parseDouble(mCurPriceInfo.AlowAmount);
                if (!et_amount.getText().toString().equals("")) {
                    if (mCurPriceInfo.HasLadderPrice.equals("0")) {
                        if (Integer.parseInt(et_amount.getText().toString()) > allowAmount) {
                            DecimalFormat df = new DecimalFormat("#.00");
                            toast("当前最多可购" + df.format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "方");
                            tv_money_value.setText("0.00元");
                            et_amount.setText("");
                        }
                    } else {
                        if (Integer.parseInt(et_amount.getText().toString()) > allowAmount) {
                            DecimalFormat df = new DecimalFormat("#.00");
                            toast("当前阶梯最多可购" + df.format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "方");
                            tv_money_value.setText("0.00元");
                            et_amount.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加支付方式
     */
    public void addPayTypes() {
        // Rebuilds every row from mTypes on each call, so the check marks always follow the
        // checked flags. Each row is followed by a divider from getLineView.
        ll_pay_type_content.removeAllViews();
        for (PayType type : mTypes) {
            View view = View.inflate(this, R.layout.cong_zi_type_item, null);
            ImageView imageIcon = (ImageView) view.findViewById(R.id.cz_type_item_iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.cz_type_item_tv_name);
            ImageView imageGou = (ImageView) view.findViewById(R.id.cz_type_item_iv_gou);
            imageIcon.setImageResource(type.resId);
            tvName.setText(type.name);
            int res = type.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1;
            imageGou.setImageResource(res);
            // The row is tagged with its display name, and the click handler matches options on
            // that name, so each option needs a distinct name.
            view.setTag(type.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = (String) v.getTag();
                    // Exactly the tapped option ends up checked and mPayType takes its type; the
                    // list is then redrawn from scratch.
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

    @Override
    public void onClick(View v) {
        // Back button: calls delayCardCancel and clears pending replies before closing without
        // animation.
        if (v.getId() == R.id.top_rl_left) {
            mBLEAC.delayCardCancel();
            mList.clear();
            hideSoftInput(et_amount);
            finishWithOutAnim();
        }
    }

    @OnClick({R.id.cz_cg_ll_add_bank, R.id.cz_cg_tv_dk, R.id.cz_cg_tv_cz})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.cz_cg_tv_dk:
                card(READ);
                break;
            case R.id.cz_cg_tv_cz:
                // The checks run in order, and each failure stops with a dialog: a
                // server-confirmed read, an empty card or continueWriteFlag 1, a quantity, and a
                // loaded price. The card test compares strings, so CardVal "0" passes while "5.5"
                // needs continueWriteFlag 1.
                if (mReadState == false) {
                    new CZCountDialog(this).builder().setMsg("请先进行读卡操作！").setPositiveButton("我知道了", null).show();
                    return;
                }
                if (!((mGasFeeInfo.continueWriteFlag == 1) || (mCardReadInfo.CardVal.equals("0")))) {
                    new CZCountDialog(this).builder().setMsg("卡上有气量,请先插表再充值！").setPositiveButton("我知道了", null).show();
                    return;
                }
                if (et_amount.getText().toString().equalsIgnoreCase("")) {
                    new CZCountDialog(this).builder().setMsg("请输入充值气量！").setPositiveButton("我知道了", null).show();
                    return;
                }
                if (mCurPriceInfo == null) {
                    new CZCountDialog(this).builder().setMsg("未获取到气价！").setPositiveButton("我知道了", null).show();
                    return;
                }
                // After a failed write, mReWrite is true and the card is rewritten with the same
                // mCardInfo without placing a new order. Only mErrCount 0 allows this; once the
                // count is below 0, the trade has been reported as failed and a tap here does
                // nothing.
                if (mReWrite == true) {
                    if (mErrCount == 0) {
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

    /**
     * 添加数据
     */
    private void loadDatas() {
        // User info is shown from the extras at once. The price arrives later through
        // getPriceInfo, and until then the watcher and the recharge check treat it as missing.
        getUserInfo();
        getPriceInfo();

        // The supplier flags choose the options, and the first option built is checked. Balance is
        // offered in all four matching branches; a flag other than 0 or 1 matches no branch and
        // leaves the list empty.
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
     * ============================================================
     * 与蓝牙卡端连接相关配置,serviceConnection->broadcastReceiver
     * ============================================================
     */

    private boolean connect() {
        // Binds BluetoothLeService with BIND_AUTO_CREATE. The result only says whether binding
        // started; the service itself arrives in mServiceConnection.
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        return bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Stores the service, connects it to the device passed in, and also puts it in the
            // shared CommonData holder.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initBluetoothParam()) {
                Log.i(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            Log.i(TAG, "" + mBluetoothDevice.getAddress());
            mBluetoothLeService.connect(mBluetoothDevice.getAddress());
            CommonData.mBluetoothLeService = mBluetoothLeService;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is dropped here; mConnect keeps its value until a DISCONNECTED
            // broadcast arrives.
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // Replies to card commands arrive as FOLLOWWRITE, with the hex in CommonData.mydata.
            // The error, packet and did-write actions are passed on to mBLEAC.
            if ("com.fensavio.mqj.ACTION_GATT_CONNECTED".equals(action)) {

                Log.i(TAG, "BLECARD CONNECTED...");
                mConnect = true;
                mList.clear();
                mBLEAC.delayCardSend();

            } else if ("com.fensavio.mqj.ACTION_GATT_DISCONNECTED".equals(action)) {

                Log.i(TAG, "BLECARD DISCONNECTED...");
                // A disconnect invalidates the read, so recharge requires reading the card again
                // after reconnecting.
                mConnect = false;
                mReadState = false;
                mBLEAC.delayCardCancel();
                mList.clear();
                new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg("蓝牙连接已断开！").setPositiveButton("我知道了", null).show();

            } else if ("com.fensavio.mqj.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {

                displayGattServices(mBluetoothLeService.getServices());

            } else if ("com.fensavio.mqj.ACTION_DATA_AVAILABLE".equals(action)) {

            } else if ("com.fensavio.mqj.ACTION_GATT_FOLLOWWRITE".equals(action)) {

                Log.i("数据: ", CommonData.mydata);
                // A reply of 00 is dropped. Any other reply is appended, and mState ends the
                // worker's wait loop.
                if (!CommonData.mydata.equalsIgnoreCase("00")) {
                    mState = true;
                    mList.add(CommonData.mydata);
                }

            } else if ("com.fensavio.mqj.ACTION_GATT_ERRORWRITE".equals(action)) {

                int errorCode = bundle.getInt("com.fensavio.mqj.EXTRA_DATA");
                mBLEAC.ErrorRecovery(errorCode);

            } else if ("com.fensavio.mqj.ACTION_GATT_PACKGEWRITE".equals(action)) {

                mBLEAC.Packgewrite();

            } else if ("com.fensavio.mqj.ACTION_GATT_DIDWRITE".equals(action)) {

                boolean result = bundle.getBoolean("com.fensavio.mqj.EXTRA_DATA");
                mBLEAC.OnWritePackgeFollow(result);

            }
        }
    };

    /**
     * Scans every characteristic of every discovered service. The writable one is stored in
     * CommonData.characteristic; the readable one marks the card connected and gets notifications
     * through setNotify.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            Log.i(TAG, uuid);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                Log.i(TAG, uuid);

                if (SampleGattAttributes.HEART_WRITE.equals(uuid)) {
                    Log.i(TAG, "找到可写设备");
                    CommonData.characteristic = gattCharacteristic;
                }

                if (SampleGattAttributes.HEART_READ.equals(uuid)) {
                    Log.i(TAG, "找到可读设备");
                    mConnect = true;
                    setNotify(gattCharacteristic);
                }
            }
        }
    }

    /**
     * Turns off notifications on the previously watched characteristic, then issues a read and
     * enables notifications on the new one, so mNotifyCharacteristic always names the
     * characteristic currently subscribed.
     */
    private void setNotify(
            BluetoothGattCharacteristic notifyCharacteristic) {
        final int charaProp = notifyCharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            // If there is an active notification on a characteristic, clear
            // it first so it doesn't update the data field on the user
            // interface.
            if (mNotifyCharacteristic != null) {
                mBluetoothLeService.setCharacteristicNotification(
                        mNotifyCharacteristic, false);
                mNotifyCharacteristic = null;
            }
            mBluetoothLeService.readCharacteristic(notifyCharacteristic);
        }
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

            Log.i(TAG, "读UUID监控建立");

            mNotifyCharacteristic = notifyCharacteristic;
            mBluetoothLeService.setCharacteristicNotification(notifyCharacteristic,
                    true);
        }
    }

    /**
     * Lists the actions that mGattUpdateReceiver checks for. A new filter is built for each
     * registration in onResume.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.fensavio.mqj.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.fensavio.mqj.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_FOLLOWWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_PACKGEWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_ERRORWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_REWRITE");
        intentFilter.addAction("com.fensavio.mqj.ACTION_GATT_DIDWRITE");
        return intentFilter;
    }

    /**
     * 操作卡片 0读卡 1写卡
     *
     * @param type
     */
    private void card(int type) {
        // Requires mConnect. Before dispatching, it resets mState, calls delayCardCancel and
        // clears mList, so a stale reply cannot end the new command's wait. The TYPE value selects
        // read or write in sendCommand.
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
     * 充值气量
     */
    private void addAmount() {
        if (!checkEditText(et_amount, "请输入充值气量")) {
            return;
        }

        // The three payment branches post the same order request and differ only in how they use
        // the response.
        final String gasamount = et_amount.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("payway", mPayType);
        map.put("gasamount", gasamount);
        map.put("price", mCurPriceInfo.CurPrice);
        // amount is quantity times price as a plain double string, so 12 at 3.25 gives 39.0.
        map.put("amount", String.valueOf(Arith.mul(Double.parseDouble(gasamount),
                Double.parseDouble(mCurPriceInfo.CurPrice))));

        if (mPayType.equals("alipay")) {

            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult result) {
                    String data = result.body;
                    if (!TextUtils.isEmpty(data)) {
                        // The body is an &-separated order string, and it must have at least three
                        // fields. The third field's value with its quotes removed is the trade
                        // number, so x=1&y=2&z="T1" gives T1.
                        String[] split = data.split("&");
                        mTradeNo = split[2].split("=")[1].replace("\"", "");
                        Alipay alipay = new Alipay(CongZiBTCardGasAct_4442_HY.this, data, mAlipayHandler);
                        alipay.pay();
                    }
                }
            });

        } else if (mPayType.equals("wxpay")) {

            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<WXResult>(this, null) {

                @Override
                public void success(WXResult result) {
                    if (result != null && result.body != null && result.body.appPayReqData != null) {
                        // The flag is set before the payment app is launched, so onResume can pick
                        // up the result when the user returns.
                        mPayState = 1;
                        mTradeNo = result.body.tradeNo;
                        doWXPay(result.body.appPayReqData);
                    }
                }
            });

        } else if (mPayType.equals("yue")) {

            OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/meter/meterIcRecharge", map, new LoadingCallback<StringResult>(this, null) {
                @Override
                public void success(StringResult result) {
                    if (result != null && result.body != null) {
                        // A balance payment is settled by the server, so the flow goes straight to
                        // the trade state query.
                        toast("扣费成功,等待写卡...");
                        hideSoftInput(et_amount);
                        TradeInfo data = new Gson().fromJson(result.body, TradeInfo.class);
                        mTradeNo = data.tradeNo;
                        getTradeState();
                    }
                }
            });
        }
    }

    /**
     * 微信支付
     *
     * @param appPayReqData
     */
    public void doWXPay(WXResult.WXInfo.WXBean appPayReqData) {
        // The payment request is sent only if the installed app reports at least the API level
        // compared here. Every field except packageValue and extData comes from the server's
        // signed data.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appPayReqData.appid, false);
        if (api.getWXAppSupportAPI() >= 570425345) {
            try {
                PayReq req = new PayReq();
                req.appId = appPayReqData.appid;
                req.partnerId = appPayReqData.partnerid;
                req.prepayId = appPayReqData.prepayid;
                req.nonceStr = appPayReqData.noncestr;
                req.timeStamp = appPayReqData.timestamp;
                req.sign = appPayReqData.sign;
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
     * 支付宝支付回调
     */
    public Handler mAlipayHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // A status of 8000 stops with a pending toast and no write; any status other than 9000
            // or 8000 reports failure.
            switch (msg.what) {
                case Alipay.SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //走写卡流程
                        toast("支付成功,等待写卡...");
                        hideSoftInput(et_amount);
                        getTradeState();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                        hideSoftInput(et_amount);
                    } else {
                        toast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询支付状态
     */
    private void getTradeState() {
        // Called after every payment path. The card is written only when the server reports state
        // 1; any other state shows the pending toast and is not queried again, and a code other
        // than 00000 ends silently.
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeNo", mTradeNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade", map, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Trade trade = new Gson().fromJson(result.body, Trade.class);
                    if (trade.state == 1) {
                        //获取写卡信息
                        getWriteCardData();
                    } else {
                        toast("支付结果确认中");
                    }
                }
            }
        });
    }

    /**
     * 获取写卡信息
     */
    private void getWriteCardData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        // val is the card's total after the recharge: the entered quantity plus the value read
        // from the card, so 20 on an empty card gives 20.0. It reads the field at this moment, so
        // the field must still hold the purchased quantity.
        map.put("val", String.valueOf(Arith.
                add(Double.parseDouble(et_amount.getText().toString()), Double.parseDouble(mCardReadInfo.CardVal))));
        map.put("cardInfo", cardInfo);

        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/write", map, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    CardWriteInfo cardWriteInfo = new Gson().fromJson(result.body, CardWriteInfo.class);
                    // Only RetCode 0 stores the write data and starts the write. The password,
                    // offset, length and card image that writeCard uses all come from this RetVal.
                    if (cardWriteInfo.RetCode.equals("0")) {
                        mCardInfo = cardWriteInfo.RetVal;
                        card(WRITE);
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    /**
     * 获取气价
     */
    private void getPriceInfo() {

        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/customer/gasfee/meter/curprice/query", map, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                // The price is shown with two decimals, while the tier values use #.00, so 0.5
                // shows as .50. HasLadderPrice 0 relabels the allowance as the current maximum.
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCurPriceInfo = gson.fromJson(result.body, CurPriceInfo.class);
                    DecimalFormat df = new DecimalFormat("0.00");
                    double gasPrice = Double.parseDouble(mCurPriceInfo.CurPrice);
                    tv_price_value.setText(df.format(gasPrice) + "元/方");
                    // 阶梯
                    tv_ladder_total_amount_value.setText(new DecimalFormat("#.00").
                            format(Double.parseDouble(mCurPriceInfo.LadderAmount)) + "方");
                    tv_ladder_amount_value.setText(new DecimalFormat("#.00").
                            format(Double.parseDouble(mCurPriceInfo.AlowAmount)) + "方");
                    if (mCurPriceInfo.HasLadderPrice.equals("0")) {
                        tv_ladder_amount_text.setText("当前最大可购量");
                    }
                }
            }
        });
    }

    /**
     * 查询卡片信息
     */
    private void getCardDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/ic/read", map, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {

                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(result.body, CardReadInfo.class);

                    // RetCode 1111 is the only accepted result, and it also needs ChargeMode 2 and
                    // an account number on the card equal to this account; only then does
                    // mReadState become true. The other codes just show their dialogs, and
                    // mReadState stays false as handler left it.
                    if (mCardReadInfo.RetCode.equals("1111")) {

                        if (mCardReadInfo.ChargeMode.equals("2") && mCardReadInfo.AccountNo.equals(mGasFeeInfo.accountNo)) {
                            if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                                tv_card_gas_value.setText("0.00方");
                            } else {
                                tv_card_gas_value.setText(new DecimalFormat("#.00").
                                        format(Double.parseDouble(mCardReadInfo.CardVal)) + "方");
                            }
                            mReadState = true;
                            toast("读卡成功");
                        } else {
                            mReadState = false;
                            new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg("非此账户的用户卡").setPositiveButton("我知道了", null).show();
                        }

                    } else if (mCardReadInfo.RetCode.equals("2222")) {

                        new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg("读卡失败！").setPositiveButton("我知道了", null).show();

                    } else if (mCardReadInfo.RetCode.equals("3333")) {

                        new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg("卡号不正确！").setPositiveButton("我知道了", null).show();

                    } else if (mCardReadInfo.RetCode.equals("4444")) {

                        new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg("表号不正确！").setPositiveButton("我知道了", null).show();

                    } else if (mCardReadInfo.RetCode.equals("5555")) {

                        new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg("判卡失败！").setPositiveButton("我知道了", null).show();

                    }
                }
            }
        });
    }

    /**
     * 更新订单状态,成功|失败
     *
     * @param writeFlag
     */
    private void updateTradeState(String writeFlag, final String msg) {
        // writeFlag 0 is sent after a successful write and 1 after a second write failure. When
        // the request succeeds, mReadState is cleared, so the card must be read again before
        // another recharge.
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("tradeType", "1");
        map.put("tradeNo", mTradeNo);
        map.put("writeFlag", writeFlag);
        OkHttpHelper.getInstance().post("http://app.example:8080/gas-api/api/pay/trade/updateTrade", map, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    mReadState = false;
                    new CZCountDialog(CongZiBTCardGasAct_4442_HY.this).builder().setMsg(msg).setPositiveButton("我知道了", null).show();
                }
            }
        });
    }

    /**
     * 操作卡片
     *
     * @param param
     */
    private void operateCard(Map<String, Object> param) {
        // Card commands block their thread while polling for replies, so they run on the pool
        // rather than the main thread.
        ThreadPoolUtils.execute(new sendCommand(param));
    }

    private class sendCommand implements Runnable {

        private Map<String, Object> param = null;

        public sendCommand(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        public void run() {
            // TYPE holds the Integer that card() stored; the base command passed on differs for
            // read and write.
            int type = (int) param.get("TYPE");
            if (type == READ) {
                readCard("010100");
            } else if (type == WRITE) {
                writeCard("010200");
            }
        }

    }

    /***
     * 判卡读卡
     *
     * @param param
     */
    private void readCard(String param) {
        // Sends two read commands that differ only in their fourth byte pair and waits for each
        // reply. Each reply must end with the 4-character status 9000. If both do, they are posted
        // as MESSAGE_READ; otherwise MESSAGE_ERROR is posted with arg1 0 for no reply or 1 for a
        // bad status.
        mList.clear();
        operateCard_4442(param + "00" + CodeFormat.Integer2HexStr(128));
        // Wait loop: sleeps 100 ms per tick until the receiver sets mState or the counter passes
        // MaxCount. The counter is reset on both exits, so the next loop starts from 0.
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 超时一次
            if (mCount > MaxCount) {
                mCount = 0;
                break;
            }
            // 收到数据
            if (mState) {
                mCount = 0;
                break;
            }
            mCount++;
        }
        mState = false;
        Message msg = new Message();


        // Exactly one entry must be present after the first command; any other count goes to the
        // no-data branch.
        if (mList.size() == 1) {
            String status = mList.get(0).substring(mList.get(0).length() - 4,
                    mList.get(0).length());
            if (status.equalsIgnoreCase("9000")) {

                operateCard_4442(param + "80" + CodeFormat.Integer2HexStr(128));
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 超时一次
                    if (mCount > MaxCount) {
                        mCount = 0;
                        break;
                    }
                    // 收到数据
                    if (mState) {
                        mCount = 0;
                        break;
                    }
                    mCount++;
                }
                mState = false;
                // The second reply is appended after the first, so a complete read leaves two
                // entries.
                if (mList.size() == 2) {
                    if (mList
                            .get(1)
                            .substring(mList.get(1).length() - 4,
                                    mList.get(1).length())
                            .equalsIgnoreCase("9000")) {
                        msg.what = MESSAGE_READ;
                        msg.obj = mList;
                    } else {
                        Log.i(TAG, "卡片数据返回错误");
                        msg.what = MESSAGE_ERROR;
                        msg.arg1 = 1;
                    }
                } else {
                    Log.i(TAG, "卡片无数据返回");
                    msg.what = MESSAGE_ERROR;
                    msg.arg1 = 0;
                }
            } else {
                Log.i(TAG, "卡片数据返回错误");
                msg.what = MESSAGE_ERROR;
                msg.arg1 = 1;
            }
        } else {
            Log.i(TAG, "卡片无数据返回");
            msg.what = MESSAGE_ERROR;
            msg.arg1 = 0;
        }
        // Posting to handler moves the result from the pool thread to the main thread, where the
        // views are updated.
        handler.sendMessage(msg);
    }

    /**
     * 写卡操作
     *
     * @param param
     */
    private void writeCard(String param) {

        // mReWrite is cleared here and set again by handler only if this attempt fails. The steps
        // are password check, data write, then a key change when NewPw differs from VerifyPw. Each
        // reply must be exactly 9000, not merely end with it, and each failure posts MESSAGE_ERROR
        // with arg2 1 and arg1 naming the failed step.
        mReWrite = false;
        mList.clear();

        Log.i(TAG, "开始核对卡片密码");
        // The verify command carries the password from the server's write data.
        String verifyCommand = "0103000003" + mCardInfo.VerifyPw;

        operateCard_4442(verifyCommand);
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 超时一次
            if (mCount > MaxCount) {
                mCount = 0;
                break;
            }
            // 收到数据
            if (mState) {
                mCount = 0;
                break;
            }
            mCount++;
        }
        mState = false;
        Message msg = new Message();

        if (!mList.isEmpty()) {
            if (mList.get(0).equalsIgnoreCase("9000")) {

                Log.i(TAG, "核对卡片密码成功");
                mList.clear();

                Log.i(TAG, "开始写入卡片数据");
                String Offset = mCardInfo.Offset;// 写入地址
                String WrLength = CodeFormat.Integer2HexStr(Integer.parseInt(mCardInfo.WrLength));
                // Writes characters 64 to 511 of the server's card image, 448 hex characters, at
                // Offset, with WrLength converted to hex.
                String writeData = mCardInfo.CardInfo.substring(64, 512);
                Log.i(TAG, "卡片数据: " + writeData);
                String writeCommand = "010200" + Offset + WrLength + writeData;

                operateCard_4442(writeCommand);
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 超时一次
                    if (mCount > MaxCount) {
                        mCount = 0;
                        break;
                    }
                    // 收到数据
                    if (mState) {
                        mCount = 0;
                        break;
                    }
                    mCount++;
                }
                mState = false;
                if (!mList.isEmpty()) {
                    if (mList.get(0).equalsIgnoreCase("9000")) {

                        // The key is changed only when the server supplies a new password
                        // different from the one just verified; otherwise the data write alone
                        // counts as success.
                        if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {

                            mList.clear();
                            Log.i(TAG, "开始更新卡片密钥");
                            String changeCommand = "0105000003" + mCardInfo.NewPw;
                            operateCard_4442(changeCommand);
                            while (true) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // 超时一次
                                if (mCount > MaxCount) {
                                    mCount = 0;
                                    break;
                                }
                                // 收到数据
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

                                    msg.what = MESSAGE_WRITE;

                                } else {

                                    Log.i(TAG, "写卡成功,密钥更新失败");

                                    mList.clear();

                                    Log.i(TAG, "开始回滚卡片数据");

                                    // The rollback after a failed key change reuses Offset and
                                    // WrLength but writes the slice of cardInfo captured at read
                                    // time. Its reply is not checked, and the result is reported
                                    // as arg1 4 either way.
                                    String OffsetBac = mCardInfo.Offset;// 写入地址
                                    String WrLengthBac = CodeFormat.Integer2HexStr(Integer.parseInt(mCardInfo.WrLength));
                                    String cardInfoBac = mCardInfo.CardInfo.substring(64, 512);
                                    Log.i(TAG, "卡片数据: " + cardInfoBac);
                                    // 写回读卡时的原始数据
                                    String writeCommandBac = "010200" + OffsetBac + WrLengthBac + cardInfo.substring(64, 512);

                                    operateCard_4442(writeCommandBac);
                                    while (true) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // 超时一次
                                        if (mCount > MaxCount) {
                                            mCount = 0;
                                            break;
                                        }
                                        // 收到数据
                                        if (mState) {
                                            mCount = 0;
                                            break;
                                        }
                                        mCount++;
                                    }

                                    mState = false;

                                    msg.what = MESSAGE_ERROR;
                                    msg.arg1 = 4;
                                    msg.arg2 = 1;

                                }
                            } else {

                                // No reply to the key change also gives arg1 4, but without the
                                // rollback.
                                Log.i(TAG, "写卡成功,密钥更新失败");

                                mList.clear();

                                msg.what = MESSAGE_ERROR;
                                msg.arg1 = 4;
                                msg.arg2 = 1;
                            }

                        } else {

                            Log.i(TAG, "卡片数据写入成功");

                            mList.clear();

                            msg.what = MESSAGE_WRITE;
                        }
                    } else {

                        Log.i(TAG, "卡片数据写入失败");

                        mList.clear();

                        msg.what = MESSAGE_ERROR;
                        msg.arg1 = 3;
                        msg.arg2 = 1;
                    }
                } else {

                    Log.i(TAG, "卡片无数据返回");
                    mList.clear();

                    msg.what = MESSAGE_ERROR;
                    msg.arg1 = 0;
                    msg.arg2 = 1;
                }

            } else {

                Log.i(TAG, "核对卡片密码失败");

                mList.clear();

                msg.what = MESSAGE_ERROR;
                msg.arg1 = 2;
                msg.arg2 = 1;
            }

        } else {

            Log.i(TAG, "卡片无数据返回");

            mList.clear();

            msg.what = MESSAGE_ERROR;
            msg.arg1 = 0;
            msg.arg2 = 1;
        }
        handler.sendMessage(msg);
    }

    private void operateCard_4442(String command) {
        // Every command goes through mBLEAC tagged as a 4442 card; replies come back
        // asynchronously through the FOLLOWWRITE broadcast.
        mBLEAC.setcardrequest(command, Config.CARD_4442);
    }

    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and turns worker results into UI changes and server calls.
            // Each case calls delayCardSend again, balancing the delayCardCancel in card().
            switch (msg.what) {
                case MESSAGE_READ:
                    List<String> list = (List<String>) msg.obj;
                    if (list != null) {
                        // 服务器确认卡片后才算读卡成功
                        mReadState = false;
                        // Drops each reply's last 4 status characters and joins the rest, so
                        // "AB9000" and "CD9000" give "ABCD".
                        cardInfo = list.get(0).substring(0, list.get(0).length() - 4)
                                + list.get(1).substring(0,
                                list.get(1).length() - 4);
                        mBLEAC.delayCardSend();
                        getCardDetail();
                    }
                    break;
                case MESSAGE_WRITE:
                    // Success resets the retry budget, reports writeFlag 0 and clears the entry
                    // and the shown values. The card value is set to 0.00方 rather than read again.
                    mErrCount = 1;
                    mBLEAC.delayCardSend();
                    updateTradeState("0", "写卡成功！");
                    et_amount.setText("");
                    tv_card_gas_value.setText("0.00方");
                    tv_money_value.setText("0.00元");
                    break;
                case MESSAGE_ERROR:
                    mBLEAC.delayCardSend();
                    if (msg.arg2 == 1) {
                        String errMsg = "";
                        mReWrite = true;
                        // arg1 picks the step that failed. mErrCount 1 means this is the first
                        // failure, so the text asks for another tap; otherwise it points to the
                        // service hall.
                        if (msg.arg1 == 0) {
                            if (mErrCount == 1) {
                                errMsg = "卡片无数据返回,请再次点击充值";
                            } else {
                                errMsg = "写卡失败,请到营业厅处理";
                            }
                        } else if (msg.arg1 == 2) {
                            if (mErrCount == 1) {
                                errMsg = "核对卡片密钥错误,请再次点击充值";
                            } else {
                                errMsg = "核对卡片密钥错误,请到营业厅处理";
                            }
                        } else if (msg.arg1 == 3) {
                            if (mErrCount == 1) {
                                errMsg = "写卡失败,请再次点击充值";
                            } else {
                                errMsg = "写卡失败,请到营业厅处理";
                            }
                        } else if (msg.arg1 == 4) {
                            if (mErrCount == 1) {
                                errMsg = "卡片密钥更新失败,请再次点击充值";
                            } else {
                                errMsg = "卡片密钥更新失败,请到营业厅处理";
                            }
                        }
                        // arg1 1 only comes from readCard, so every write error lowers the count.
                        // A first failure goes from 1 to 0 and allows the rewrite in clickView; a
                        // second goes from 0 to -1 and reports writeFlag 1 with the message.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }
                        // 首次失败只提示重写，重写仍失败才上报
                        if (mErrCount >= 0) {
                            toast(errMsg);
                            return;
                        }
                        updateTradeState("1", errMsg);
                        return;
                    }
                    // Read errors arrive with arg2 0 and only show a toast.
                    if (msg.arg1 == 0) {
                        toast("卡片无数据返回");
                        return;
                    }
                    if (msg.arg1 == 1) {
                        toast("卡片数据返回错误");
                        return;
                    }
                    break;
            }
        }
    };

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
