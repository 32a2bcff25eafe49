/*
 * "Me" tab fragment that shows the logged-in user's avatar, name and phone from MyApp.mUser and
 * sends its four rows to profile, favorites, addresses and settings. The user data is drawn again
 * in onResume and onShow, so changes made on other screens to MyApp.mUser, such as the name set by
 * ModifyNameAct, appear when this tab is seen again.
 */
package com.fensavio.mqj.act.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.AddressListAct;
import com.fensavio.mqj.base.BaseFmt;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的页签：头像、姓名和手机号；个人信息、收藏、地址、设置
 */
public class MeFmt extends BaseFmt implements View.OnClickListener {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.tab_me_fmt, container, false);
		View status = mView.findViewById(R.id.me_view_status);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) status.getLayoutParams();
		// The status bar spacer takes MyApp.STATUS_HEIGHT; the cast assumes its parent is a
		// LinearLayout.
		params.height = MyApp.STATUS_HEIGHT;
		status.setLayoutParams(params);
		for (int id : new int[] { R.id.me_rl_login, R.id.me_rl_sc, R.id.me_rl_address, R.id.me_rl_setting }) {
			mView.findViewById(id).setOnClickListener(this);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		onShow();
	}

	@Override
	public void onShow() {
		// Before onCreateView has run, or with no logged-in user, nothing is drawn.
		if (mView == null || MyApp.mUser == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(Config.getImagePath(MyApp.mUser.headPic),
				(ImageView) mView.findViewById(R.id.me_iv_head), Config.OptionsCircle);
		((TextView) mView.findViewById(R.id.me_tv_name)).setText(MyApp.mUser.realname);
		((TextView) mView.findViewById(R.id.me_tv_phone)).setText(MyApp.mUser.phone);
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_rl_login:
			MyInfoAct.show(getActivity());
			break;
		case R.id.me_rl_sc:
			MyCollectListAct.show(getActivity());
			break;
		case R.id.me_rl_address:
			AddressListAct.show(getActivity(), 0, null);
			break;
		case R.id.me_rl_setting:
			SettingAct.show(getActivity());
			break;
		default:
			break;
		}
	}
}
