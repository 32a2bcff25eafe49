/*
 * Binds ServiceListAct's refresh layout and list view by id and casts each to its field type. bind
 * fails when either view is absent, and unbind nulls both fields.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class ServiceListAct$$ViewBinder<T extends ServiceListAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.service_list_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.service_list_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.service_list_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.service_list_listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
  }
}
