/*
 * Binds ServicePriceAct's refresh layout and list view from the given source by resource id, and
 * sets both fields back to null on unbind so the activity stops holding the views.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;

public class ServicePriceAct$$ViewBinder<T extends com.fensavio.mqj.act.home.ServicePriceAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a renamed id shows up here rather than as a later null field.
    target.mMaterialRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.service_price_refresh, "field 'mMaterialRefreshLayout'"), R.id.service_price_refresh, "field 'mMaterialRefreshLayout'");
    target.mListView = finder.castView(finder.findRequiredView(source, R.id.service_price_listview, "field 'mListView'"), R.id.service_price_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
  }
}
