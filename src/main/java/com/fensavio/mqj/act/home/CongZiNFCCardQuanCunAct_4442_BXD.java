/*
 * Tops up a gas card read through the phone's NFC with the amount the user is allowed to draw.
 * Each tapped card is read on a pool thread by sendCommand, and handler brings the result back to
 * the main thread. There a chain of HTTP posts runs: getCardDetail validates the card,
 * getQueryAmount fetches the drawable amount, a button press runs getRequestAmount to open a
 * trade, and getWriteCardData fetches the data to write. That data is written on the pool thread,
 * and updateTradeState reports the outcome. Fields such as cardInfo, mCardReadInfo, mVccUserInfo,
 * mTradeInfo and mCardInfo carry results between these steps, so each step must have run before
 * the next one reads them.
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
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.broadstar.nfccardsdk.LogicCard;
import com.broadstar.nfccardsdk.NfcReader;
import com.broadstar.nfccardsdk.exception.ReaderException;
import com.google.gson.Gson;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.CardInfo;
import com.fensavio.mqj.bean.CardReadInfo;
import com.fensavio.mqj.bean.CardWriteInfo;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.TradeInfo;
import com.fensavio.mqj.bean.VccUserInfo;
import com.fensavio.mqj.libs.dialog.CZCountDialog;
import com.fensavio.mqj.libs.dialog.QCCountDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.nfc.manager.NFCCardManager;
import com.fensavio.mqj.receiver.FinishActReceiver;
import com.fensavio.mqj.utils.Arith;
import com.fensavio.mqj.utils.CodeFormat;
import com.fensavio.mqj.utils.ThreadPoolUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CongZiNFCCardQuanCunAct_4442_BXD extends BaseAct {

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

    private NfcReader nfcReader;

    private LogicCard card;

    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;

    public static IntentFilter[] FILTERS;

    public static String[][] TECHLISTS;

    static {
        // Each inner array of TECHLISTS is one alternative, so a tag that exposes either IsoDep or
        // NfcA matches. The IntentFilter constructor that takes a MIME type declares
        // MalformedMimeTypeException, which is why this setup sits in a try block.
        try {
            TECHLISTS = new String[][]{{IsoDep.class.getName()}, {NfcA.class.getName()}};
            FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
        } catch (Exception e) {
        }
    }

    private IsoDep isodep;

    private FinishActReceiver mFinishActReceiver;

    public static final int MESSAGE_READ = 0;

    public static final int MESSAGE_WRITE = 1;

    public static final int MESSAGE_ERROR = 2;

    public static final int READ = 0;

    public static final int WRITE = 1;

    private NFCCardManager mCardManager;

    /**
     * True only after the server has accepted the last read and returned the drawable amount.
     * clickView refuses to go on while it is false.
     */
    private boolean mReadState = false;

    /**
     * Set after a failed write, so the next button press repeats the card write with the same
     * server data instead of opening a new trade.
     */
    private boolean mReWrite = false;

    /**
     * Retry budget for write failures other than connection errors. It starts at 1, drops to 0
     * after the first failure (the user is told to press again) and to -1 after the second (the
     * trade is reported as failed). A successful write resets it to 1.
     */
    private int mErrCount = 1;

    private GasFeeInfo mGasFeeInfo;

    private VccUserInfo mVccUserInfo;

    private CardReadInfo mCardReadInfo;

    private CardInfo mCardInfo;

    private TradeInfo mTradeInfo;

    public static double mTotal;

    /**
     * Raw card contents from the last read. It is written on the pool thread, then sent to the
     * server and also used as the rollback source in writeCard.
     */
    private String cardInfo;

    /**
     * Starts the screen with the fee record under the "obj_one" extra, which processLogic reads
     * back; without that extra the screen only shows an error dialog.
     */
    public static void show(Context context, GasFeeInfo gasFeeInfo) {
        Intent intent = new Intent(context, CongZiNFCCardQuanCunAct_4442_BXD.class);
        intent.putExtra("obj_one", gasFeeInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nfcAdapter stays null until initService runs, and initService runs only when fee data is
        // present. While the activity is resumed, tags are delivered to this activity.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch has to be switched off before the activity leaves the foreground,
        // matching the enable in onResume.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if processLogic got past the fee-data check, hence the null
        // test.
        if (mFinishActReceiver != null) {
            unregisterReceiver(mFinishActReceiver);
        }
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
    protected BaseAct getAct() {
        return this;
    }

    @Override
    protected void processLogic() {
        setTopTitle("卡片充值");
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        // Without fee data, loadDatas and initService are skipped and the receiver is never
        // registered, so nfcAdapter stays null and every button press ends at the "no NFC support"
        // dialog.
        if (mGasFeeInfo == null) {
            new CZCountDialog(this).builder().setMsg("此页面无法与卡片通讯！").setPositiveButton("我知道了", null).show();
            return;
        } else {
            new CZCountDialog(this).builder().setMsg("请把NFC燃气卡贴在手机后背！").setPositiveButton("我知道了", null).show();
            loadDatas();
            initService();
        }
        mFinishActReceiver = new FinishActReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("XF_FINISH_ACTIVITY_QC_CONG_ZI");
        registerReceiver(mFinishActReceiver, intentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Also called directly from initService with the launch intent. show() puts no tag in that
        // intent, so the first call finds none and returns.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            isodep = IsoDep.get(tag);
            if (isodep != null) {
                // One reader is kept for the life of the screen; a new tap only swaps in the new
                // IsoDep connection.
                if (nfcReader == null) {
                    nfcReader = new NfcReader(isodep);
                } else {
                    nfcReader.setIsoDep(isodep);
                }
                try {
                    // If the reset fails, the tap is ignored and no read starts, so the user has
                    // to tap the card again.
                    nfcReader.reset();
                } catch (ReaderException e) {
                    e.printStackTrace();
                    return;
                }
                // The LogicCard and its manager are built on the first tap only. They keep using
                // the same reader, whose IsoDep was just replaced.
                if (card == null) {
                    card = new LogicCard(nfcReader);
                    mCardManager = NFCCardManager.getInstance(card);
                }
                //每次贴卡都读卡
                getCardInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_rl_left) {
            finishWithOutAnim();
        }
    }

    @OnClick({R.id.cz_card_order_tv_cz})
    public void clickView(View v) {
        if (v.getId() == R.id.cz_card_order_tv_cz) {
            // The checks run in this order: NFC present, NFC switched on, a card tapped, the read
            // confirmed by the server, and a drawable amount other than the literal text "0".
            if (nfcAdapter == null) {
                new CZCountDialog(this).builder().setMsg("设备不支持NFC功能！").setPositiveButton("我知道了", null).show();
                return;
            }
            if (!nfcAdapter.isEnabled()) {
                new CZCountDialog(this).builder().setMsg("请开启NFC功能！").setPositiveButton("我知道了", null).show();
                return;
            }
            if (isodep == null) {
                toast("请重新贴卡");
                return;
            }
            if (!mReadState) {
                new CZCountDialog(this).builder().setMsg("请先进行读卡操作！").setPositiveButton("我知道了", null).show();
                return;
            }
            if (mVccUserInfo != null) {
                if (mVccUserInfo.LimitAmount.equalsIgnoreCase("0")) {
                    new CZCountDialog(this).builder().setMsg("无可提气量\ufe0f！").setPositiveButton("我知道了", null).show();
                    return;
                }
            }
            // After a failed write, the same server data is written again without opening a new
            // trade. Once mErrCount has fallen below zero, this branch does nothing.
            if (mReWrite) {
                if (mErrCount >= 0) {
                    card(WRITE);
                }
            } else {
                getRequestAmount();
            }

        }
    }

    private void loadDatas() {
        //获取用户数据
        getUserInfo();
    }

    private void getCardInfo() {
        card(READ);
    }

    private void getUserInfo() {
        tv_no_value.setText(mGasFeeInfo.accountNo);
        tv_name_value.setText(mGasFeeInfo.userName);
    }

    private void initService() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        onNewIntent(getIntent());
    }

    /**
     * Wraps the operation type in a map and runs it on the pool thread. READ and WRITE are the
     * only types that sendCommand acts on.
     */
    private void card(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("TYPE", type);
        operateCard(map);
    }

    private void operateCard(Map<String, Object> paramMap) {
        ThreadPoolUtils.execute(new sendCommand(paramMap));
    }

    /**
     * Runs one card operation off the main thread. READ and WRITE each end by sending one message
     * to handler, since views may only be touched on the main thread.
     */
    private class sendCommand implements Runnable {
        private Map<String, Object> param = null;
        private Message msg = null;

        public sendCommand(Map<String, Object> paramMap) {
            param = paramMap;
        }

        @Override
        public void run() {
            int type = (int) param.get("TYPE");
            switch (type) {
                case READ:
                    readCard();
                    break;

                case WRITE:
                    writeCard();
                    break;

                default:
                    break;
            }
        }

        // 读取卡
        private void readCard() {

            msg = new Message();
            String result = mCardManager.readAllCard();
            // readAllCard reports failure as the text "1" or "2". arg2 stays 0, so the read branch
            // of MESSAGE_ERROR turns these into "connection error" or "read failed".
            if (result.equals("1") || result.equals("2")) {
                msg.what = MESSAGE_ERROR;
                msg.arg1 = Integer.parseInt(result);
            } else {
                msg.what = MESSAGE_READ;
                cardInfo = result;
            }
            handler.sendMessage(msg);
        }

        private void writeCard() {
            // Cleared before the attempt, so that only a new failure sets it again in the handler.
            mReWrite = false;
            msg = new Message();
            // The card key must verify before anything is written. A non-zero code is passed to
            // the handler as arg1.
            int result = mCardManager.checkPW(mCardInfo.VerifyPw);
            if (result == 0) {
                // Writes characters 64 to 511 (448 characters) of the server's card image at
                // Offset as converted by CodeFormat.hexStr2Int, using WrLength as the length.
                int write_result = mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset), Integer.parseInt(mCardInfo.WrLength), mCardInfo.CardInfo.substring(64, 512));
                if (write_result == 0) {
                    // The key is changed only when the server returned a different new key.
                    if (!mCardInfo.VerifyPw.equalsIgnoreCase(mCardInfo.NewPw)) {
                        int pw_result = mCardManager.changePW(mCardInfo.NewPw);
                        if (pw_result == 0) {
                            msg.what = MESSAGE_WRITE;
                        } else {
                            //写数据回滚
                            mCardManager.writeCard(CodeFormat.hexStr2Int(mCardInfo.Offset), Integer.parseInt(mCardInfo.WrLength), cardInfo.substring(64, 512));
                            // By this point the same range has been written back from the earlier
                            // read in cardInfo. Code 4 marks a failed key change.
                            msg.what = MESSAGE_ERROR;
                            msg.arg1 = 4;
                            msg.arg2 = 1;
                        }
                    } else {
                        msg.what = MESSAGE_WRITE;
                    }
                } else {
                    msg.what = MESSAGE_ERROR;
                    msg.arg1 = write_result;
                    // arg2 = 1 marks the error as coming from a write, so the handler counts
                    // retries instead of showing a read error.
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

    // 收到结果
    private Handler handler = new Handler() {

        // The handler is created on the thread that constructs the activity, which is the main
        // thread, so results from sendCommand are handled where dialogs and views may be used.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    // 服务器确认卡片后才算读卡成功
                    mReadState = false;
                    getCardDetail();
                    break;

                case MESSAGE_WRITE:
                    // A success resets the retry budget for the next trade and reports writeFlag
                    // "0".
                    mErrCount = 1;
                    updateTradeState("0", "提气成功！");
                    break;

                case MESSAGE_ERROR:
                    if (msg.arg2 == 1) {
                        mReWrite = true;
                        String msgStr = "";
                        // The text is chosen before mErrCount is decreased. The first failure
                        // (mErrCount 1) gets "press top-up again", and the second (mErrCount 0)
                        // gets "go to the service hall".
                        switch (msg.arg1) {
                            case 1:
                                msgStr = "连接错误";
                                break;

                            case 2:
                                if (mErrCount == 1) {
                                    msgStr = "核对卡片密钥错误,请再次点击充值";
                                } else {
                                    msgStr = "核对卡片密钥错误,请到营业厅处理";
                                }
                                break;

                            case 3:
                                if (mErrCount == 1) {
                                    msgStr = "写卡失败,请再次点击充值";
                                } else {
                                    msgStr = "写卡失败,请到营业厅处理";
                                }
                                break;
                            case 4:
                                if (mErrCount == 1) {
                                    msgStr = "卡片密钥更新失败,请再次点击充值";
                                } else {
                                    msgStr = "卡片密钥更新失败,请到营业厅处理";
                                }
                                break;
                        }
                        // Connection errors do not use up the retry, so they can repeat without a
                        // failure being reported. Example: the key check fails twice, so mErrCount
                        // goes 1 → 0 with a toast, then 0 → -1 with a report using writeFlag "1".
                        if (msg.arg1 != 1) {
                            mErrCount--;
                        }
                        // 首次失败(含连接错误)只提示重写，重写仍失败才上报
                        if (mErrCount >= 0) {
                            toast(msgStr);
                        } else {
                            updateTradeState("1", msgStr);
                        }
                    } else {
                        // Errors from readCard only show a toast and leave all state unchanged.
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
     * Sends the raw card data to the server to be decoded. Only RetCode "1111" moves on to the
     * amount query, and the other listed codes each show a dialog. Any other code, or a result
     * code other than "00000", is dropped without a message.
     */
    private void getCardDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("cardInfo", cardInfo);
        OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/ic/read", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mCardReadInfo = gson.fromJson(result.body, CardReadInfo.class);
                    if (mCardReadInfo.RetCode.equals("1111")) {
                        getQueryAmount();
                    } else if (mCardReadInfo.RetCode.equals("2222")) {
                        new CZCountDialog(CongZiNFCCardQuanCunAct_4442_BXD.this).builder().setMsg("读卡失败！").setPositiveButton("我知道了", null).show();

                    } else if (mCardReadInfo.RetCode.equals("3333")) {
                        new CZCountDialog(CongZiNFCCardQuanCunAct_4442_BXD.this).builder().setMsg("卡号不正确！").setPositiveButton("我知道了", null).show();

                    } else if (mCardReadInfo.RetCode.equals("4444")) {
                        new CZCountDialog(CongZiNFCCardQuanCunAct_4442_BXD.this).builder().setMsg("表号不正确！").setPositiveButton("我知道了", null).show();

                    } else if (mCardReadInfo.RetCode.equals("5555")) {
                        new CZCountDialog(CongZiNFCCardQuanCunAct_4442_BXD.this).builder().setMsg("判卡失败！").setPositiveButton("我知道了", null).show();

                    }
                }
            }

        });
    }

    //获取查询提气量
    private void getQueryAmount() {
        // Sends the decoded card number, the current card value and the purchase count, and keeps
        // the reply, including the drawable LimitAmount, in mVccUserInfo.
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("cardNo", mCardReadInfo.CardNo);
        params.put("currentAmount", mCardReadInfo.CardVal);
        params.put("transferCount", mCardReadInfo.BuyCount);
        OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/query", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mVccUserInfo = gson.fromJson(result.body, VccUserInfo.class);
                    // ChargeMode "2" shows the card value in cubic metres; any other mode shows it
                    // in yuan. The zero branches are there because the "#.00" pattern prints 0 as
                    // ".00". For example, 12.3 formats to "12.30".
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
                    // The drawable amount gets the same zero handling as the card value.
                    if (Double.parseDouble(mVccUserInfo.LimitAmount) == 0) {
                        tv_order_money.setText("可提气量0.00m³");
                    } else {
                        tv_order_money.setText("可提气量" + new DecimalFormat("#.00").format(Double.parseDouble(mVccUserInfo.LimitAmount)) + "m³");
                    }
                    // Only here does the read count as done, which lets the top-up button go
                    // ahead.
                    mReadState = true;
                    toast("读卡成功");
                }
            }
        });
    }

    //获取请求提气量
    private void getRequestAmount() {
        // Opens a trade for the whole drawable amount. mTradeInfo keeps the trade number that
        // updateTradeState reports later.
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("cardNo", mCardReadInfo.CardNo);
        params.put("currentAmount", mCardReadInfo.CardVal);
        params.put("transferAmount", mVccUserInfo.LimitAmount);
        params.put("transferCount", mCardReadInfo.BuyCount);
        OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/request", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    mTradeInfo = gson.fromJson(result.body, TradeInfo.class);
                    // The value to write is the drawable amount plus the current card value. For
                    // example, a limit of 20 and a card value of 5.5 give 25.5.
                    String val = String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal)));
                    getWriteCardData(val);
                }
            }
        });
    }

    /**
     * Asks the server to build the card data for value val from the current card contents, with
     * chargeMode fixed to "2". On RetCode "0" the result goes into mCardInfo and the write starts
     * on the pool thread.
     */
    private void getWriteCardData(String val) {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("cardInfo", cardInfo);
        params.put("cardNo", mCardReadInfo.CardNo);
        params.put("rechargeCount", mCardReadInfo.BuyCount);
        params.put("val", val);
        params.put("chargeMode", "2");
        params.put("contentJSON", "");
        OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/ic/vcc/write", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    Gson gson = new Gson();
                    CardWriteInfo cardWriteInfo = gson.fromJson(result.body, CardWriteInfo.class);
                    if (cardWriteInfo.RetCode.equals("0")) {
                        mCardInfo = cardWriteInfo.RetVal;
                        card(WRITE);
                    }
                }
            }
        });
    }

    //主动上报状态
    private void updateTradeState(final String writeFlag, final String msg) {
        // Needs mTradeInfo from getRequestAmount. Reports the previous card value, the new sum and
        // BuyCount plus one (for example "7" becomes "8"). writeFlag is "0" after a successful
        // write and "1" once the retries are used up.
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", mGasFeeInfo.supplierId);
        params.put("accountNo", mGasFeeInfo.accountNo);
        params.put("cardNo", mCardReadInfo.CardNo);
        params.put("tradeNo", mTradeInfo.tradeNo);
        params.put("lastAmount", mCardReadInfo.CardVal);
        params.put("currentAmount", String.valueOf(Arith.add(Double.parseDouble(mVccUserInfo.LimitAmount), Double.parseDouble(mCardReadInfo.CardVal))));
        params.put("transferCount", String.valueOf(Integer.parseInt(mCardReadInfo.BuyCount) + 1));
        params.put("writeFlag", writeFlag);
        OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/api/vcc/gasfee/meter/prepay/report", params, new LoadingCallback<StringResult>(this, true, null) {
            @Override
            public void success(StringResult result) {
                if (result.code.equals("00000")) {
                    // A successful report clears mReadState, so the card has to be read again
                    // before another top-up.
                    mReadState = false;
                    new QCCountDialog(CongZiNFCCardQuanCunAct_4442_BXD.this).builder().setMsg(msg).setPositiveButton("我知道了", null).show();
                }
            }
        });
    }
}
