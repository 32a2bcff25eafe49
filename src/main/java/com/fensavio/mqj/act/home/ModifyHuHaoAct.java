/*
 * Screen with a single text field and a top-right confirm button. The button hides the keyboard,
 * shows a success toast and closes the screen without an animation. getTopViews passes the
 * right-hand title view, which processLogic then labels and listens on. hideSoftInput is
 * overridden to do its work through mHandler instead of inline.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;

public class ModifyHuHaoAct extends BaseAct{
    @Bind(R.id.modify_hu_hao_et_name)EditText et_name;

    /**
     * Created on the thread that builds the activity, normally the main thread, so posted
     * runnables run there. Its handleMessage does nothing with the messages it receives.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public static void show(Context context){
        context.startActivity(new Intent(context , ModifyHuHaoAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.modify_hu_hao_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle,mTVTopRight);
    }

    @Override
    protected void processLogic() {
        setTopTitle("修改户号");
        mTVTopRight.setText("确定");

        mTVTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(et_name);
                toast("修改成功！");
                finishWithOutAnim();
            }
        });
    }

    @Override
    public void hideSoftInput(final View v) {
        // Posting defers the keyboard hide until the current click handling has returned. The
        // window token is read only when the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        mHandler.sendEmptyMessageDelayed(1 , 200);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
