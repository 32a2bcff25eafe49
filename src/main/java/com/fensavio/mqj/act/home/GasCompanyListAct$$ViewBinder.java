/*
 * Assigns the gas company list screen's search box, pull-to-refresh layout and list view to the
 * target's fields by id. findRequiredView fails if any of them is missing from the layout, and
 * unbind clears all three. No listeners are attached here, because item clicks and text changes
 * are wired in the activity itself.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;

public class GasCompanyListAct$$ViewBinder<T extends com.fensavio.mqj.act.home.GasCompanyListAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_company_list_et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.gas_company_list_et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.gas_company_list_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.gas_company_list_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.gas_company_list_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.gas_company_list_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.et_search = null;
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
  }
}
