/*
 * Generated ButterKnife binder for PayAct. bind looks up each required view by id in the source,
 * casts it into the matching field of the target, and attaches debounced click listeners that
 * forward to target.addBank. unbind clears the same four fields so the activity stops holding the
 * views.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class PayAct$$ViewBinder<T extends PayAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.pay_tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.pay_pay_type_content, "field 'll_pay_type_content'");
    target.ll_pay_type_content = finder.castView(view, R.id.pay_pay_type_content, "field 'll_pay_type_content'");
    view = finder.findRequiredView(source, R.id.pay_ll_add_bank, "field 'll_add_bank' and method 'addBank'");
    target.ll_add_bank = finder.castView(view, R.id.pay_ll_add_bank, "field 'll_add_bank'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap on the add-bank
    // row calls addBank once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addBank(p0);
      }
    });
    // The pay button shares addBank with the add-bank row, and addBank tells them apart by the
    // clicked view's id.
    view = finder.findRequiredView(source, R.id.bill_query_tv_jiaoFei, "field 'tv_jiaoFei' and method 'addBank'");
    target.tv_jiaoFei = finder.castView(view, R.id.bill_query_tv_jiaoFei, "field 'tv_jiaoFei'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addBank(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_money = null;
    target.ll_pay_type_content = null;
    target.ll_add_bank = null;
    target.tv_jiaoFei = null;
  }
}
