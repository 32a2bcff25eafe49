/*
 * Binds the single text view of the remaining-gas screen to the target's tv field by id, and
 * unbind clears that field.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class GasYongLiangAct$$ViewBinder<T extends com.fensavio.mqj.act.home.GasYongLiangAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_yong_lian_tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.gas_yong_lian_tv, "field 'tv'");
  }

  @Override
  public void unbind(T target) {
    target.tv = null;
  }
}
