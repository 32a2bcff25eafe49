/*
 * Screen for editing a family name: one text field and a top-right confirm button that shows a
 * success toast and closes the screen without an animation.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;

public class ModifyMarkNameAct extends BaseAct{
    @Bind(R.id.modify_mark_name_et_name)EditText et_name;

    public static void show(Context context){
        context.startActivity(new Intent(context , ModifyMarkNameAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.modify_mark_name_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        // Passing mTVTopRight here is what gives processLogic a right-hand view to label "确定" and
        // attach the confirm listener to.
        return new TopView(mRLTopLeft, mTVTopTitle,mTVTopRight);
    }

    @Override
    protected void processLogic() {
        setTopTitle("修改家庭名称");
        mTVTopRight.setText("确定");

        mTVTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("修改成功！");
                finishWithOutAnim();
            }
        });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }
}
