/*
 * Runs a Bluetooth card-reader recharge screen by relaying a prefixed text protocol between the
 * reader and the gas service. Replies from the reader arrive as local broadcasts and pass through
 * the main-thread handler into accessServer. accessServer picks a server call by the reply's
 * two-character prefix, and each server reply is sent back to the reader through
 * mService.sendServerData. The exchange runs handshake, 01, 03, 05 and 71, then card data, card
 * detail and the quota query; after that mReadState allows the charge button to work. A charge
 * runs the request call, fetches the write data, writes it to the card and reports the result.
 * Several fields are set on one step and read on later steps, so this order must hold.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BHResult;
import com.fensavio.mqj.bean.CardReadInfo;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.TradeInfo;
import com.fensavio.mqj.bean.VccUserInfo;
import com.fensavio.mqj.ble.service.BLEService_BH;
import com.fensavio.mqj.libs.dialog.CZCountDialog;
import com.fensavio.mqj.libs.dialog.QCCountDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.receiver.FinishActReceiver;
import com.fensavio.mqj.utils.Arith;
import com.fensavio.mqj.utils.ThreadPoolUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙BH-4442充值
 */
@SuppressLint("HandlerLeak")
public class CongZiBTCardQuanCunAct_4442_BH extends BaseAct {

    /**
     * Filled by the generated ViewBinder from these IDs when ButterKnife.bind runs in loadLayout.
     */
    @Bind(R.id.cz_card_order_tv_no_value)
    TextView tv_no_value;
    @Bind(R.id.cz_card_order_tv_name_value)
    TextView tv_name_value;
    @Bind(R.id.cz_card_order_tv_card_money_text)
    TextView tv_card_money_text;
    @Bind(R.id.cz_card_order_tv_card_money_value)
    TextView tv_card_money_value;
    @Bind(R.id.cz_card_order_tv_count)
    TextView tv_card_order_count;
    @Bind(R.id.cz_card_order_tv_order_money)
    TextView tv_order_money;
    @Bind(R.id.cz_card_order_tv_cz)
    TextView tv_cz;

    private static final String TAG = "CongZiBTCardQuanCunAct_4442_BH";
    private GasFeeInfo mGasFeeInfo;
    private BluetoothDevice mBluetoothDevice;

    /**
     * mDeviceId and mIndex are empty until the reply to an 01 message sets them, and the 03 and 05
     * steps send them back to the server.
     */
    private String mDeviceId = "";
    private String mIndex = "";
    /**
     * Holds the reader's 05 message, which getCardData sends again after the 71 step succeeds.
     * While it is empty, reading stops with a toast.
     */
    private String mUD05 = "";
    private FinishActReceiver mFinishActReceiver;
    /**
     * Set by the GATT connected and disconnected broadcasts. Both the delayed handshake and the
     * charge button check it.
     */
    private boolean mConnect = false;
    /**
     * True only after the quota query succeeds. Reading a new card detail and any successful
     * report set it back to false.
     */
    private boolean mReadState = false;
    /**
     * mReqState becomes true once the prepay request is accepted, and mWriteState once the reader
     * confirms a write with 11. If the link drops while the request is accepted but the write is
     * unconfirmed, restore reports a failed write.
     */
    private boolean mReqState = false;
    private boolean mWriteState = false;
    private CardReadInfo mCardReadInfo;
    private VccUserInfo mVccUserInfo;
    private TradeInfo mTradeInfo;
    /**
     * Card data text from the cardData call. getCardDetail and getWriteCardData both send it.
     */
    private String cardInfo;
    /**
     * Starts at 1 and is set back to 1 after a confirmed write. Each card error other than type 1
     * lowers it by one, and this choice decides between a retry toast and a failure report.
     */
    private int mErrCount = 1;
    private int mState = READ;
    /**
     * Write data returned by ud12_vcc when it starts with 12. writeCard sends it from a pool
     * thread.
     */
    private String UD12;
    private String mTradeNo;

