/*
 * Starts an Alipay payment from payInfo on a new thread and passes the SDK's result string back
 * through the caller's Handler, as a message whose what is SDK_PAY_FLAG.
 */
package com.fensavio.mqj.libs.pay.zfb;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fensavio.mqj.base.BaseAct;

public class Alipay {
    public String payInfo;
    public BaseAct mBaseAct;
    public Handler mHandler;
    public static final int SDK_PAY_FLAG = 1;

    public Alipay(BaseAct act,String payInfo,Handler mHandler) {
        this.mBaseAct = act;
        this.payInfo = payInfo;
        this.mHandler = mHandler;
    }

    public void pay() {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mBaseAct);
                // PayTask.pay blocks until the payment flow ends, so it runs off the main thread,
                // and the Handler delivers the result on its own looper.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
