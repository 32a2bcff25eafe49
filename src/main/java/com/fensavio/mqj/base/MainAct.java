package com.fensavio.mqj.base;

import android.content.Context;
import android.content.Intent;

import com.fensavio.mqj.R;

// 主页
public class MainAct extends BaseAct {

	public static void show(Context ctx) {
		ctx.startActivity(new Intent(ctx, MainAct.class));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.tab_act);
	}

	@Override
	protected TopView getTopViews() {
		return null;
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