    /**
     * The fee info goes in as a Serializable extra and the device as a Parcelable extra.
     * processLogic reads them back under the same two keys.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo, BluetoothDevice device) {
        Intent intent = new Intent(context, CongZiBTCardQuanCunAct_4442_BH.class);
        intent.putExtra("obj_one", gasFeeInfo);
        intent.putExtra("obj_two", device);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 1.5 second delay gives the bound service time to connect and report GATT_CONNECTED.
        // If mConnect is still false by then, a dialog asks the user to connect the card instead
        // of starting the handshake. This runs on every resume, so returning to the screen starts
        // the handshake again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mConnect) {
                    new QCCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder()
                            .setMsg("请先连接蓝牙卡片！")
                            .setPositiveButton("我知道了", null).show();
                } else {
                    shakeHand();
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 未执行的连接检查不再弹出
        handler.removeCallbacksAndMessages(null);
        // Clearing the flag and the handler queue before unregistering means no late check or
        // message acts on a screen being torn down.
        mConnect = false;
        unregisterReceiver(mFinishActReceiver);

        // The try around the local receiver's unregister ignores any exception it throws.
        // unbindService still runs after it, and mService is then cleared.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUARTStatusChangeReceiver);
        } catch (Exception ignore) {
        }
        unbindService(mServiceConnection);
        mService = null;
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cong_zi_card_order_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("卡片充值");
        // Both extras come from show. mBluetoothDevice must be set before the service connects,
        // because onServiceConnected reads its address.
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBluetoothDevice = getIntent().getParcelableExtra("obj_two");
        // Binding and registering the receiver here starts the connect flow; the view fields must
        // already be bound before loadDatas fills them.
        initService();

        loadDatas();

        // Listens for the custom finish action on the global broadcast bus, and onDestroy
        // unregisters it.
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
        registerReceiver(mFinishActReceiver, intentFilter);
    }

    private void loadDatas() {
        getUserInfo();
    }

    private void shakeHand() {
        // Posts with no parameters. A reply body starting with 70 is handed to the reader as bytes
        // to open the exchange, and an empty reply or any other prefix goes to handFailed.
        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud70", null, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                String result = data.body;
                if (result.isEmpty() || !result.startsWith("70")) {
                    handFailed();
                    return;
                }

                mService.sendServerData(result.getBytes());
            }
        });
    }

    /**
     * Shows the read-failure dialog and then asks the server for reset data to send to the reader.
     */
    private void handFailed() {
        new CZCountDialog(this).builder()
                .setMsg("读卡失败！请联系客服人员")
                .setPositiveButton("我知道了", null).show();
        resetTheCard();
    }

