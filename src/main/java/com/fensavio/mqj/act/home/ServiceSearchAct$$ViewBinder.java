/*
 * Binds ServiceSearchAct's refresh layout, search box and result list by resource id, and sets
 * those three fields back to null on unbind.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;

public class ServiceSearchAct$$ViewBinder<T extends com.fensavio.mqj.act.home.ServiceSearchAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // A missing id fails here with the quoted field name instead of leaving the field null.
    target.mMaterialRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.service_query_refresh, "field 'mMaterialRefreshLayout'"), R.id.service_query_refresh, "field 'mMaterialRefreshLayout'");
    target.et_search = finder.castView(finder.findRequiredView(source, R.id.ss_search_et, "field 'et_search'"), R.id.ss_search_et, "field 'et_search'");
    target.mListView = finder.castView(finder.findRequiredView(source, R.id.service_query_listview, "field 'mListView'"), R.id.service_query_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.et_search = null;
    target.mListView = null;
  }
}
