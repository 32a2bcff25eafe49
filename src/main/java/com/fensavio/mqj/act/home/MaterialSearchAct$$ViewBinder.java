/*
 * Connects MaterialSearchAct's three view fields to the views in its layout, and later clears
 * them. bind looks each view up by resource id, failing with a message naming the field if it is
 * absent, and then casts it to the field's type.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;

public class MaterialSearchAct$$ViewBinder<T extends MaterialSearchAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.service_query_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.service_query_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.service_query_ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.service_query_ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.ss_search_et, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.ss_search_et, "field 'et_search'");
  }

  /**
   * Setting the fields back to null drops the activity's references to views it no longer owns.
   */
  @Override public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.ll_content = null;
    target.et_search = null;
  }
}
