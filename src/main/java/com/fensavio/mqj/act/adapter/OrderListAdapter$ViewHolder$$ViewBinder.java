/*
 * Connects each view field of an order row's ViewHolder to the child view with the matching id
 * inside source, and later lets go of those views. For each field, bind first finds the view with
 * findRequiredView and then casts it to the field's type with castView. The quoted text names the
 * field in the error ButterKnife raises when the view is missing or has another type.
 * ButterKnife.bind(this, view) in the ViewHolder constructor reaches this class, so binding runs
 * once for each inflated row and not on every getView.
 */
package com.fensavio.mqj.act.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class OrderListAdapter$ViewHolder$$ViewBinder<T extends OrderListAdapter.ViewHolder>
		implements
			ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source) {
		// One local is reused for every lookup, because each found view is only needed until the
		// castView call that follows it.
		View view;
		view = finder.findRequiredView(source, R.id.order_list_item_ll_detail, "field 'll_detail'");
		target.ll_detail = finder.castView(view, R.id.order_list_item_ll_detail, "field 'll_detail'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_orderTime, "field 'tv_orderTime'");
		target.tv_orderTime = finder.castView(view, R.id.order_list_item_tv_orderTime, "field 'tv_orderTime'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_orderStatus, "field 'tv_orderStatus'");
		target.tv_orderStatus = finder.castView(view, R.id.order_list_item_tv_orderStatus, "field 'tv_orderStatus'");
		view = finder.findRequiredView(source, R.id.order_list_item_iv_workerIcon, "field 'iv_workerIcon'");
		target.iv_workerIcon = finder.castView(view, R.id.order_list_item_iv_workerIcon, "field 'iv_workerIcon'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_workerName, "field 'tv_workerName'");
		target.tv_workerName = finder.castView(view, R.id.order_list_item_tv_workerName, "field 'tv_workerName'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_yuyueTime, "field 'tv_yuyueTime'");
		target.tv_yuyueTime = finder.castView(view, R.id.order_list_item_tv_yuyueTime, "field 'tv_yuyueTime'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_serviceAddress, "field 'tv_serviceAddress'");
		target.tv_serviceAddress = finder.castView(view, R.id.order_list_item_tv_serviceAddress, "field 'tv_serviceAddress'");
		view = finder.findRequiredView(source, R.id.order_list_item_iv_call, "field 'iv_call'");
		target.iv_call = finder.castView(view, R.id.order_list_item_iv_call, "field 'iv_call'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_totalMoney, "field 'tv_totalMoney'");
		target.tv_totalMoney = finder.castView(view, R.id.order_list_item_tv_totalMoney, "field 'tv_totalMoney'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_cancel, "field 'tv_cancel'");
		target.tv_cancel = finder.castView(view, R.id.order_list_item_tv_cancel, "field 'tv_cancel'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_pay, "field 'tv_pay'");
		target.tv_pay = finder.castView(view, R.id.order_list_item_tv_pay, "field 'tv_pay'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_items, "field 'tv_items'");
		target.tv_items = finder.castView(view, R.id.order_list_item_tv_items, "field 'tv_items'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_comment, "field 'tv_comment'");
		target.tv_comment = finder.castView(view, R.id.order_list_item_tv_comment, "field 'tv_comment'");
		view = finder.findRequiredView(source, R.id.order_list_item_tv_closed, "field 'tv_closed'");
		target.tv_closed = finder.castView(view, R.id.order_list_item_tv_closed, "field 'tv_closed'");
	}

	@Override
	public void unbind(T target) {
		target.ll_detail = null;
		target.tv_orderTime = null;
		target.tv_orderStatus = null;
		target.iv_workerIcon = null;
		target.tv_workerName = null;
		target.tv_yuyueTime = null;
		target.tv_serviceAddress = null;
		target.iv_call = null;
		target.tv_totalMoney = null;
		target.tv_cancel = null;
		target.tv_pay = null;
		target.tv_items = null;
		target.tv_comment = null;
		target.tv_closed = null;
	}
}
