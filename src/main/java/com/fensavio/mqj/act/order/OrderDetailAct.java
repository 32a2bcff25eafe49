/*
 * Shows one order's details. processLogic reads the order id from the launching intent, starts a
 * location request and subscribes to the event bus. Both onResume and the location callback call
 * loadDatas, which posts the id to the server and, when the response has a body, stores it in
 * mOrderInfo and redraws through updateUI. updateUI fills the text views, shows the worker block
 * only when a worker is present, and uses the numeric order status to pick which bottom actions
 * are visible. clickView sends the bottom buttons and the worker row to other screens, but only
 * once an order with an id has loaded.
 */
package com.fensavio.mqj.act.order;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.PayTwoAct;
import com.fensavio.mqj.act.home.WorkerDetailAct;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.OrderDetailResult;
import com.fensavio.mqj.bean.OrderInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.utils.LocationUtil;
import com.fensavio.mqj.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:订单详情页
 */
public class OrderDetailAct extends BaseAct implements LocationUtil.ILocation {

	@Bind(R.id.order_detail_tv_orderStatus)
	TextView tv_orderStatus;
	@Bind(R.id.order_detail_tv_orderTime)
	TextView tv_orderTime;
	@Bind(R.id.order_detail_tv_orderAddress)
	TextView tv_orderAddress;
	@Bind(R.id.order_detail_tv_gasCompany)
	TextView tv_gasCompany;
	@Bind(R.id.order_detail_ll_payInfo)
	LinearLayout ll_payInfo;// 是否显示支付信息(未评价和已完成)
	@Bind(R.id.order_detail_tv_totalMoney)
	TextView tv_totalMoney;

	@Bind(R.id.order_detail_ll_des_content)
	LinearLayout ll_des_content;

	@Bind(R.id.order_detail_ll_worker_detail)
	LinearLayout ll_worker_detail;
	@Bind(R.id.order_detail_rl_workerDetail)
	RelativeLayout rl_workerDetail;
	@Bind(R.id.order_detail_iv_head)
	ImageView iv_head ;//头像
	@Bind(R.id.order_detail_tv_workerName)
	TextView tv_workerName ;//名字
	@Bind(R.id.order_detail_ll_workerStar)
	LinearLayout ll_workerStar;
	@Bind(R.id.order_detail_tv_workerOtherInfo)
	TextView tv_workerOtherInfo;// 工号和距离信息
	
	@Bind(R.id.order_detail_tv_repairAddress)
	TextView tv_repairAddress;
	@Bind(R.id.order_detail_tv_repairTime)
	TextView tv_repairTime;
	@Bind(R.id.order_detail_ll_wxnr)
	LinearLayout ll_wxnr ;
	@Bind(R.id.order_detail_ll_worker_des_content)
	LinearLayout ll_worker_des_content;
	
	@Bind(R.id.order_detail_tv_orderNo)
	TextView tv_orderNo ;
	@Bind(R.id.order_detail_tv_orderCreateTime)
	TextView tv_orderCreateTime ;
	@Bind(R.id.order_detail_tv_orderPayTime)
	TextView tv_orderPayTime ;

	@Bind(R.id.order_detail_bottom_tv_totalMoney)
	TextView tv_bottomTotalMoney;

	// 底部取消订单
	@Bind(R.id.order_detail_tv_bottom_cancel)
	TextView tv_cancel;
	// 底部去付款
	@Bind(R.id.order_detail_tv_bottom_pay)
	TextView tv_pay;
	// 底部订单条目
	@Bind(R.id.order_detail_tv_bottom_items)
	TextView tv_items;
	// 底部去评价
	@Bind(R.id.order_detail_tv_bottom_comment)
	TextView tv_comment;
	// 底部已关闭
	@Bind(R.id.order_detail_tv_bottom_closed)
	TextView tv_closed;

	/**
	 * Set from the "string_one" extra in processLogic and sent as orderId on every request.
	 */
	private String mOrderId = "";

	/**
	 * Holds the last loaded order. It is null until the first response with a body arrives, and
	 * clickView refuses every action while it is null.
	 */
	private OrderInfo mOrderInfo;

	/**
	 * Stays null until a location fix succeeds, and a failed fix leaves it unchanged. While it is
	 * null, getDistanceStr returns "--".
	 */
	private LatLng mLatLng = null ; 
	
	public static void show(Context context, String orderId) {
		Intent intent = new Intent(context, OrderDetailAct.class);
		// The key "string_one" must match the one processLogic reads, or mOrderId becomes null.
		intent.putExtra("string_one", orderId);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.order_detail_act);
		// Must run after setContentView, because binding looks up the annotated views in the
		// inflated layout, and processLogic then uses those fields.
		ButterKnife.bind(this);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("订单详情");
		mOrderId = getIntent().getStringExtra("string_one");
		
		new LocationUtil(this, this).startLocation();
		// The worker block starts hidden and is shown only when updateUI finds a worker on the
		// order.
		ll_worker_detail.setVisibility(View.GONE);
		
