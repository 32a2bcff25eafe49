/*
 * Connects the add-address layout to AddressAddAct: bind finds four required views and casts each
 * into its target field. Clicks on the city row and the next button go through a debouncing
 * listener to target.clickView, and unbind nulls the same four fields.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class AddressAddAct$$ViewBinder<T extends com.fensavio.mqj.act.home.AddressAddAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The mark input only needs a field, so it is found and cast in one step with no listener.
    target.et_mark = finder.castView(finder.findRequiredView(source, R.id.address_add_et_mark, "field 'et_mark'"), R.id.address_add_et_mark, "field 'et_mark'");
    view = finder.findRequiredView(source, R.id.address_add_rl_city, "field 'rl_city' and method 'clickView'");
    target.rl_city = finder.castView(view, R.id.address_add_rl_city, "field 'rl_city'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.tv_city = finder.castView(finder.findRequiredView(source, R.id.address_add_tv_city, "field 'tv_city'"), R.id.address_add_tv_city, "field 'tv_city'");
    // Reusing view keeps the cast and the listener on the same next-button instance.
    view = finder.findRequiredView(source, R.id.address_add_tv_next, "field 'tv_next' and method 'clickView'");
    target.tv_next = finder.castView(view, R.id.address_add_tv_next, "field 'tv_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_mark = null;
    target.rl_city = null;
    target.tv_city = null;
    target.tv_next = null;
  }
}
