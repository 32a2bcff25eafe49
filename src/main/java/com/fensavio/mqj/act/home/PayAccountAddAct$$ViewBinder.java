/*
 * Connects PayAccountAddAct's five view fields to the views in its layout and routes clicks on two
 * of them to clickView. Each view is looked up by resource id, failing with a message that names
 * the field and, where one applies, the method. It is then cast to the field's type. The unit row
 * and the save button share clickView, which tells them apart by view id. unbind nulls the five
 * fields but leaves the listeners attached.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class PayAccountAddAct$$ViewBinder<T extends PayAccountAddAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_account_add_et_mark, "field 'et_mark'");
    target.et_mark = finder.castView(view, R.id.pay_account_add_et_mark, "field 'et_mark'");
    view = finder.findRequiredView(source, R.id.pay_account_add_rl_unit, "field 'rl_unit' and method 'clickView'");
    target.rl_unit = finder.castView(view, R.id.pay_account_add_rl_unit, "field 'rl_unit'");
    // Butter Knife's debouncing listener ignores further clicks until the first one has been
    // dispatched, so a quick double tap calls clickView once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.clickView(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.pay_account_add_tv_unit, "field 'tv_unit'");
    target.tv_unit = finder.castView(view, R.id.pay_account_add_tv_unit, "field 'tv_unit'");
    view = finder.findRequiredView(source, R.id.pay_account_add_et_accountNo, "field 'et_accountNo'");
    target.et_accountNo = finder.castView(view, R.id.pay_account_add_et_accountNo, "field 'et_accountNo'");
    view = finder.findRequiredView(source, R.id.pay_account_add_tv_save, "field 'tv_save' and method 'clickView'");
    target.tv_save = finder.castView(view, R.id.pay_account_add_tv_save, "field 'tv_save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.clickView(clicked);
        }
      });
  }

  @Override public void unbind(T target) {
    target.et_mark = null;
    target.rl_unit = null;
    target.tv_unit = null;
    target.et_accountNo = null;
    target.tv_save = null;
  }
}
