/*
 * Binds MyCollectListAct's pull-to-refresh container and list view to the inflated layout and
 * clears both references on unbind.
 */
package com.fensavio.mqj.act.me;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;

public class MyCollectListAct$$ViewBinder<T extends MyCollectListAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Both views are required; a missing id fails the bind instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.my_collect_list_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.my_collect_list_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.my_collect_list_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.my_collect_list_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
  }
}
