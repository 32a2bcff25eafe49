/*
 * Screen for changing the password: the user types the old password and the new one twice, and the
 * OK button sends a change request. modifyPwd checks the inputs in a fixed order and stops at the
 * first failure with a toast. When they pass, it sends MD5 hashes of both passwords. On success it
 * deletes the locally stored user, clears MyApp.mUser and returns to the splash screen.
 */
package com.fensavio.mqj.act.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.base.SplashAct;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.UserInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.utils.AESUtil;

import java.util.HashMap;

public class ModifyPwdAct extends BaseAct {

    @Bind(R.id.modify_pwd_tv_ok)
    TextView tv_ok;

    @Bind(R.id.modify_pwd_et_old)
    TextView et_old;

    @Bind(R.id.modify_pwd_et_new1)
    TextView et_new1;

    @Bind(R.id.modify_pwd_et_new2)
    TextView et_new2;

    public static void show(Context context) {
        context.startActivity(new Intent(context, ModifyPwdAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.modify_pwd_act);
        // Binding must follow setContentView because the binder looks up the views in the layout
        // just inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("修改密码");
    }

    @OnClick({ R.id.modify_pwd_tv_ok })
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd_tv_ok:
                modifyPwd();
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    /**
     * Checks run in order: old password empty, new password empty, new same as old, confirmation
     * empty, confirmation different; only the first failure is shown.
     */
    private void modifyPwd() {
        // Surrounding spaces are trimmed before any check, so "  " counts as empty and "abc "
        // equals "abc".
        String oldPwd = et_old.getText().toString().trim();
        String newPwd1 = et_new1.getText().toString().trim();
        String newPwd2 = et_new2.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            toast("请输入旧密码");
            et_old.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newPwd1)) {
            toast("请输入新密码");
            et_new1.requestFocus();
            return;
        }
        if (oldPwd.equals(newPwd1)) {
            toast("新密码不能与旧密码一致");
            et_new1.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newPwd2)) {
            toast("请输入确认密码");
            et_new2.requestFocus();
            return;
        }
        // Unlike the earlier checks, a mismatch moves no focus; the cursor stays where it was.
        if (!newPwd1.equals(newPwd2)) {
            toast("两次密码输入不一致");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Only MD5 digests of the passwords go into the form, under the keys passwordOld and
        // password.
        params.put("passwordOld", AESUtil.md5(oldPwd));
        params.put("password", AESUtil.md5(newPwd1));
        OkHttpHelper.getInstance().post("http://app.example:8080/app-api/api/customer/password/modify", params, new LoadingCallback<BaseResult>(ModifyPwdAct.this, true, null) {
            @Override
            public void success(BaseResult result) {
                toast("修改成功！");

                // 清空用户信息并重启
                new Delete().from(UserInfo.class).execute();
                MyApp.mUser = null;
                SplashAct.show(ModifyPwdAct.this);
                finishWithOutAnim();
            }
        });
    }
}
