/*
 * Wires the views of RegAct's layout into its fields and sends clicks on five of them to
 * RegAct.clickView. bind looks up each id in the source, casts the view to the field's type and
 * stores it on the target. The clickable views also get a listener that forwards the clicked view
 * to clickView, where the id selects the action. unbind only nulls the eleven fields, so bind must
 * run again before the fields are used.
 */
package com.fensavio.mqj.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class RegAct$$ViewBinder<T extends RegAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names this field and method if the layout has no
    // view with this id, so a missing id stops binding here.
    view = finder.findRequiredView(source, R.id.reg_tv_getCode, "field 'tv_getCode' and method 'clickView'");
    target.tv_getCode = finder.castView(view, R.id.reg_tv_getCode, "field 'tv_getCode'");
    // DebouncingOnClickListener ignores a repeat click that arrives while an earlier click is
    // still pending. This keeps a double tap from calling clickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reg_ll_xy, "field 'll_xy' and method 'clickView'");
    target.ll_xy = finder.castView(view, R.id.reg_ll_xy, "field 'll_xy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // These views get no click handler, so the lookup and the cast share one expression and no
    // local is kept.
    target.iv_gou = finder.castView(finder.findRequiredView(source, R.id.reg_iv_gou, "field 'iv_gou'"), R.id.reg_iv_gou, "field 'iv_gou'");
    target.iv_id = finder.castView(finder.findRequiredView(source, R.id.reg_iv_id, "field 'iv_id'"), R.id.reg_iv_id, "field 'iv_id'");
    view = finder.findRequiredView(source, R.id.reg_iv_camera, "field 'iv_camera' and method 'clickView'");
    target.iv_camera = finder.castView(view, R.id.reg_iv_camera, "field 'iv_camera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reg_btn_ok, "field 'btn_ok' and method 'clickView'");
    target.btn_ok = finder.castView(view, R.id.reg_btn_ok, "field 'btn_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.et_phone = finder.castView(finder.findRequiredView(source, R.id.reg_et_phone, "field 'et_phone'"), R.id.reg_et_phone, "field 'et_phone'");
    target.et_code = finder.castView(finder.findRequiredView(source, R.id.reg_et_code, "field 'et_code'"), R.id.reg_et_code, "field 'et_code'");
    target.et_pwd1 = finder.castView(finder.findRequiredView(source, R.id.reg_et_pwd1, "field 'et_pwd1'"), R.id.reg_et_pwd1, "field 'et_pwd1'");
    target.et_pwd2 = finder.castView(finder.findRequiredView(source, R.id.reg_et_pwd2, "field 'et_pwd2'"), R.id.reg_et_pwd2, "field 'et_pwd2'");
    view = finder.findRequiredView(source, R.id.reg_tv_xy, "field 'tv_xy' and method 'clickView'");
    target.tv_xy = finder.castView(view, R.id.reg_tv_xy, "field 'tv_xy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tv_getCode = null;
    target.ll_xy = null;
    target.iv_gou = null;
    target.iv_id = null;
    target.iv_camera = null;
    target.btn_ok = null;
    target.et_phone = null;
    target.et_code = null;
    target.et_pwd1 = null;
    target.et_pwd2 = null;
    target.tv_xy = null;
  }
}
