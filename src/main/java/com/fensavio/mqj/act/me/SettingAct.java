/*
 * Settings screen that shows the app version as "V" plus MyApp.VERSION_NAME and opens either the
 * password change screen or a version check.
 */
package com.fensavio.mqj.act.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.base.VersionManager;

/**
 * 设置：修改密码，版本更新(当前版本)
 */
public class SettingAct extends BaseAct {

	public static void show(Context context) {
		context.startActivity(new Intent(context, SettingAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.setting_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("设置");
		((TextView) findViewById(R.id.setting_tv_version)).setText("V" + MyApp.VERSION_NAME);
		findViewById(R.id.setting_rl_modify_pwd).setOnClickListener(this);
		findViewById(R.id.setting_rl_update_version).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_rl_modify_pwd:
			ModifyPwdAct.show(this);
			break;
		case R.id.setting_rl_update_version:
			// Each tap builds a new VersionManager and starts its check.
			new VersionManager(this, true).checkVersion();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
