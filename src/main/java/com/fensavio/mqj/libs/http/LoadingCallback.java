/*
 * Base for HTTP callbacks that show a spinner dialog while a request runs and report failures as
 * toasts. before() records the start time and shows the dialog. after() uses afterHandler to
 * schedule closing the dialog and stopping any refresh or load-more animation. fail() wraps the
 * error in a CodeMsg and posts it to mHandler, which shows a toast. For one code, mHandler also
 * broadcasts a close-all intent and opens the login screen. Both handlers are bound to the Looper
 * of the thread that constructs the callback, so calls arriving from a network thread are handled
 * there.
 */
package com.fensavio.mqj.libs.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fensavio.mqj.base.LoginAct;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;

import java.io.Serializable;

public abstract class LoadingCallback<T> extends BaseCallback<T> {

    private boolean mShowLoading = true;

    private SpotsDialog dialog;

    private Context mContext;

    private MaterialRefreshLayout mMaterialRefreshLayout;

    private long startTime;
    private long endTime;

    public final Handler afterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            if (null != mMaterialRefreshLayout) {
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        }
    };

    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CodeMsg codeMsg = (CodeMsg) msg.obj;
            Toast.makeText(mContext, codeMsg.msg, Toast.LENGTH_LONG).show();
            // Only this code triggers the broadcast and the login screen; every other code just
            // shows its message.
            if ("E1002".equals(codeMsg.code)) {
                Intent intentLog = new Intent("XFTEC_KILL_ALL");
                intentLog.putExtra("finisheAll",false);
                mContext.sendBroadcast(intentLog);
                LoginAct.show(mContext);
            }
        }
    };

    public LoadingCallback(Context context, MaterialRefreshLayout mMaterialRefreshLayout) {
        dialog = new SpotsDialog(context);
        mContext = context;
        this.mMaterialRefreshLayout = mMaterialRefreshLayout;
    }

    public LoadingCallback(Context context, boolean showLoading, MaterialRefreshLayout mMaterialRefreshLayout) {
        dialog = new SpotsDialog(context);
        mContext = context;
        mShowLoading = showLoading;
        this.mMaterialRefreshLayout = mMaterialRefreshLayout;
    }

    public void showLoading() {
        startTime = System.currentTimeMillis();
        // When a refresh layout is supplied, that layout's own indicator is used and the dialog is
        // never shown; passing showLoading as false also suppresses it.
        if (mShowLoading && dialog != null && mMaterialRefreshLayout == null) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void before() {
        showLoading();
    }

    @Override
    public void after() {
        endTime = System.currentTimeMillis();
        System.out.println(endTime - startTime);

        long delayTime = 0;
        // Keeps dismissal at least 5 ms after the start: an elapsed time of 2 ms gives a delay of
        // 3 ms, and anything of 5 ms or more gives 0.
        if (endTime - startTime < 5) {
            System.out.println("加载太快了，要慢点");
            delayTime = 5 - (endTime - startTime);
        }
        afterHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    @Override
    public void fail(String errorId, String errorMsg, Exception e) {
        CodeMsg codeMsg = new CodeMsg(errorId, errorMsg);
        Message message = Message.obtain();
        message.obj = codeMsg;
        mHandler.sendMessage(message);
    }

    class CodeMsg implements Serializable {

        private static final long serialVersionUID = 1L;

        public String code;

        public String msg;

        public CodeMsg(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

    }
}
