/*
 * Connects the gas-list row holder's widget fields to the views of an inflated row. When the
 * holder's constructor calls ButterKnife.bind, bind runs: it finds the checkbox and four value
 * text views by resource id and casts each one to its field's type. unbind sets the same five
 * fields back to null.
 */
package com.fensavio.mqj.act.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class CzQuanCunGasListAdapter$ViewHolder$$ViewBinder<T extends CzQuanCunGasListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout lacks this id, and the quoted field name only
    // labels that error. A layout missing any of the five views therefore fails when the row is
    // bound, not when the field is first used.
    view = finder.findRequiredView(source, R.id.cz_card_order_gas_cbx, "field 'cbx'");
    target.cbx = finder.castView(view, R.id.cz_card_order_gas_cbx, "field 'cbx'");
    view = finder.findRequiredView(source, R.id.cz_card_order_list_item_tv1_value, "field 'tv1_v'");
    target.tv1_v = finder.castView(view, R.id.cz_card_order_list_item_tv1_value, "field 'tv1_v'");
    view = finder.findRequiredView(source, R.id.cz_card_order_list_item_tv2_value, "field 'tv2_v'");
    target.tv2_v = finder.castView(view, R.id.cz_card_order_list_item_tv2_value, "field 'tv2_v'");
    view = finder.findRequiredView(source, R.id.cz_card_order_list_item_tv3_value, "field 'tv3_v'");
    target.tv3_v = finder.castView(view, R.id.cz_card_order_list_item_tv3_value, "field 'tv3_v'");
    view = finder.findRequiredView(source, R.id.cz_card_order_list_item_tv4_value, "field 'tv4_v'");
    target.tv4_v = finder.castView(view, R.id.cz_card_order_list_item_tv4_value, "field 'tv4_v'");
  }

  @Override public void unbind(T target) {
    target.cbx = null;
    target.tv1_v = null;
    target.tv2_v = null;
    target.tv3_v = null;
    target.tv4_v = null;
  }
}
