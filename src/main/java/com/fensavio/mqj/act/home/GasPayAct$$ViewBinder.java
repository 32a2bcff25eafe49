/*
 * Binds the gas payment screen's tab indicator, view pager and add button to the target's fields,
 * casting each found view to the field's type. The add button also gets a listener that calls
 * addAddress with the clicked view. unbind sets all three fields back to null.
 */
package com.fensavio.mqj.act.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.vpi.TabPageIndicator;

public class GasPayAct$$ViewBinder<T extends com.fensavio.mqj.act.home.GasPayAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_pay_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.gas_pay_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.gas_pay_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.gas_pay_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.gas_pay_iv_add, "field 'iv_add_address' and method 'addAddress'");
    target.iv_add_address = finder.castView(view, R.id.gas_pay_iv_add, "field 'iv_add_address'");
    // Debouncing keeps a quick double tap from opening PayAccountAddAct twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addAddress(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mIndicator = null;
    target.mViewPager = null;
    target.iv_add_address = null;
  }
}
