/*
 * Connects GasYueAct's three view fields to their layout views and sends taps on the query button
 * to GasYueAct.query(); unbind drops those references again.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class GasYueAct$$ViewBinder<T extends GasYueAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the source, so
    // each field is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.gas_yu_e_tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.gas_yu_e_tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.gas_yu_e_btn_query, "field 'btn_query' and method 'query'");
    target.btn_query = finder.castView(view, R.id.gas_yu_e_btn_query, "field 'btn_query'");
    // The debouncing listener ignores a repeat tap that arrives before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.query();
      }
    });
    view = finder.findRequiredView(source, R.id.gas_yu_e_tv_meterInfoUpdateTime, "field 'tv_updateTime'");
    target.tv_updateTime = finder.castView(view, R.id.gas_yu_e_tv_meterInfoUpdateTime, "field 'tv_updateTime'");
  }

  @Override public void unbind(T target) {
    target.tv_money = null;
    target.btn_query = null;
    target.tv_updateTime = null;
  }
}
