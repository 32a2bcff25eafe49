/*
 * Base class for this app's screens: onCreate runs a fixed setup in which a subclass supplies its
 * own instance, loads its layout, then the shared top bar is found and only the views the subclass
 * lists are shown, before the subclass's logic runs. The static fields mCurrentAct and dialog are
 * shared by every instance. mCurrentAct is reset in onCreate and onResume, and the static helpers
 * (showLoading, getStringByResId) act on whichever screen set it last. The class also carries form
 * checks, toasts, dp/px conversion, divider views and keyboard helpers.
 */
package com.fensavio.mqj.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.swipeback.SwipeBackActivity;
import com.fensavio.mqj.utils.IdcardUtils;

import java.util.regex.Pattern;

public abstract class BaseAct extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each screen holds exactly one
	 * registration.
	 */
	private KillReceiver mKillReceiver;
	/**
	 * The most recently created or resumed screen; the static dialog and resource helpers use it
	 * as their Context.
	 */
	public static BaseAct mCurrentAct;
	private SharedPreferences mSharedPreferences;
	/**
	 * One loading dialog shared across all screens, so only one can show at a time.
	 */
	public static LoadingDialog dialog;
	
	public RelativeLayout mTopBar;
	public RelativeLayout mRLTopLeft;
	public ImageView mIVTopLeft;
	public RelativeLayout mRLTopRightOne;
	public ImageView mIVTopRightOne;
	public TextView mTVTopRight;
	public TextView mTVTopTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * The order matters: the layout must be loaded before findTopView looks up its views, and
	 * getAct must run first because the receiver and the top bar use its result.
	 */
	private void initView(){
		
		mCurrentAct = getAct();
		registKillReceiver(mCurrentAct);
		loadLayout();
		setStatusColor();
		findTopView(mCurrentAct);
		showTopView(getTopViews());
		processLogic();
	}
	
	protected abstract void loadLayout();
	
	protected abstract TopView getTopViews();
	
	protected abstract void processLogic();
	
	protected abstract BaseAct getAct();
	
	protected int getStatusColorResId(){
		return R.color.status_default;
	}
	
	public void registKillReceiver(BaseAct act) {
		mKillReceiver = new KillReceiver(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("XFTEC_KILL_ALL");
		registerReceiver(mKillReceiver, filter);
	}

	/**
	 * Translucent status is enabled on KitKat and later before tinting, and a subclass can return
	 * -1 from getStatusColorResId to keep the default status bar.
	 */
	public void setStatusColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		int colorId = getStatusColorResId();
		if (colorId == -1) {
			return; // colorId为-1时不设置状态栏颜色
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(colorId);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * Layouts without a top_view element leave every top-bar field null, and the top-bar setters
	 * check for null before using them.
	 */
	private void findTopView(BaseAct act) {
		mTopBar = (RelativeLayout) act.findViewById(R.id.top_view);
		if (mTopBar == null) {
			return;
		}
		
		mRLTopLeft = (RelativeLayout) act.findViewById(R.id.top_rl_left);
		mIVTopLeft = (ImageView) act.findViewById(R.id.top_iv_left);
		mTVTopTitle = (TextView) act.findViewById(R.id.top_tv_title);
		mRLTopRightOne = (RelativeLayout) act.findViewById(R.id.top_rl_right_one);
		mIVTopRightOne = (ImageView) act.findViewById(R.id.top_right_iv_one);
		mTVTopRight = (TextView) act.findViewById(R.id.top_right_tv);
		
		// The screen itself handles these clicks, and onClick's top_rl_left case closes the
		// screen.
		mRLTopLeft.setOnClickListener(act);
		mRLTopRightOne.setOnClickListener(act);
		mTVTopRight.setOnClickListener(act);
	}
	
	// 全部转为double类型,不管String有没有值
	public String StringToDoubleStr(String doubleValueStr){
		return TextUtils.isEmpty(doubleValueStr) ? "0.00" : BaseUtil.formatDouble(doubleValueStr);
	}
	
	// topView自由设置,只显示传入的控件
	protected void showTopView(TopView v){
		if (mRLTopLeft == null) {
			return;
		}
		
		mRLTopLeft.setVisibility(View.GONE);
		mTVTopTitle.setVisibility(View.GONE);
		mRLTopRightOne.setVisibility(View.GONE);
		mTVTopRight.setVisibility(View.GONE);
		
		if (v == null || v.mViews == null || v.mViews.size() <= 0) {
			return;
		}
		for (View views : v.mViews) {
			if (views != null) {
				views.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	public void setTopTitle(String title) {
		if (mTVTopTitle != null && !TextUtils.isEmpty(title)) {
			mTVTopTitle.setText(title);
		}
	}
	
	public void setTopRightIv(int imageId){
		// Non-positive ids are ignored, so the default right icon stays.
		if (mIVTopRightOne != null && imageId > 0) {
			mIVTopRightOne.setImageResource(imageId);
		}
	}
	
	public void setTopLeftIv(int imageId) {
		if (mIVTopLeft != null) {
			mIVTopLeft.setImageResource(imageId);
		}
	}
	
	public void setTopViewBackground(int imageId){
		mTopBar.setBackgroundResource(imageId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCurrentAct = getAct();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mKillReceiver);
	}

	/**
	 * Returns false on the first null or empty argument; with no arguments it returns true.
	 */
	public boolean isNotNull(String... params) {
		for (String str : params) {
			if (TextUtils.isEmpty(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the private "setting" preferences on first use and caches them; this differs from
	 * Context's two-argument getSharedPreferences.
	 */
	public SharedPreferences getSharedPreferences() {
		if (null == mSharedPreferences) {
			mSharedPreferences = getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	public void toast(String text) {
		Toast.makeText(getAct(), text, Toast.LENGTH_SHORT).show();
	}
	
	public void toast(int txtId){
		// The no_more_data message is never shown as a toast.
		if (txtId == R.string.no_more_data) {
			return;
		}
		Toast.makeText(getAct(), txtId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Accepts exactly 11 digits, whose first three must be 13x, 15x with x not 4, 180 or 185–189.
	 */
	protected boolean isMobileNo(String mobiles) {
		return Pattern
				.compile("^((13[0-9]|15[^4,\\D])|(18[0,5-9]))\\d{8}$")
				.matcher(mobiles).matches();
	}

	public static String getStringByResId(int resId) {
		return mCurrentAct.getResources().getString(resId);
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param text
	 */
	public static void showLoading(String... text) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		if (text != null && text.length > 0) {
			dialog = new LoadingDialog(mCurrentAct, text[0]);
		} else {
			dialog = new LoadingDialog(mCurrentAct);
		}
		configDialog();
		dialog.show();
	}

	/**
	 * 隐藏加载dialog
	 */
	public static void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static void configDialog() {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// A back-press cancel goes through hideLoading, so the same isShowing guard applies.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				hideLoading();
			}
		});
	}

	/**
	 * Falls back to "1" when the package lookup fails.
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "1";
		}
	}

	public View getLineView() {
		View v = new View(mCurrentAct);
		v.setBackgroundColor(0xfff0f4f9);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dip2px(mCurrentAct, 0.5f));
		v.setLayoutParams(lp);
		return v;
	}

	public View getLineViewWithMargin(int marginLeft) {
		View v = new View(mCurrentAct);
		v.setBackgroundColor(0xfff0f4f9);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dip2px(mCurrentAct, 0.5f));
		lp.setMargins(marginLeft, 0, marginLeft, 0);
		v.setLayoutParams(lp);
		return v;
	}

	public View getLineBroadView() {
		View v = new View(mCurrentAct);
		v.setBackgroundColor(0xfff6f8fb);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dip2px(mCurrentAct, 10));
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * Rounds half up: at density 2.0, 0.5dp gives 0.5*2+0.5=1.5, truncated to 1px; at density 3.0,
	 * 10dp gives 30.5, so 30px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Same rounding the other way: 45px at density 2.0 gives 22.5+0.5=23.0, so 23dp.
	 */
	protected int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Per-instance loading dialog, independent of the static one, so a screen can show its own
	 * without touching others.
	 */
	protected LoadingDialog mOtherLoadingDialog;

	/**
	 * 显示加载dialog
	 * 
	 * @param text
	 */
	protected void showOtherLoading(String... text) {
		if (mOtherLoadingDialog != null && mOtherLoadingDialog.isShowing()) {
			return;
		}
		if (text != null && text.length > 0) {
			mOtherLoadingDialog = new LoadingDialog(this, text[0]);
		} else {
			mOtherLoadingDialog = new LoadingDialog(this);
		}
		configOtherDialog();
		mOtherLoadingDialog.show();
	}

	/**
	 * 隐藏加载dialog
	 */
	protected void hideOtherLoading() {
		if (mOtherLoadingDialog != null && mOtherLoadingDialog.isShowing()) {
			mOtherLoadingDialog.dismiss();
		}
	}

	protected void configOtherDialog() {
		mOtherLoadingDialog.setCanceledOnTouchOutside(false);
		mOtherLoadingDialog.setCancelable(true);
		mOtherLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				hideOtherLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_rl_left:	
			// Closes mCurrentAct, not necessarily this instance, and then queues hiding the
			// keyboard.
			mCurrentAct.finish();
			hideSoftInput(v);
			break;
			
		default:
			break;
		}
	}
	
	public boolean checkIdCard(String idCard){
		return IdcardUtils.validateCard(idCard);
	}
	
	public boolean checkMobile(String info,String msg){
		// Only checks that the number starts with "1" and has 11 characters; info must be
		// non-null.
		if (!(info.startsWith("1") && info.length() == 11)) {
			toast(msg);
			return false;
		}
		return true;
	}
	
	public boolean checkEditText(EditText editText,String msg){
		// Whitespace-only input counts as empty; on failure the field also takes focus.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			toast(msg);
			editText.requestFocus();
			return false;
		}
		return true;
	}
	
	public boolean checkEditText(TextView textView,String msg){
		if (TextUtils.isEmpty(textView.getText().toString().trim())) {
			toast(msg);
			return false;
		}
		return true;
	}
	
	public int getColorByResId(int colorId){
		return mCurrentAct.getResources().getColor(colorId);
	}
	
	public void hideSoftInput(final View view){
		// Posted to the calling thread's looper so it runs after the current event, such as the
		// finish() in onClick.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});
	}
	
	public void showSoftInput(View view){
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	public void setSelection(EditText editText){
		// Moves the cursor to the end of the current text.
		editText.setSelection(editText.getText().toString().length());
	}
}