		// Paired with the unregister in onDestroy, so the subscription lasts exactly as long as
		// the activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order is fetched again each time the screen comes to the foreground, for example
		// after a screen opened from clickView closes.
		loadDatas();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 关闭操作 */
	public void onEventMainThread(String msg) {
		// Null or empty messages are ignored, and the match against the close constant ignores
		// case.
		if (!TextUtils.isEmpty(msg)) {
			if (msg.equalsIgnoreCase(Config.EVENT_STRING_CLOSE_ORDER_DETAIL)) {
				finishWithOutAnim();
			}
		}
	}

	@Override
	public void getLocation(BDLocation location) {
		// A failed fix only shows a toast and still reloads the order, so the distance falls back
		// to "--".
		if (location == null) {
			toast("定位失败！");
		} else {
			mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}

		// Together with onResume, this can request the order twice at startup. Whichever response
		// arrives after the fix redraws the screen with the distance filled in.
		loadDatas();
	}

	public void loadDatas() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderId", mOrderId);

		OkHttpHelper.getInstance().post("http://app.example:8080/service-api/api/repair/order/order/detail", paramsMap,
				new LoadingCallback<OrderDetailResult>(this,false,null) {
					@Override
					public void success(OrderDetailResult result) {
						// A null result or a missing body leaves mOrderInfo and the screen
						// unchanged.
						if (result != null) {
							if (result.body != null) {
								mOrderInfo = result.body;
								updateUI();
							}
						}
					}
				});
	}

	@OnClick({ R.id.order_detail_tv_bottom_cancel,
			R.id.order_detail_tv_bottom_comment, R.id.order_detail_tv_bottom_items, 
			R.id.order_detail_tv_bottom_pay ,R.id.order_detail_rl_workerDetail})
	public void clickView(View view) {
		// Also blocks taps that arrive before the first load completes.
		if(mOrderInfo == null || TextUtils.isEmpty(mOrderInfo.id)){
			toast("订单错误！");
			return ;
		}
		
		switch (view.getId()) {
		case R.id.order_detail_tv_bottom_cancel:
			OrderCancelAct.show(this,mOrderInfo.id);
			
			break;

		case R.id.order_detail_tv_bottom_comment:
			// Without a worker id, the tap does nothing.
			if(mOrderInfo.worker == null || TextUtils.isEmpty(mOrderInfo.worker.id)){
				
			}else{
				OrderCommentAct.show(this,mOrderInfo.id,mOrderInfo.worker.id);
			}
			
			break;

		case R.id.order_detail_tv_bottom_items:
			OrderItemsAct.show(this,mOrderInfo.id);
			
			break;

		case R.id.order_detail_tv_bottom_pay:
			// The cost is formatted and then parsed, and only a positive total opens payment. For
			// example, a total of 0 does nothing on tap.
			double totalCost = Double.parseDouble(BaseUtil.formatDouble(mOrderInfo.orderTotalCost));
			if(totalCost > 0){
				PayTwoAct.show(this, mOrderInfo.id,mOrderInfo.orderTotalCost);
			}
			break;
			
		case R.id.order_detail_rl_workerDetail:
			if(mOrderInfo.worker == null || TextUtils.isEmpty(mOrderInfo.worker.id)){
				
			}else{
				WorkerDetailAct.show(this,mOrderInfo.worker.id);
			}
			break;

		default:
			break;
		}
	}

	/** 刷新UI */
	private void updateUI() {
		// updateUI runs after every successful load, so each block below clears or resets its
		// views before filling them.
		if(mOrderInfo == null){
			return ;
		}
		
		// 时间等
		tv_orderTime.setText(BaseUtil.getTimeStr(mOrderInfo.serviceTime));
		tv_orderAddress.setText(mOrderInfo.orderCustomerAddress);
		tv_gasCompany.setText(mOrderInfo.supplier.name);

		// 服务工人
		if(mOrderInfo.worker != null){
			ll_worker_detail.setVisibility(View.VISIBLE);
			//头像
			String workerImage = BaseUtil.getStringValue(mOrderInfo.worker.workerHeadPic, "");
			ImageLoader.getInstance().displayImage(Config.getImagePath(workerImage), iv_head, Config.OptionsCircle);
			//姓名
			tv_workerName.setText(BaseUtil.getStringValue(mOrderInfo.worker.workerRealName, ""));
			//星星
			ll_workerStar.removeAllViews();
			// A value of "3", for example, adds three star views. The removeAllViews call above
			// keeps stars from piling up across reloads.
			if(!TextUtils.isEmpty(mOrderInfo.worker.workerStars)){
				int starCount = BaseUtil.stringToInt(mOrderInfo.worker.workerStars);
				for(int i = 0 ; i < starCount ; i++){
					ll_workerStar.addView(BaseUtil.getStarView(this));
				}
			}
			
			//工号和距离
			String distanceStr = "--";
			// Any exception while parsing the worker's coordinates leaves the placeholder "--".
			try {
				distanceStr = getDistanceStr(mLatLng,mOrderInfo.worker.latitude,mOrderInfo.worker.longitude);
			} catch (Exception e) {
			}
			
			tv_workerOtherInfo.setText("工号："+mOrderInfo.worker.workerNumber+"  |  "+distanceStr); 
		}
		
		//维修一些信息
		tv_repairAddress.setText("维修地址："+mOrderInfo.orderWorkerAddress);
		tv_repairTime.setText("维修时间："+BaseUtil.getTimeStr(mOrderInfo.orderRepairTime));
		
		//订单某些信息
		tv_orderNo.setText("订单编号："+mOrderInfo.orderNo);
		tv_orderCreateTime.setText("创建时间："+BaseUtil.getTimeStr(mOrderInfo.createTime));
		tv_orderPayTime.setText("付款时间："+BaseUtil.getTimeStr(mOrderInfo.orderPayTime));
		
		//总计
		tv_totalMoney.setText(Html.fromHtml("实付：<font color='red'>￥"+ BaseUtil.getStringValueWithPoint(mOrderInfo.orderTotalCost)+"</font>"));
		//底部总计
		tv_bottomTotalMoney.setText(Html.fromHtml("合计：<font color='red'>￥"+ BaseUtil.getStringValueWithPoint(mOrderInfo.orderTotalCost)+"</font>"));

		//订单状态 1未服务 2未付款 3未评价 4已完成 5已关闭
		ll_payInfo.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);
		tv_pay.setVisibility(View.GONE);
		tv_items.setVisibility(View.GONE);
		tv_comment.setVisibility(View.GONE);
		tv_closed.setVisibility(View.GONE);
		ll_wxnr.setVisibility(View.VISIBLE);
		tv_orderPayTime.setVisibility(View.VISIBLE);
		
		String orderStatusStr = "";
		int orderStatusColor = R.color.text_color_red ;
		// Status 2, for example, shows pay and items and hides the pay time. An unknown status
		// shows an empty gray label and no bottom action.
		switch (mOrderInfo.orderStatus) {
		case 1:
			orderStatusStr = "未服务";
			tv_cancel.setVisibility(View.VISIBLE);
			// Statuses 1 and 5 overwrite the bottom total set above with a bare label, so no
			// amount is shown.
			tv_bottomTotalMoney.setText("合计：");
			ll_wxnr.setVisibility(View.GONE);
			tv_orderPayTime.setVisibility(View.GONE);
			break;
		case 2:
			orderStatusStr = "未付款";
			tv_pay.setVisibility(View.VISIBLE);
			tv_items.setVisibility(View.VISIBLE);
			tv_orderPayTime.setVisibility(View.GONE);
			break;
		case 3:
			orderStatusStr = "未评价";
			ll_payInfo.setVisibility(View.VISIBLE);
			tv_items.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
			break;
			
		case 4:
			orderStatusStr = "已完成";
			ll_payInfo.setVisibility(View.VISIBLE);
			tv_items.setVisibility(View.VISIBLE);
			orderStatusColor = R.color.text_color_gray;
			break;

		case 5:
			orderStatusStr = "已关闭";
			tv_closed.setVisibility(View.VISIBLE);
			tv_bottomTotalMoney.setText("合计：");
			ll_wxnr.setVisibility(View.GONE);
			tv_orderPayTime.setVisibility(View.GONE);
			orderStatusColor = R.color.text_color_gray;
			break;
			
		default:
			orderStatusColor = R.color.text_color_gray;
			break;
		}
		tv_orderStatus.setText(orderStatusStr);
		tv_orderStatus.setTextColor(getResources().getColor(orderStatusColor));
		
		
		//图片等
		addDes();
		addWorkerDes() ;
	}

	private void addDes() {
		// Cleared first so that repeated loads do not stack duplicate content. When there are no
		// media, the section stays empty even if a description exists.
		ll_des_content.removeAllViews();

		if (mOrderInfo.customerMedias != null) {
			View contentView = ViewUtils.getDetailView(this,mOrderInfo.orderCustomerDesc,mOrderInfo.customerMedias);
			ll_des_content.addView(contentView);
			ll_des_content.addView(getLineView());
		}
	}

	private void addWorkerDes() {
		// Same pattern as addDes, built from the worker's description and the worderMedias list.
		ll_worker_des_content.removeAllViews();

		if (mOrderInfo.worderMedias != null) {
			View contentView = ViewUtils.getDetailView(this,mOrderInfo.orderWorkerDesc,mOrderInfo.worderMedias);
			ll_worker_des_content.addView(contentView);
			ll_worker_des_content.addView(getLineView());
		}
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
	
	/**
	 * Returns "--" unless a location and both coordinate strings are present. Otherwise
	 * BaseUtil.getRealDistance produces the text. Double.parseDouble throws NumberFormatException
	 * on non-numeric text, which updateUI catches.
	 */
	public static String getDistanceStr(LatLng from, String toLatitude , String toLongitude){
		String distanceStr = "--" ;
		if(from != null && !TextUtils.isEmpty(toLatitude) && !TextUtils.isEmpty(toLongitude)){
			double toLat = Double.parseDouble(toLatitude);
			double toLon = Double.parseDouble(toLongitude);
			
			distanceStr = BaseUtil.getRealDistance(from.latitude, from.longitude, toLat, toLon) ;
		}
		
		return distanceStr;
	}
}
