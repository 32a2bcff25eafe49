/*
 * Edits the user's real name. The field starts with MyApp.mUser.realname; tapping the top-right
 * "确定" checks that it isn't empty, posts the trimmed name, and on success stores it in the local
 * user, saves that user and closes the screen.
 */
package com.fensavio.mqj.act.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * 修改姓名：保存到后台和本地用户
 */
public class ModifyNameAct extends BaseAct {

	private EditText et_name;

	public static void show(Context context) {
		context.startActivity(new Intent(context, ModifyNameAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.modify_name_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle, mTVTopRight);
	}

	@Override
	protected void processLogic() {
		setTopTitle("修改姓名");
		mTVTopRight.setText("确定");
		et_name = (EditText) findViewById(R.id.modify_name_et_name);
		// Needs a logged-in user: MyApp.mUser is read with no null check.
		et_name.setText(MyApp.mUser.realname);
	}

	@Override
	public void onClick(View v) {
		// Only the top-right button is handled here; other taps, such as back, go to BaseAct.
		if (v.getId() != R.id.top_right_tv) {
			super.onClick(v);
			return;
		}
		if (!checkEditText(et_name, "请输入姓名！")) {
			return;
		}
		// The trimmed name is captured so the callback stores exactly the value that was sent.
		final String name = et_name.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("realname", name);
		OkHttpHelper.getInstance().post(Config.URL_CUSTOMER_MODIFY, params, new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult result) {
				// The local user changes only after the server accepts the name, and save()
				// persists it; a failed request leaves both unchanged.
				MyApp.mUser.realname = name;
				MyApp.mUser.save();
				toast("修改成功！");
				hideSoftInput(et_name);
				finishWithOutAnim();
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
