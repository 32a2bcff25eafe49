/*
 * Feeds a list view with orders. getView reuses rows through a holder kept in the row's tag. It
 * fills the shared text and image, hides every action view, and then shows only those that fit the
 * order's status. Each clickable child gets the row's OrderInfo as its tag and this adapter as its
 * listener. onClick reads that tag and routes by view id to the detail, call, cancel, pay, items
 * or comment screen. setList and clear swap the backing list and call notifyDataSetChanged so the
 * list redraws.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.PayTwoAct;
import com.fensavio.mqj.act.order.OrderCancelAct;
import com.fensavio.mqj.act.order.OrderCommentAct;
import com.fensavio.mqj.act.order.OrderDetailAct;
import com.fensavio.mqj.act.order.OrderItemsAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.bean.OrderInfo;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds a row's child views so findViewById runs only when a row is first inflated. The holder
	 * is stored as the row's tag and fetched again when the row is recycled.
	 */
	public static class ViewHolder {
		/** 公共View */
		@Bind(R.id.order_list_item_ll_detail)
		LinearLayout ll_detail;
		@Bind(R.id.order_list_item_tv_orderTime)
		TextView tv_orderTime;
		@Bind(R.id.order_list_item_tv_orderStatus)
		TextView tv_orderStatus;
		@Bind(R.id.order_list_item_iv_workerIcon)
		ImageView iv_workerIcon;
		@Bind(R.id.order_list_item_tv_workerName)
		TextView tv_workerName;
		@Bind(R.id.order_list_item_tv_yuyueTime)
		TextView tv_yuyueTime;
		@Bind(R.id.order_list_item_tv_serviceAddress)
		TextView tv_serviceAddress;
		@Bind(R.id.order_list_item_iv_call)
		ImageView iv_call;
		/** 除了【待服务】【已关闭】状态，其他状态都显示总价 */
		@Bind(R.id.order_list_item_tv_totalMoney)
		TextView tv_totalMoney;
		/** 待服务：显示【取消】 */
		@Bind(R.id.order_list_item_tv_cancel)
		TextView tv_cancel;
		/** 待付款：显示【支付】 */
		@Bind(R.id.order_list_item_tv_pay)
		TextView tv_pay;
		/** 待付款，待评价，已完成：显示【明细】 */
		@Bind(R.id.order_list_item_tv_items)
		TextView tv_items;
		/** 待评价：显示【评价】 */
		@Bind(R.id.order_list_item_tv_comment)
		TextView tv_comment;
		/** 已关闭：显示【已关闭】 */
		@Bind(R.id.order_list_item_tv_closed)
		TextView tv_closed;

		/**
		 * The order this row shows. It is rewritten on every getView, so a recycled row never
		 * keeps an older order here.
		 */
		public OrderInfo bean;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public Context mContext;

	/**
	 * Never null: it starts empty, setList falls back to an empty list, and clear puts in a fresh
	 * one. After setList it is the caller's own list instance.
	 */
	public ArrayList<OrderInfo> mBeanList = new ArrayList<>();

	public OrderListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null argument leaves an empty list. Otherwise the caller's list is used directly, not
	 * copied.
	 */
	public void setList(ArrayList<OrderInfo> list) {
		mBeanList = new ArrayList<>();

		if (list != null) {
			mBeanList = list;
		}

		notifyDataSetChanged();
	}

	/**
	 * Puts in a new empty list instead of clearing the current one, so a list passed earlier to
	 * setList is not emptied.
	 */
	public void clear() {
		mBeanList = new ArrayList<>();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow positions when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already has its holder in the tag. A new row is inflated and gets a
		// holder attached. Because recycled rows keep their old contents, every view below is set
		// again on each call.
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.order_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		OrderInfo orderInfo = mBeanList.get(position);// 当前订单信息
		holder.bean = orderInfo;

		// 公共部分
		holder.tv_orderTime.setText("下单时间：" + BaseUtil.getTimeStr(orderInfo.createTime));

		// 维修工头像
		String imagePath = "";
		if ((orderInfo.worker != null) && (!TextUtils.isEmpty(orderInfo.worker.workerHeadPic))) {
			imagePath = orderInfo.worker.workerHeadPic;
		}
		// The image is requested even when there is no worker, so a reused row does not keep the
		// picture of the previous order's worker.
		ImageLoader.getInstance().displayImage(Config.getImagePath(imagePath), holder.iv_workerIcon, Config.OptionsFangRound);

		// 维修工姓名
		if (orderInfo.worker != null) {
			// The inner null check repeats the outer one; only the empty-name case changes the
			// result, leaving the label with no name.
			String workerName = "";
			if ((orderInfo.worker != null) && (!TextUtils.isEmpty(orderInfo.worker.workerRealName))) {
				workerName = orderInfo.worker.workerRealName;
			}
			holder.tv_workerName.setText("维修工：" + workerName);
			holder.tv_workerName.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
		} else {
			// With no worker, status 5 shows the closed text and any other status shows the
			// dispatching text. Both use red, while the worker name above uses black. The color is
			// set in both branches because rows are reused.
			if (orderInfo.orderStatus == 5) {// 已关闭订单
				holder.tv_workerName.setText("已关闭");
			} else {
				holder.tv_workerName.setText("正在派单...");// 尚未给维修工派单
			}
			holder.tv_workerName.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
		}

		// 预约时间
		String str_yuyueTime = "预约时间：" + BaseUtil.getTimeStr(orderInfo.serviceTime);
		holder.tv_yuyueTime.setText(str_yuyueTime);

		// 服务地址
		holder.tv_serviceAddress.setText("服务地址：" + orderInfo.orderCustomerAddress);

		// 订单总价
		String totalMoney = "";
		// A total appears only for statuses 2, 3 and 4. Any other status sets empty text, which
		// clears an amount left from a recycled row.
		if (orderInfo.orderStatus == 2 ||// 待支付
				orderInfo.orderStatus == 3 ||// 待评价
				orderInfo.orderStatus == 4) {// 已完成
			totalMoney = "￥" + BaseUtil.getStringValueWithPoint(orderInfo.orderTotalCost);
		}
		holder.tv_totalMoney.setText(totalMoney);

		// 订单状态
		holder.tv_cancel.setVisibility(View.GONE);
		// Together with the cancel button above, every action view is hidden before the switch
		// shows the ones for this status. Without this, a reused row would keep the buttons of its
		// earlier order. The call icon is made INVISIBLE rather than GONE, so it keeps its space
		// in the layout.
		holder.tv_pay.setVisibility(View.GONE);
		holder.tv_items.setVisibility(View.GONE);
		holder.tv_comment.setVisibility(View.GONE);
		holder.tv_closed.setVisibility(View.GONE);
		holder.iv_call.setVisibility(View.INVISIBLE);
		String str_orderStatus = "";
		int color = R.color.text_color_gray;
		// A status outside 1 to 5 matches no case. It leaves empty status text, gray color and no
		// action views.
		switch (orderInfo.orderStatus) {
		// The call icon is shown only when a worker is assigned, here and in case 2, so onClick
		// reads worker.phone only for those rows.
		case 1:// 未服务
			str_orderStatus = "未服务";
			holder.tv_cancel.setVisibility(View.VISIBLE);
			if (orderInfo.worker != null) {
				holder.iv_call.setVisibility(View.VISIBLE);
			}
			color = R.color.text_color_red;
			break;

		case 2:// 待支付
			str_orderStatus = "未付款";
			holder.tv_pay.setVisibility(View.VISIBLE);
			holder.tv_items.setVisibility(View.VISIBLE);
			if (orderInfo.worker != null) {
				holder.iv_call.setVisibility(View.VISIBLE);
			}
			color = R.color.text_color_red;
			break;

		case 3:// 待评价
			str_orderStatus = "未评价";
			holder.tv_items.setVisibility(View.VISIBLE);
			holder.tv_comment.setVisibility(View.VISIBLE);
			color = R.color.text_color_red;
			break;

		case 4:// 已完成
			str_orderStatus = "已完成";
			holder.tv_items.setVisibility(View.VISIBLE);
			color = R.color.text_color_gray;
			break;

		case 5:// 已关闭
			str_orderStatus = "已关闭";
			holder.tv_closed.setVisibility(View.VISIBLE);
			color = R.color.text_color_gray;
			break;
		}
		holder.tv_orderStatus.setText(str_orderStatus);
		holder.tv_orderStatus.setTextColor(mContext.getResources().getColor(color));

		// The tags carry the order to onClick. The closed label gets no tag and no listener, so
		// tapping it does nothing.
		holder.ll_detail.setTag(orderInfo);
		holder.iv_call.setTag(orderInfo);
		holder.tv_cancel.setTag(orderInfo);
		holder.tv_pay.setTag(orderInfo);
		holder.tv_items.setTag(orderInfo);
		holder.tv_comment.setTag(orderInfo);
		holder.ll_detail.setOnClickListener(this);
		holder.iv_call.setOnClickListener(this);
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_pay.setOnClickListener(this);
		holder.tv_items.setOnClickListener(this);
		holder.tv_comment.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Returns an empty string for null or empty input; otherwise it returns the formatted amount
	 * with the currency sign in front.
	 */
	private String getTotalMoney(String money) {
		String totalMoney = "";

		if (!TextUtils.isEmpty(money)) {
			totalMoney = "￥" + BaseUtil.getStringValueWithPoint(money);
		}

		return totalMoney;
	}

	@Override
	public void onClick(View v) {
		// The tag is the order set in getView. A missing order or an empty id shows a toast and
		// stops before any screen opens.
		OrderInfo bean = (OrderInfo) v.getTag();
		if (bean == null || TextUtils.isEmpty(bean.id)) {
			Toast.makeText(mContext, "订单错误！", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (v.getId()) {
		case R.id.order_list_item_ll_detail:// 跳转到订单详情界面
			OrderDetailAct.show(mContext, bean.id);
			break;

		case R.id.order_list_item_iv_call:// 拨打电话
			// ACTION_CALL dials at once instead of only opening the dialer, and Android requires
			// the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.worker.phone));
			mContext.startActivity(intent);
			break;

		case R.id.order_list_item_tv_cancel:// 取消维修单
			OrderCancelAct.show(mContext, bean.id);
			break;

		case R.id.order_list_item_tv_pay:// 支付
			// Payment opens only for a total above 0. For example, "0" does nothing.
			double totalMoney = Double.parseDouble(BaseUtil.formatDouble(bean.orderTotalCost));
			if (totalMoney > 0) {
				PayTwoAct.show(mContext, bean.id, bean.orderTotalCost);
			}
			break;

		case R.id.order_list_item_tv_items:// 订单明细
			OrderItemsAct.show(mContext, bean.id);
			break;

		case R.id.order_list_item_tv_comment:// 订单评论
			// The comment screen needs the worker's id. Without a worker or an id, the tap does
			// nothing.
			if (bean.worker != null && !TextUtils.isEmpty(bean.worker.id)) {
				OrderCommentAct.show(mContext, bean.id, bean.worker.id);
			}
			break;
		}

	}

}