    @SuppressLint("LongLogTag")
    private void accessServer(String result) {
        // An empty string cannot reach here from the handler, which toasts and returns first, but
        // null or empty direct input still stops with a toast.
        if (result == null || result.isEmpty()) {
            toast("链接失败！");
            return;
        }

        // A 7F reply before the card has been read resets the reader. Once mReadState is true, a
        // 7F reply falls through to the last branch and is treated as a write failure instead.
        if (result.startsWith("7F") && !mReadState) {
            resetTheCard();
            toast("读卡失败，请重新链接蓝牙！");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // The reply body is a list: index 0 becomes mIndex, index 1 becomes mDeviceId, and index 2
        // is sent to the reader. A body with fewer than three entries makes get throw.
        if (result.startsWith("01")) {
            map.put("ud01", result);
            OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud02", map, new LoadingCallback<BHResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
                @Override
                public void success(BHResult data) {
                    List<String> body = data.body;
                    mIndex = body.get(0);
                    mDeviceId = body.get(1);

                    mService.sendServerData(body.get(2).getBytes());
                }
            });
        } else if (result.startsWith("03")) {
            // Depends on the 01 step having set mDeviceId and mIndex; before that, both are sent
            // as empty strings.
            map.put("ud03", result);
            map.put("deviceId", mDeviceId);
            map.put("index", mIndex);
            OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud04", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
                @Override
                public void success(StringResult data) {
                    String body = data.body;
                    if (!body.startsWith("04")) {
                        handFailed();
                        return;
                    }

                    mService.sendServerData(body.getBytes());
                }
            });
        } else if (result.startsWith("05")) {
            // Kept in a field because getCardData sends the same 05 message again after the 71
            // step. The log line runs as soon as the post is queued, before any reply arrives.
            mUD05 = result;
            map.put("ud05", mUD05);
            map.put("deviceId", mDeviceId);
            map.put("supplierId", mGasFeeInfo.supplierId);
            OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud06_vcc", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
                @Override
                public void success(StringResult data) {
                    String body = data.body;
                    if (!body.startsWith("06")) {
                        handFailed();
                        return;
                    }

                    mService.sendServerData(body.getBytes());
                }
            });

            Log.i(TAG, "accessServer: UD05发送成功");
        } else if (result.startsWith("71")) {
            map.put("ud71", result);
            OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud71", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
                @Override
                public void success(StringResult data) {
                    String status = data.body;
                    if (status.endsWith("0000")) {
                        getCardData();
                    } else {
                        handFailed();
                    }
                }
            });
        } else if (result.startsWith("11")) {
            Message message = new Message();
            message.what = MESSAGE_WRITE;
            handler.sendMessage(message);
        } else if (result.startsWith("7F")) {
            Message message = new Message();
            message.what = MESSAGE_ERROR;
            message.arg2 = 1;
            message.arg1 = 3;
            handler.sendMessage(message);
        }
    }

    /**
     * Posts an empty map and relays the reply body to the reader unchecked. The same flow serves a
     * failed handshake, a failed step and an early 7F reply.
     */
    private void resetTheCard() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud7e", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @SuppressLint("LongLogTag")
            @Override
            public void success(StringResult data) {
                String ud7e = data.body;
                mService.sendServerData(ud7e.getBytes());
            }
        });
    }

    private void getCardData() {
        // mUD05 is only set by a 05 reply. If a 71 reply came first, reading stops here.
        if (mUD05.isEmpty()) {
            toast("读取失败！");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("ud05", mUD05);
        map.put("deviceId", mDeviceId);

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/cardData", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                // Stored for the later detail and write calls before the detail lookup starts.
                cardInfo = data.body;
                getCardDetail();
            }
        });
    }

    /* 蓝牙服务相关 */
    private BLEService_BH mService;

    private void initService() {
        Intent bindIntent = new Intent(this, BLEService_BH.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // Registered on the local bus, so only broadcasts from inside this app reach the reply
        // handler.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUARTStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((BLEService_BH.LocalBinder) rawBinder).getService();

            // If initialize returns false the screen closes. Otherwise the service connects to the
            // address of the device passed in, and the connected broadcast sets mConnect.
            if (!mService.initialize()) {
                finish();
            } else {
                mService.connect(mBluetoothDevice.getAddress());
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    /**
     * Lists every action the receiver's switch names. An action left out here never reaches
     * onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.datang.uart.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.datang.uart.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.datang.uart.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.datang.uart.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.datang.uart.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction("com.datang.uart.rsp.BATTERY_LEVEL");
        intentFilter.addAction("com.datang.uart.rsp.SET_TIMEOUT");
        intentFilter.addAction("com.datang.uart.rsp.READ_CARD");
        intentFilter.addAction("com.datang.uart.rsp.RESET");
        intentFilter.addAction("com.datang.uart.rsp.CLOSE");
        intentFilter.addAction("com.datang.uart.rsp.POWEROFF");
        intentFilter.addAction("com.datang.uart.rsp.SERVER_DATA");
        return intentFilter;
    }

    private String mLastServerData = "";

    private BroadcastReceiver mUARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            switch (action) {
                case "com.datang.uart.ACTION_GATT_CONNECTED":
                    mConnect = true; // 连接成功
                    break;
                // A dropped link first settles an accepted but unconfirmed transfer through
                // restore, then tells the user. restore needs mTradeInfo, mCardReadInfo and
                // mVccUserInfo, all of which are set once mReqState is true.
                case "com.datang.uart.ACTION_GATT_DISCONNECTED":
                    mConnect = false;
                    if (mReqState && !mWriteState) {
                        restore();
                    }
                    new CZCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder()
                            .setMsg("蓝牙连接已断开！")
                            .setPositiveButton("我知道了", null).show();
                    break;
                case "com.datang.uart.ACTION_GATT_SERVICES_DISCOVERED":
                    // Notifications are turned on once services are found. That is the step before
                    // reader replies can come in as SERVER_DATA broadcasts.
                    mService.enableTXNotification();
                    break;
                case "com.datang.uart.ACTION_DATA_AVAILABLE":
                    final byte[] txValue = intent.getByteArrayExtra("com.datang.uart.EXTRA_DATA_BYTE");
                    break;
                case "com.datang.uart.DEVICE_DOES_NOT_SUPPORT_UART":
                    mService.disconnect();
                    break;
                case "com.datang.uart.rsp.BATTERY_LEVEL":
                    int battery = intent.getIntExtra("com.datang.uart.EXTRA_DATA_INT", 0);
                    break;
                case "com.datang.uart.rsp.SET_TIMEOUT":
                    int timeout = intent.getIntExtra("com.datang.uart.EXTRA_DATA_INT", 0);
                    break;
                case "com.datang.uart.rsp.READ_CARD":
                    final byte[] data = intent.getByteArrayExtra("com.datang.uart.EXTRA_DATA_BYTE");
                    break;
                case "com.datang.uart.rsp.RESET":
                    break;
                case "com.datang.uart.rsp.CLOSE":
                    break;
                case "com.datang.uart.rsp.POWEROFF":
                    break;
                case "com.datang.uart.rsp.SERVER_DATA":
                    String strServerData = "";
                    try {
                        // The bytes are decoded as UTF-8; if decoding fails, the string stays
                        // empty.
                        strServerData = new String(intent.getByteArrayExtra("com.datang.uart.EXTRA_DATA_BYTE"), "UTF-8");
                    } catch (UnsupportedEncodingException ignore) {

                    }
                    // A reply equal to the one before it is dropped, so a repeated broadcast does
                    // not start the same server call twice. Two identical replies in a row are
                    // also handled only once, and the string is kept for the screen's whole life.
                    if (!strServerData.equals(mLastServerData)) {
                        mLastServerData = strServerData;
                        Message message = new Message();
                        message.what = MESSAGE_SERVER;
                        message.obj = strServerData;
                        message.arg1 = 1;
                        // arg1 = 1 is what MESSAGE_SERVER checks before handing the data to
                        // accessServer.
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    };

    /**
     * READ and WRITE are the TYPE values for sendCommand. The MESSAGE_ values are the handler's
     * what codes; READ and MESSAGE_READ share the value 0.
     */
    public static final int WRITE = 1;
    public static final int READ = 0;
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;
    public static final int MESSAGE_SERVER = 3;

    /**
     * Created on the activity's thread, so handleMessage runs on the main thread. The toasts,
     * dialogs and network posts that start here therefore run on the UI thread.
     */
    private Handler handler = new Handler() {
        @SuppressLint("LongLogTag")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    break;
                case MESSAGE_WRITE:
                    // After a confirmed write, the error count is reset and the transfer is
                    // reported as written with writeFlag 0.
                    mErrCount = 1;
                    mWriteState = true;
                    updateTradeState("0", "提气成功！");
                    break;
                case MESSAGE_ERROR:
                    // Each error text is chosen from the count before the decrement. Example:
                    // mErrCount 1 with arg1 3 picks the retry text, the count falls to 0, and
                    // since 0 is not 1 updateTradeState reports writeFlag 1 with that text.
                    if (msg.arg2 == 1) {
                        String result = "";
                        switch (msg.arg1) {
                            case 1:
                                result = "连接错误";
                                break;
                            case 2:
                                if (mErrCount == 1) {
                                    result = "核对卡片密钥错误,请再次点击充值";
                                } else {
                                    result = "核对卡片密钥错误,请到营业厅处理";
                                }
                                break;
                            case 3:
                                if (mErrCount == 1) {
                                    result = "写卡失败,请再次点击充值";
                                } else {
                                    result = "写卡失败,请到营业厅处理";
                                }
                                break;
                            case 4:
                                if (mErrCount == 1) {
                                    result = "卡片密钥更新失败,请再次点击充值";
                                } else {
                                    result = "卡片密钥更新失败,请到营业厅处理";
                                }
                                break;
                        }

                        // Type 1 leaves the count unchanged, so mErrCount stays 1 and the
                        // connection error is only shown as a toast.
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }

                        if (mErrCount == 1) {
                            toast(result);
                        } else {
                            updateTradeState("1", result);
                        }
                    } else {
                        // With arg2 not 1, arg1 1 and 2 only toast; other values do nothing.
                        if (msg.arg1 == 1) {
                            toast("连接错误");
                        } else if (msg.arg1 == 2) {
                            toast("读卡失败");
                        }
                    }
                    break;
                case MESSAGE_SERVER:
                    String serverData = String.valueOf(msg.obj);
                    // Only messages marked with arg1 = 1 by the receiver are forwarded. The empty
                    // check stops a reply that failed to decode.
                    if (msg.arg1 == 1) {
                        if (serverData.equals("")) {
                            toast("UD01:无数据返回");
                            return;
                        }
                        accessServer(serverData);
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.cz_card_order_tv_cz)
    public void clickView(View view) {
        int id = view.getId();
        if (id == R.id.cz_card_order_tv_cz) {
            // The guards run in order: link, confirmed read, quota present, quota not 0. Only a
            // fully read card with quota reaches the request.
            if (!mConnect) {
                new QCCountDialog(this).builder().setMsg("请先连接蓝牙卡片！")
                        .setPositiveButton("我知道了", null).show();
                return;
            }

            if (!mReadState) {
                new CZCountDialog(this).builder().setMsg("请先进行读卡操作！")
                        .setPositiveButton("我知道了", null).show();
                return;
            }

            if (mVccUserInfo == null) {
                new CZCountDialog(this).builder().setMsg("未获取到可提气量！")
                        .setPositiveButton("我知道了", null).show();
                return;
            }

            // Only the literal "0" (case ignored) is caught here, so a value like "0.00" goes on
            // to the request.
            if (mVccUserInfo != null && mVccUserInfo.LimitAmount.equalsIgnoreCase("0")) {
                new CZCountDialog(this).builder().setMsg("无可提气量\ufe0f！")
                        .setPositiveButton("我知道了", null).show();
                return;
            }

            getRequestAmount();
        }
    }

    /**
     * Needs mCardReadInfo and mVccUserInfo from the read flow. The whole quota LimitAmount is
     * asked for as transferAmount.
     */
    private void getRequestAmount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("currentAmount", mCardReadInfo.CardVal);
        map.put("transferAmount", mVccUserInfo.LimitAmount);
        map.put("transferCount", mCardReadInfo.BuyCount);

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/api/vcc/gasfee/meter/prepay/request", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                String code = data.code;

                if (code.equals("00000")) {
                    mReqState = true;
                    Gson gson = new Gson();
                    mTradeInfo = gson.fromJson(data.body, TradeInfo.class);
                    // The target card value is the current balance plus the quota. Example:
                    // LimitAmount "10" and CardVal "2.5" add to 12.5, so "12.5" is sent as val.
                    // Only code 00000 gets this far; any other code leaves mReqState false.
                    String amount = String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal)));
                    getWriteCardData(amount);
                }
            }
        });
    }

    /**
     * Runs on the thread pool with a TYPE entry that is READ or WRITE. The msg field is never
     * assigned.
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
            if (type == READ) { // 读卡
                readCard();
            } else if (type == WRITE) { // 写卡
                writeCard();
            }
        }

        @Deprecated
        private void readCard() {
        }

        /**
         * 写卡
         */
        private void writeCard() {
            // Returns quietly if the service has been unbound or UD12 is empty, so no bytes are
            // sent. UD12 is only set just before card(WRITE) is called.
            if (mService == null || UD12.isEmpty()) return;
            Log.i(TAG, "writeCard: 开始写卡");
            mService.sendServerData(UD12.getBytes());
        }
    }

    /**
     * Wraps the type in a map, because sendCommand reads TYPE from the map and casts it back to
     * int.
     */
    private void card(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("TYPE", type);

        operateCard(map);
    }

    private void operateCard(Map<String, Object> map) {
        ThreadPoolUtils.execute(new sendCommand(map));
    }

    /**
     * amount is the total the card should hold after the write, not the amount added.
     * rechargeCount is the current BuyCount and chargeMode is always sent as "2".
     */
    private void getWriteCardData(String amount) {
        HashMap<String, String> data = new HashMap<>();
        data.put("deviceId", mDeviceId);
        data.put("supplierId", mGasFeeInfo.supplierId);
        data.put("cardInfo", cardInfo);
        data.put("cardNo", mCardReadInfo.CardNo);
        data.put("rechargeCount", mCardReadInfo.BuyCount);
        data.put("val", amount);
        data.put("chargeMode", "2");
        data.put("contentJSON", "");

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/card/ud12_vcc", data, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                boolean status = data.code.equals("00000");
                String result = data.body;

                // Only code 00000 with a body starting with 12 leads to a write. Otherwise nothing
                // is sent to the card and no error is shown.
                if (status && !result.isEmpty() && result.startsWith("12")) {
                    UD12 = result;
                    card(WRITE);
                }
            }
        });
    }

    private void getUserInfo() {
        // Fills only the account number and name from the fee info passed in. Card values are
        // filled later by getQueryAmount.
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    private void getCardDetail() {
        // 服务器确认卡片后才算读卡成功
        mReadState = false;
        // Sends supplierId and the cardInfo stored by getCardData.
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("cardInfo", cardInfo);

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/ic/read", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                boolean status = data.code.equals("00000");

                if (status) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(data.body, CardReadInfo.class);

                    // Only RetCode 1111 goes on to the quota query. 2222 to 5555 each show their
                    // own dialog, and any other code does nothing.
                    if (mCardReadInfo.RetCode.equals("1111")) {
                        getQueryAmount();
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder()
                                .setMsg("读卡失败！")
                                .setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder()
                                .setMsg("卡号不正确！")
                                .setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("4444")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder()
                                .setMsg("表号不正确！")
                                .setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("5555")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder()
                                .setMsg("判卡失败！")
                                .setPositiveButton("我知道了", null).show();
                    }
                }
            }
        });
    }

    /**
     * Uses the card number, balance and buy count just parsed in getCardDetail, and the stored
     * reply becomes mVccUserInfo for the charge step.
     */
    private void getQueryAmount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("currentAmount", mCardReadInfo.CardVal);
        map.put("transferCount", mCardReadInfo.BuyCount);

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/api/vcc/gasfee/meter/prepay/query", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                String code = data.code;

                if (code.equals("00000")) {
                    Gson gson = new Gson();
                    mVccUserInfo = gson.fromJson(data.body, VccUserInfo.class);

                    // 气量格式化
                    if (mCardReadInfo.ChargeMode.equals("2")) {
                        // ChargeMode "2" labels the balance in cubic metres, and any other mode
                        // labels it in yuan. "#.00" would print 0 as ".00", so zero is written out
                        // as "0.00"; 12.5 becomes "12.50".
                        if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                            tv_card_money_value.setText("0.00方");
                        } else {
                            tv_card_money_value.setText(new DecimalFormat("#.00").format(Double.parseDouble(mCardReadInfo.CardVal)) + "方");
                        }
                    } else {
                        if (Double.parseDouble(mCardReadInfo.CardVal) == 0) {
                            tv_card_money_value.setText("0.00元");
                        } else {
                            tv_card_money_value.setText(new DecimalFormat("#.00").format(Double.parseDouble(mCardReadInfo.CardVal)) + "元");
                        }
                    }

                    if (Double.parseDouble(mVccUserInfo.LimitAmount) == 0) {
                        tv_order_money.setText("可提气量0.00m³");
                    } else {
                        tv_order_money.setText("可提气量" + new DecimalFormat("#.00").format(Double.parseDouble(mVccUserInfo.LimitAmount)) + "m³");
                    }

                    // Set last, so the charge button works only after the balance and quota are
                    // both shown.
                    mReadState = true;
                    toast("读卡成功");
                }
            }
        });

    }

    /**
     * state "0" reports a confirmed write, and "1" (from the error path) reports a failed one. On
     * code 00000 all three flags clear, so a new read is needed before another charge.
     */
    private void updateTradeState(String state, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("tradeNo", mTradeInfo.tradeNo);
        map.put("lastAmount", mCardReadInfo.CardVal);
        // currentAmount repeats the sum used for the write, and transferCount is BuyCount plus
        // one. Example: BuyCount "3" gives "4", and a non-numeric BuyCount makes parseInt throw.
        map.put("currentAmount", String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal))));
        map.put("transferCount", String.valueOf(Integer.parseInt(mCardReadInfo.BuyCount) + 1));
        map.put("writeFlag", state);

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/api/vcc/gasfee/meter/prepay/report", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                String code = data.code;

                if (code.equals("00000")) {
                    mReadState = false;
                    mReqState = false;
                    mWriteState = false;
                    new QCCountDialog(CongZiBTCardQuanCunAct_4442_BH.this).builder().setMsg(msg)
                            .setPositiveButton("我知道了", null).show();
                }
            }
        });

    }

    /**
     * Sends the same report as updateTradeState with writeFlag fixed at "1" and shows no dialog.
     * It is only called on disconnect, when a request was accepted but no 11 confirmation arrived.
     */
    private void restore() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("tradeNo", mTradeInfo.tradeNo);
        map.put("lastAmount", mCardReadInfo.CardVal);
        map.put("currentAmount", String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal))));
        map.put("transferCount", String.valueOf(Integer.parseInt(mCardReadInfo.BuyCount) + 1));
        map.put("writeFlag", "1");

        OkHttpHelper.getInstance().post("http://app.gasservice.example:8080/service-api/api/vcc/gasfee/meter/prepay/report", map, new LoadingCallback<StringResult>(CongZiBTCardQuanCunAct_4442_BH.this, true, null) {
            @Override
            public void success(StringResult data) {
                String code = data.code;

                if (code.equals("00000")) {
                    mReadState = false;
                    mReqState = false;
                    mWriteState = false;
                }
            }
        });
    }

    /**
     * Returns this activity as the screen the base class uses.
     */
    @Override
    protected BaseAct getAct() {
        return this;
    }
}
