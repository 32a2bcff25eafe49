/*
 * Drives one gas top-up through a Bluetooth card reader. It opens the pass-through service for the
 * device it was started with, reads the whole card after connecting, and has the server decode
 * that dump and return the volume available to draw. Pressing the top-up button asks the server
 * for a trade, fetches the data to write, writes it on a pool thread, and reports the outcome with
 * a success or failure flag. Four boolean flags track connection, read, request and write
 * progress, and they gate the button and the disconnect handler. A report that succeeds clears the
 * three progress flags, so the next top-up must start from a fresh read.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.broadstar.blecardsdk.BleReader;
import com.broadstar.blecardsdk.LogicCard;
import com.broadstar.blecardsdk.ServiceManager;
import com.google.gson.Gson;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.CardInfo;
import com.fensavio.mqj.bean.CardReadInfo;
import com.fensavio.mqj.bean.CardWriteInfo;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.Trade;
import com.fensavio.mqj.bean.TradeInfo;
import com.fensavio.mqj.bean.VccUserInfo;
import com.fensavio.mqj.ble.manager.BTCardManager;
import com.fensavio.mqj.libs.dialog.CZCountDialog;
import com.fensavio.mqj.libs.dialog.QCCountDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.receiver.FinishActReceiver;
import com.fensavio.mqj.utils.Arith;
import com.fensavio.mqj.utils.CodeFormat;
import com.fensavio.mqj.utils.ThreadPoolUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CongZiBTCardQuanCunAct_4442_BXD extends BaseAct {
    private CardReadInfo mCardReadInfo;
    private GasFeeInfo mGasFeeInfo;
    private VccUserInfo mVccUserInfo;
    private TradeInfo mTradeInfo;
    private CardInfo mCardInfo;
    private FinishActReceiver mFinishActReceiver;
    /**
     * Set when the device connects and cleared on disconnect or destroy. clickView refuses to
     * start a top-up while this is false.
     */
    private boolean mConnect = false;
    /**
     * True once a card dump has come back from the reader. It is cleared after a successful
     * report, so a second top-up needs a new read.
     */
    private boolean mReadState = false;
    /**
     * True once the server has accepted a top-up request and issued a trade. If mWriteState is
     * still false when the device disconnects, the trade is reported as failed through restore.
     */
    private boolean mReqState = false;
    /**
     * Set when the card write ends in a state treated as success. This keeps a later disconnect
     * from reporting that trade as failed.
     */
    private boolean mWriteState = false;
    public static double mTotal;
    public static ArrayList<Trade> mQuanCunList = new ArrayList<>();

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

    // 蓝牙卡类
    private BluetoothDevice mBluetoothDevice;
    /**
     * Created only in the successful service-init callback, and both card operations go through
     * it.
     */
    private BTCardManager mCardManager;
    private ServiceManager mServiceManager;
    private BleReader reader;
    private LogicCard card;
    /**
     * Raw dump from the last successful read. It is sent to the server for decoding and for
     * building write data, and its characters 64 to 511 are written back if changing the password
     * fails.
     */
    private String cardInfo;
    private Timer mTimer;
    /**
     * Countdown for the pause before reading. The timer lowers it once a second, and cancelTimer
     * puts it back to 4.
     */
    private int mCount = 4;
    /**
     * READ and WRITE select the operation handed to the worker; the MESSAGE_ codes tell mHandler
     * how that operation ended.
     */
    public static final int READ = 0;
    public static final int WRITE = 1;
    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_ERROR = 2;

    /**
     * Starts this screen with the account data and the device under the extra keys that
     * processLogic reads back. Both must be present, because later steps dereference them without
     * a null check.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo, BluetoothDevice device) {
        Intent intent = new Intent(context, CongZiBTCardQuanCunAct_4442_BXD.class);
        intent.putExtra("obj_one", gasFeeInfo);
        intent.putExtra("obj_two", device);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        // Views are bound right after inflating, so the fields exist before processLogic fills
        // them.
        setContentView(R.layout.cong_zi_card_order_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("燃气圈存");
        // The extras are read before initService, which needs the device, and before loadDatas,
        // which shows the account fields.
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        mBluetoothDevice = getIntent().getParcelableExtra("obj_two");
        initService();
        loadDatas();
        // The receiver is registered for this action here and unregistered in onDestroy, so the
        // two calls must stay paired.
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("XF_FINISH_ACTIVITY_QC_CONG_ZI");
        registerReceiver(mFinishActReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishActReceiver);
        // mConnect is dropped before the service closes, so any later click is refused as
        // unconnected.
        mConnect = false;
        mServiceManager.close();
    }

    private void loadDatas() {
        getUserInfo();
    }

    /**
     * Shows a reading indicator and restarts a one-second timer. Ticks at 0, 1, 2 and 3 seconds
     * send 3, 2, 1 and 0 to handler. Only the 0 message, about three seconds after connecting,
     * triggers the card read.
     */
    private void delay() {
        showOtherLoading("读卡中");
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCount > 0) {
                    mCount-- ;
                    handler.sendEmptyMessage(mCount);
                } else {
                    // Reached only if a tick fires after mCount hit 0 but before handler has
                    // cancelled the timer.
                    cancelTimer();
                }
            }
        }, 0, 1000);
    }

    /**
     * Resetting mCount here lets the next delay count down from 4 again. With no timer running,
     * the count is left as it is.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCount = 4;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timer is cancelled first so no further ticks arrive, then the read starts on a
            // worker. The indicator is hidden at once, before the read finishes.
            if (msg.what == 0) {
                cancelTimer();
                getCardInfo();
                hideOtherLoading();
            }
        }
    };

    private void getUserInfo() {
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    private void getCardInfo() {
        card(READ);
    }

    // 蓝牙透传服务初始化
    private void initService() {
        // Each callback body runs through runOnUiThread, so fields and dialogs are only touched on
        // the main thread.
        mServiceManager = new ServiceManager(this, mBluetoothDevice);
        mServiceManager.setCallback(new ServiceManager.Callback() {
            @Override
            public void onServiceInited(final boolean isSuccess) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            // The reader, logical card and manager are built in this order, and
                            // BTCardManager.getInstance receives the new card object each time the
                            // service starts.
                            reader = mServiceManager.getBleReader();
                            card = new LogicCard(reader);
                            mCardManager = BTCardManager.getInstance(card);
                        } else {
                            new QCCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                                    .setMsg("透传服务初始化失败！")
                                    .setPositiveButton("我知道了", null).show();
                        }
                    }
                });
            }

            @Override
            public void onDeviceConnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A connection starts the delayed read by itself; the user never triggers
                        // the read directly.
                        mConnect = true;
                        delay();
                    }
                });
            }

            @Override
            public void onDeviceDisconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnect = false;
                        // A trade the server accepted but whose card write was not confirmed is
                        // reported as failed before the service is closed.
                        if (mReqState && !mWriteState) {
                            restore();
                        }
                        mServiceManager.close();
                        new QCCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                                .setMsg("蓝牙连接已断开！")
                                .setPositiveButton("我知道了", null).show();
                    }
                });
            }
        });
        mServiceManager.initService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_left:
                finishWithOutAnim();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.cz_card_order_tv_cz})
    public void clickView(View v) {
        // Checks run in order: connection, completed read, fetched available volume, then a
        // non-zero amount. The first check that fails shows its dialog and stops. The zero test
        // compares the text with "0", ignoring case.
        switch (v.getId()) {
            case R.id.cz_card_order_tv_cz:
                if (!mConnect) {
                    new QCCountDialog(this).builder()
                            .setMsg("请先连接蓝牙卡片！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                if (!mReadState) {
                    new CZCountDialog(this).builder()
                            .setMsg("请先进行读卡操作！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                } else if (mVccUserInfo == null) {
                    new CZCountDialog(this).builder()
                            .setMsg("未获取到可提气量！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                } else if (mVccUserInfo != null && mVccUserInfo.LimitAmount.equalsIgnoreCase("0")) {
                    new CZCountDialog(this).builder()
                            .setMsg("无可提气量\ufe0f！")
                            .setPositiveButton("我知道了", null).show();
                    return;
                }
                // All checks passed, so the server is asked for a trade, which leads on to
                // fetching write data and writing the card.
                getRequestAmount();
                break;
            default:
                break;
        }
    }

    // 0 读卡 1 写卡
    private void card(int type) {
        // The type travels in a map under the key TYPE and is unboxed in sendCommand.run.
        Map<String, Object> map = new HashMap<>();
        map.put("TYPE", type);
        operateCard(map);
    }

    private void operateCard(Map<String, Object> map) {
        // Card I/O runs on a pool thread, and its results come back to the main thread through
        // mHandler.
        ThreadPoolUtils.execute(new sendCommand(map));
    }

    /**
     * Worker for one card operation. It dispatches on TYPE, calls the card manager synchronously
     * and posts one message to mHandler per run.
     */
    private class sendCommand implements Runnable {
        private Map<String, Object> param = null;
        private Message msg = null;

        public sendCommand(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        public void run() {
            // A TYPE other than READ or WRITE does nothing and posts no message.
            int type = (int) param.get("TYPE");
            if (type == READ) {
                readCard();
            } else if (type == WRITE) {
                writeCard();
            }
        }

        private void readCard() {
            msg = new Message();
            String strCardInfo = mCardManager.readAllCard();
            // A reply of "1" or "2" is an error code rather than a dump. arg2 stays 0, so mHandler
            // shows a toast instead of reporting a trade.
            if (strCardInfo.equals("1") || strCardInfo.equals("2")) {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = Integer.parseInt(strCardInfo);
            } else {
                msg.what = MESSAGE_READ;
                // The dump is stored before the message is sent, so getCardDetail finds it when
                // the message is handled.
                cardInfo = strCardInfo;
            }
            mHandler.sendMessage(msg);
        }

        private void writeCard() {
            Message msg = new Message();
            // The write steps are: check the current password, write the region, then change the
            // password if the server supplied a different one. A non-zero result at a step ends
            // the chain, except where the write-back below turns it into a success.
            int checkPwResult = mCardManager.checkPW(mCardInfo.VerifyPw);
            if (checkPwResult == 0) {
                // Offset is hex text converted by CodeFormat, the length is decimal text, and the
                // data is characters 64 to 511 of the server's card image.
                int writeResult = mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset),
                        Integer.parseInt(mCardInfo.WrLength),
                        mCardInfo.CardInfo.substring(64, 512));
                if (writeResult == 0) {
                    if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                        int changePwResult = mCardManager.changePW(mCardInfo.NewPw);
                        if (changePwResult == 0) {
                            // The write and the password change both succeeded.
                            msg.what = MESSAGE_WRITE;
                        } else if (mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset),
                                Integer.parseInt(mCardInfo.WrLength),
                                cardInfo.substring(64, 512)) != 0) {
                            // 写回原卡数据也失败时卡上已是新气量，按写卡成功上报
                            msg.what = MESSAGE_WRITE;
                        } else {
                            // The password change failed but the original data was written back,
                            // so the trade is reported as failed with code 4.
                            msg.what = MESSAGE_ERROR;
                            msg.arg1 = 4;
                            msg.arg2 = 1;
                        }
                    } else {
                        // The old and new passwords match, so no change is needed after a good
                        // write.
                        msg.what = MESSAGE_WRITE;
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                    // The manager's write result is passed on as the error code. mHandler has
                    // texts only for 1 to 4; any other value reports with an empty message.
                    msg.arg1 = writeResult;
                    msg.arg2 = 1;
                }
            } else {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = checkPwResult;
                msg.arg2 = 1;
            }
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and moves the flow on: a read leads to server decoding, a
            // write to a success report, and an error to a failure report or a toast.
            switch (msg.what) {
                case MESSAGE_READ:
                    mReadState = true;
                    getCardDetail();
                    break;
                case MESSAGE_WRITE:
                    mWriteState = true;
                    updateTradeState("0", "提气成功！");
                    break;
                case MESSAGE_ERROR:
                    // arg2 of 1 marks errors from the write path, which must be reported against
                    // the trade; read errors only show a toast.
                    if (msg.arg2 == 1) {
                        String errMsg = "";
                        switch (msg.arg1) {
                            case 1:
                                errMsg = "连接错误";
                                break;
                            case 2:
                                errMsg = "核对卡片密钥错误";
                                break;
                            case 3:
                                errMsg = "写卡失败";
                                break;
                            case 4:
                                errMsg = "卡片密钥更新失败";
                                break;
                            // An unknown code leaves errMsg empty, but the failure is still
                            // reported.
                            default:
                                break;
                        }
                        updateTradeState("1", errMsg);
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
     * 读卡
     */
    private void getCardDetail() {
        // Sends the raw dump for decoding. Only RetCode "1111" continues to the volume query, and
        // the other listed codes show their own dialog. Any other code, or a result code other
        // than "00000", ends the flow without a message.
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/ic/read", map, new LoadingCallback<StringResult>(this, true, null) {

            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(result.body, CardReadInfo.class);
                    if (mCardReadInfo.RetCode.equals("1111")) {
                        getQueryAmount();
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                                .setMsg("读卡失败！")
                                .setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                                .setMsg("卡号不正确！")
                                .setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("4444")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                                .setMsg("表号不正确！")
                                .setPositiveButton("我知道了", null).show();
                    } else if (mCardReadInfo.RetCode.equals("5555")) {
                        new CZCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                                .setMsg("判卡失败！")
                                .setPositiveButton("我知道了", null).show();
                    }
                }
            }
        });
    }

    /**
     * 可提气量查询接口
     */
    private void getQueryAmount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        // The card number, current card value and purchase count decoded from the card are sent
        // along with the account.
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("currentAmount", mCardReadInfo.CardVal);
        map.put("transferCount", mCardReadInfo.BuyCount);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/query", map, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    // mVccUserInfo is stored before anything is displayed, so clickView can check
                    // LimitAmount afterwards.
                    mVccUserInfo = gson.fromJson(result.body, VccUserInfo.class);
                    // ChargeMode "2" shows the card value in cubic metres (方); any other mode
                    // shows it in yuan. "#.00" prints zero as ".00", so zero is written out in
                    // full, while 12.5 shows as 12.50.
                    if (mCardReadInfo.ChargeMode.equals("2")) {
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
                    // The same zero rule applies to the available volume line.
                    if (Double.parseDouble(mVccUserInfo.LimitAmount) == 0) {
                        tv_order_money.setText("可提气量0.00m³");
                    } else {
                        tv_order_money.setText("可提气量" + new DecimalFormat("#.00").format(Double.parseDouble(mVccUserInfo.LimitAmount)) + "m³");
                    }
                    toast("读卡成功");
                }
            }
        });
    }

    /**
     * 可提气量请求接口
     */
    private void getRequestAmount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("currentAmount", mCardReadInfo.CardVal);
        // The whole available amount is requested, so there is no partial top-up.
        map.put("transferAmount", mVccUserInfo.LimitAmount);
        map.put("transferCount", mCardReadInfo.BuyCount);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/request", map, new LoadingCallback<StringResult>(this, true, null) {

            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    // mReqState is set before the write data is fetched, so a disconnect from here
                    // on reports the trade as failed.
                    mReqState = true;
                    Gson gson = new Gson();
                    mTradeInfo = gson.fromJson(result.body, TradeInfo.class);
                    // The target card value is the available amount plus the current card value,
                    // added with Arith.add and passed as text. For example, an available 12.5 and
                    // a card value of 3 target 15.5.
                    getWriteCardData(String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal))));
                }
            }
        });
    }

    /**
     * 获取写卡数据
     */
    private void getWriteCardData(String val) {
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        // The server builds the new card image from the last dump, the card number, the purchase
        // count and the target value. Charge mode is always sent as "2".
        map.put("cardInfo", cardInfo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("rechargeCount", mCardReadInfo.BuyCount);
        map.put("val", val);
        map.put("chargeMode", "2");
        map.put("contentJSON", "");
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/ic/vcc/write", map, new LoadingCallback<StringResult>(this, true, null) {

            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    CardWriteInfo cardWriteInfo = gson.fromJson(result.body, CardWriteInfo.class);
                    // Only RetCode "0" hands the write data to the worker; any other code stops
                    // without a report.
                    if (cardWriteInfo.RetCode.equals("0")) {
                        mCardInfo = cardWriteInfo.RetVal;
                        card(WRITE);
                    }
                }
            }
        });
    }

    /**
     * @param writeFlag 0 成功 1 失败
     * @param msg       结果
     */
    private void updateTradeState(String writeFlag, final String msg) {
        // Reports the trade outcome with the previous card value, the target value computed as in
        // getRequestAmount, and the purchase count plus one, so 7 becomes 8. On success the three
        // progress flags are cleared and the given message is shown.
        HashMap<String, String> map = new HashMap<>();
        map.put("supplierId", mGasFeeInfo.supplierId);
        map.put("accountNo", mGasFeeInfo.accountNo);
        map.put("cardNo", mCardReadInfo.CardNo);
        map.put("tradeNo", mTradeInfo.tradeNo);
        map.put("lastAmount", mCardReadInfo.CardVal);
        map.put("currentAmount", String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal))));
        map.put("transferCount", String.valueOf(Integer.parseInt(mCardReadInfo.BuyCount) + 1));
        map.put("writeFlag", writeFlag);
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/report", map, new LoadingCallback<StringResult>(this, true, null) {

            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    mReadState = false;
                    mReqState = false;
                    mWriteState = false;
                    new QCCountDialog(CongZiBTCardQuanCunAct_4442_BXD.this).builder()
                            .setMsg(msg)
                            .setPositiveButton("我知道了", null).show();
                }
            }
        });
    }

    /**
     * Sends the same report as updateTradeState with flag "1", called from the disconnect handler.
     * It shows no dialog and only clears the progress flags on success.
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
        OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/report", map, new LoadingCallback<StringResult>(this, true, null) {

            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    mReadState = false;
                    mReqState = false;
                    mWriteState = false;
                }
            }
        });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
