/*
 * Connects the meter top-up screen's count input, total label and top-up button to the target's
 * fields. Debounced clicks on the button go to cz(), which takes no view argument. unbind nulls
 * the three fields so no view references outlive the binding.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class GasCongZiAct$$ViewBinder<T extends com.fensavio.mqj.act.home.GasCongZiAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_cz_et_count, "field 'et_count'");
    target.et_count = finder.castView(view, R.id.gas_cz_et_count, "field 'et_count'");
    view = finder.findRequiredView(source, R.id.gas_cz_tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.gas_cz_tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.gas_cz_tv_cz, "field 'tv_cz' and method 'cz'");
    target.tv_cz = finder.castView(view, R.id.gas_cz_tv_cz, "field 'tv_cz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cz();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_count = null;
    target.tv_money = null;
    target.tv_cz = null;
  }
}
