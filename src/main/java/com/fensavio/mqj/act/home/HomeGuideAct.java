/*
 * Opens a static guide screen whose only logic is its title. show() starts it, loadLayout sets the
 * layout, and processLogic sets the title bar text.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;

/**
 * 购气指南
 */

public class HomeGuideAct extends BaseAct {



    /**
     * Puts no extras in the intent, so every caller gets the same screen.
     */
    public static void show(Context context){
        Intent intent = new Intent(context,HomeGuideAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.home_guide_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("购气指南");
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }


}
