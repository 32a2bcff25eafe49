/*
 * Connects the five view fields of a worker row's ViewHolder to the child views with matching ids
 * in source, and sets them back to null in unbind. Lookup uses findRequiredView and then castView,
 * so a missing or wrongly typed view raises an error that names the field. The ViewHolder
 * constructor reaches this class through ButterKnife.bind when the row is first inflated.
 */
package com.fensavio.mqj.act.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class WorkerListAdapter$ViewHolder$$ViewBinder<T extends WorkerListAdapter.ViewHolder>
		implements
			ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.worker_list_item_iv_icon, "field 'iv_icon'");
		target.iv_icon = finder.castView(view, R.id.worker_list_item_iv_icon, "field 'iv_icon'");
		view = finder.findRequiredView(source, R.id.worker_list_item_tv_name, "field 'tv_name'");
		target.tv_name = finder.castView(view, R.id.worker_list_item_tv_name, "field 'tv_name'");
		view = finder.findRequiredView(source, R.id.worker_list_item_ll_star, "field 'll_star'");
		target.ll_star = finder.castView(view, R.id.worker_list_item_ll_star, "field 'll_star'");
		view = finder.findRequiredView(source, R.id.worker_list_item_tv_count, "field 'tv_count'");
		target.tv_count = finder.castView(view, R.id.worker_list_item_tv_count, "field 'tv_count'");
		view = finder.findRequiredView(source, R.id.worker_list_item_tv_info, "field 'tv_info'");
		target.tv_info = finder.castView(view, R.id.worker_list_item_tv_info, "field 'tv_info'");
	}

	@Override
	public void unbind(T target) {
		target.iv_icon = null;
		target.tv_name = null;
		target.ll_star = null;
		target.tv_count = null;
		target.tv_info = null;
	}
}
