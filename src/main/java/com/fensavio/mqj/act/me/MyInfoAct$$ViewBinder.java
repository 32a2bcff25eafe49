/*
 * Binds MyInfoAct's avatar row, avatar image, name row and name text to the layout. Taps on either
 * row go to clickView, and unbind clears all four references.
 */
package com.fensavio.mqj.act.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class MyInfoAct$$ViewBinder<T extends MyInfoAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar row gets a field and a click handler; its required-view description names both so
    // a missing id is reported clearly.
    view = finder.findRequiredView(source, R.id.my_info_rl_modifyIcon, "field 'rl_modifyIcon' and method 'clickView'");
    target.rl_modifyIcon = finder.castView(view, R.id.my_info_rl_modifyIcon, "field 'rl_modifyIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // The avatar image and the name text are only fields; they have no click handler.
    view = finder.findRequiredView(source, R.id.my_info_iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.my_info_iv_head, "field 'iv_head'");
    // The name row shares clickView with the avatar row, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.my_info_rl_modifyName, "field 'rl_modifyName' and method 'clickView'");
    target.rl_modifyName = finder.castView(view, R.id.my_info_rl_modifyName, "field 'rl_modifyName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_info_tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.my_info_tv_name, "field 'tv_name'");
  }

  /**
   * Nulling the fields releases the views once the activity unbinds.
   */
  @Override public void unbind(T target) {
    target.rl_modifyIcon = null;
    target.iv_head = null;
    target.rl_modifyName = null;
    target.tv_name = null;
  }
}
