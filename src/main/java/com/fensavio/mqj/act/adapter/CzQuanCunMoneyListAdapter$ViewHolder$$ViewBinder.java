/*
 * Connects the money-list row holder's checkbox and two value text views to an inflated row by
 * resource id when the holder's constructor calls ButterKnife.bind. unbind sets the same three
 * fields back to null.
 */
package com.fensavio.mqj.act.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class CzQuanCunMoneyListAdapter$ViewHolder$$ViewBinder<T extends CzQuanCunMoneyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout lacks this id, and the quoted field name appears
    // in that error.
    view = finder.findRequiredView(source, R.id.cz_card_order_cbx, "field 'cbx'");
    target.cbx = finder.castView(view, R.id.cz_card_order_cbx, "field 'cbx'");
    view = finder.findRequiredView(source, R.id.cz_card_order_list_item_tv1_value, "field 'tv1_v'");
    target.tv1_v = finder.castView(view, R.id.cz_card_order_list_item_tv1_value, "field 'tv1_v'");
    view = finder.findRequiredView(source, R.id.cz_card_order_list_item_tv2_value, "field 'tv2_v'");
    target.tv2_v = finder.castView(view, R.id.cz_card_order_list_item_tv2_value, "field 'tv2_v'");
  }

  @Override public void unbind(T target) {
    target.cbx = null;
    target.tv1_v = null;
    target.tv2_v = null;
  }
}
