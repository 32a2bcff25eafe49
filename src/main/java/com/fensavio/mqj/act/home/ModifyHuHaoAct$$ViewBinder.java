/*
 * Binds ModifyHuHaoAct's et_name field to its edit text by resource id, failing with a message
 * naming the field if the view is missing. unbind sets the field back to null.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class ModifyHuHaoAct$$ViewBinder<T extends ModifyHuHaoAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_hu_hao_et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.modify_hu_hao_et_name, "field 'et_name'");
  }

  @Override public void unbind(T target) {
    target.et_name = null;
  }
}
