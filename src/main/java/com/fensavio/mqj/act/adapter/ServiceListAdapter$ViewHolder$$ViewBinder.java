/*
 * Connects the three text fields of a service row's ViewHolder to the views with matching ids in
 * source, and nulls them again in unbind. The ViewHolder constructor reaches this class through
 * ButterKnife.bind. A missing or wrongly typed view raises an error that names the field.
 */
package com.fensavio.mqj.act.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class ServiceListAdapter$ViewHolder$$ViewBinder<T extends ServiceListAdapter.ViewHolder>
		implements
			ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.material_item_two_tv_no, "field 'tv_no'");
		target.tv_no = finder.castView(view, R.id.material_item_two_tv_no, "field 'tv_no'");
		view = finder.findRequiredView(source, R.id.material_item_two_tv_name, "field 'tv_name'");
		target.tv_name = finder.castView(view, R.id.material_item_two_tv_name, "field 'tv_name'");
		view = finder.findRequiredView(source, R.id.service_list_item_tv_price, "field 'tv_price'");
		target.tv_price = finder.castView(view, R.id.service_list_item_tv_price, "field 'tv_price'");
	}

	@Override
	public void unbind(T target) {
		target.tv_no = null;
		target.tv_name = null;
		target.tv_price = null;
	}
}
