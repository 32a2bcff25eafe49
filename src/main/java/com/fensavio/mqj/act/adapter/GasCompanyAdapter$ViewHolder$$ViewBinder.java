/*
 * Connects the supplier row holder's name text, icon image and container layout to an inflated row
 * by resource id when the holder's constructor calls ButterKnife.bind. unbind sets the same three
 * fields back to null.
 */
package com.fensavio.mqj.act.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class GasCompanyAdapter$ViewHolder$$ViewBinder<T extends GasCompanyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_company_list_item_tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.gas_company_list_item_tv_name, "field 'tv_name'");
    // The iv_icon field is bound to the view with id gas_company_list_item_iv_gou.
    // findRequiredView throws if any of the three ids is missing from the row layout.
    view = finder.findRequiredView(source, R.id.gas_company_list_item_iv_gou, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.gas_company_list_item_iv_gou, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.gas_company_list_item_rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.gas_company_list_item_rl, "field 'rl'");
  }

  @Override public void unbind(T target) {
    target.tv_name = null;
    target.iv_icon = null;
    target.rl = null;
  }
}
