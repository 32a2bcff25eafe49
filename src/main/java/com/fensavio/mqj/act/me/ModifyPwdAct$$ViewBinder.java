/*
 * Binds ModifyPwdAct's old-password, new-password and confirm inputs plus its OK button to views
 * in the inflated layout, and routes OK taps to clickView. ButterKnife calls bind when the
 * activity calls ButterKnife.bind(this), and calls unbind to drop those view references.
 */
package com.fensavio.mqj.act.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class ModifyPwdAct$$ViewBinder<T extends ModifyPwdAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_pwd_et_old, "field 'et_old'");
    target.et_old = finder.castView(view, R.id.modify_pwd_et_old, "field 'et_old'");
    view = finder.findRequiredView(source, R.id.modify_pwd_et_new1, "field 'et_new1'");
    target.et_new1 = finder.castView(view, R.id.modify_pwd_et_new1, "field 'et_new1'");
    view = finder.findRequiredView(source, R.id.modify_pwd_et_new2, "field 'et_new2'");
    target.et_new2 = finder.castView(view, R.id.modify_pwd_et_new2, "field 'et_new2'");
    // findRequiredView fails if the id is absent from the layout; its description names both the
    // field and the click method so the error says which binding broke.
    view = finder.findRequiredView(source, R.id.modify_pwd_tv_ok, "field 'tv_ok' and method 'clickView'");
    target.tv_ok = finder.castView(view, R.id.modify_pwd_tv_ok, "field 'tv_ok'");
    // The debouncing listener lets one tap through and ignores further taps until the main thread
    // re-enables it, so one burst of taps triggers a single password request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the activity holding its old views after unbinding.
   */
  @Override public void unbind(T target) {
    target.et_old = null;
    target.et_new1 = null;
    target.et_new2 = null;
    target.tv_ok = null;
  }
}
