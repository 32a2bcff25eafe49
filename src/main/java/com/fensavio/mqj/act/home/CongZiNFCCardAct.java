/*
 * Shows an NFC card connection screen that counts down from 10 to 0 and then offers a retry.
 * getCodeTime starts a java.util.Timer whose background task lowers mCount once per second and
 * posts the new value to a Handler on the main thread. That Handler updates tv_Time, or at zero
 * cancels the timer and switches the labels to the retry state. processLogic, onResume and taps on
 * the scan panel all restart the countdown through getCodeTime, which first cancels any running
 * timer.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.GasFeeInfo;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class CongZiNFCCardAct extends BaseAct {
    @Bind(R.id.gas_cz_dk_1)
    TextView tv_Scan;
    @Bind(R.id.gas_cz_dk_2)
    TextView tv_Time;
    @Bind(R.id.gas_cz_dk_3)
    TextView tv_Second;
    @Bind(R.id.gas_cz_nfc_ll_scan_panel)
    LinearLayout ll_Scan;
    private GasFeeInfo mGasFeeInfo;

    /**
     * The bean travels under the "obj_one" extra, and processLogic reads it back with
     * getSerializableExtra under the same key.
     */
    public static void show(Context context, GasFeeInfo bean) {
        Intent intent = new Intent(context, CongZiNFCCardAct.class);
        intent.putExtra("obj_one", bean);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.gas_cong_zi_nfc_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("NFC卡");
        mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
        getCodeTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_Scan.setText("连接中");

        tv_Time.setVisibility(View.VISIBLE);
        tv_Second.setVisibility(View.VISIBLE);
        getCodeTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Timer mTimer;
    private int mCount = 10;
    /**
     * msg.what carries the remaining count. Example: the first tick runs at once, mCount goes from
     * 10 to 9 and 9 is shown. On the tenth tick, about nine seconds in, it sends 0, and the else
     * branch hides the counter and shows the retry text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                tv_Time.setText(msg.what + "");
            } else {
                cancelTimer();
                tv_Scan.setText("点击重新连接......");
                tv_Time.setVisibility(View.GONE);
                tv_Second.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Cancelling first keeps a single timer running. If a timer was active, it also resets mCount
     * to 10, so the restart counts the full ten ticks instead of two tasks lowering the shared
     * counter.
     */
    public void getCodeTime() {
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {
                // mCount is changed here on the timer thread and reset by cancelTimer on the main
                // thread. The else branch only stops a timer whose count already reached zero.
                if (mCount > 0) {
                    mCount--;
                    handler.sendEmptyMessage(mCount);
                } else {
                    cancelTimer();
                }
            }
        }, 0, 1000);
    }

    /**
     * Resets mCount only when a timer existed, so calling it with no timer leaves the count as it
     * is.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCount = 10;
        }
    }


    /**
     * Restores the connecting state that the handler's zero branch hid, and restarts the
     * ten-second countdown.
     */
    @OnClick({R.id.gas_cz_nfc_ll_scan_panel})
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.gas_cz_nfc_ll_scan_panel:
                tv_Scan.setText("连接中");
                tv_Time.setVisibility(View.VISIBLE);
                tv_Second.setVisibility(View.VISIBLE);
                getCodeTime();
                break;
        }
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
