/*
 * Connects the fragment's annotated fields to the views in its layout. bind looks up each required
 * id in the source and casts it into the matching field. It also puts a debounced click listener
 * on the account header that forwards to clickView. unbind clears the same fields so the fragment
 * stops holding those views.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class GasPayFmt$$ViewBinder<T extends GasPayFmt> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure message; every field below follows the same look-up-then-cast pattern.
    view = finder.findRequiredView(source, R.id.gas_pay_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.gas_pay_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.gas_pay_fmt_ll_type_content, "field 'll_type_content'");
    target.ll_type_content = finder.castView(view, R.id.gas_pay_fmt_ll_type_content, "field 'll_type_content'");
    view = finder.findRequiredView(source, R.id.gas_pay_fmt_ll_record_content, "field 'll_record_content'");
    target.ll_record_content = finder.castView(view, R.id.gas_pay_fmt_ll_record_content, "field 'll_record_content'");
    view = finder.findRequiredView(source, R.id.gas_pay_rl_info, "field 'gas_pay_rl_info' and method 'clickView'");
    target.gas_pay_rl_info = finder.castView(view, R.id.gas_pay_rl_info, "field 'gas_pay_rl_info'");
    // DebouncingOnClickListener drops rapid repeat taps, so clickView runs once per burst of
    // touches rather than once per touch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.gas_pay_tv_accountNo, "field 'tv_accountNo'");
    target.tv_accountNo = finder.castView(view, R.id.gas_pay_tv_accountNo, "field 'tv_accountNo'");
    view = finder.findRequiredView(source, R.id.gas_pay_tv_supplierName, "field 'tv_supplierName'");
    target.tv_supplierName = finder.castView(view, R.id.gas_pay_tv_supplierName, "field 'tv_supplierName'");
    view = finder.findRequiredView(source, R.id.gas_pay_tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.gas_pay_tv_address, "field 'tv_address'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays attached to the
   * view itself.
   */
  @Override public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.ll_type_content = null;
    target.ll_record_content = null;
    target.gas_pay_rl_info = null;
    target.tv_accountNo = null;
    target.tv_supplierName = null;
    target.tv_address = null;
  }
}
