/*
 * Connects WorkerListAct's annotated view fields and click handler to the views of its inflated
 * layout. bind looks up each view id in source, casts it into the matching target field, and
 * attaches a click listener to the three filter containers that forwards to target.clickView.
 * unbind clears the same eleven fields so the activity stops holding views. bind needs the layout
 * to be set already; WorkerListAct calls ButterKnife.bind right after setContentView.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class WorkerListAct$$ViewBinder<T extends com.fensavio.mqj.act.home.WorkerListAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because each view is only needed until it is stored in
    // its field or given a listener.
    View view;
    // If the id is not found, findRequiredView throws, and the quoted text names the field in the
    // error, so a missing view stops binding at once.
    view = finder.findRequiredView(source, R.id.worker_list_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.worker_list_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.worker_list_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.worker_list_lv, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.worker_list_ll_sort, "field 'll_sort' and method 'clickView'");
    target.ll_sort = finder.castView(view, R.id.worker_list_ll_sort, "field 'll_sort'");
    // The debouncing listener drops clicks that come in quick succession, so a double tap opens
    // one popup rather than two.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickView(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.worker_list_tv_sort_text, "field 'tv_sort_text'");
    target.tv_sort_text = finder.castView(view, R.id.worker_list_tv_sort_text, "field 'tv_sort_text'");
    view = finder.findRequiredView(source, R.id.worker_list_iv_sort_iv, "field 'iv_sort_iv'");
    target.iv_sort_iv = finder.castView(view, R.id.worker_list_iv_sort_iv, "field 'iv_sort_iv'");
    view = finder.findRequiredView(source, R.id.worker_list_ll_gas, "field 'll_gas' and method 'clickView'");
    target.ll_gas = finder.castView(view, R.id.worker_list_ll_gas, "field 'll_gas'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickView(p0);
        }
      });
    // The gas and area groups follow the sort group's pattern: container with click forwarding,
    // then its label text and arrow image.
    view = finder.findRequiredView(source, R.id.worker_list_tv_gas_text, "field 'tv_gas_text'");
    target.tv_gas_text = finder.castView(view, R.id.worker_list_tv_gas_text, "field 'tv_gas_text'");
    view = finder.findRequiredView(source, R.id.worker_list_iv_gas_iv, "field 'iv_gas_iv'");
    target.iv_gas_iv = finder.castView(view, R.id.worker_list_iv_gas_iv, "field 'iv_gas_iv'");
    view = finder.findRequiredView(source, R.id.worker_list_ll_area, "field 'll_area' and method 'clickView'");
    target.ll_area = finder.castView(view, R.id.worker_list_ll_area, "field 'll_area'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickView(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.worker_list_tv_area_text, "field 'tv_area_text'");
    target.tv_area_text = finder.castView(view, R.id.worker_list_tv_area_text, "field 'tv_area_text'");
    view = finder.findRequiredView(source, R.id.worker_list_iv_area_iv, "field 'iv_area_iv'");
    target.iv_area_iv = finder.castView(view, R.id.worker_list_iv_area_iv, "field 'iv_area_iv'");
  }

  /**
   * The fields are cleared in the same set that bind filled; after this they are null until bind
   * runs again.
   */
  @Override
  public void unbind(T target) {
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
    target.ll_sort = null;
    target.tv_sort_text = null;
    target.iv_sort_iv = null;
    target.ll_gas = null;
    target.tv_gas_text = null;
    target.iv_gas_iv = null;
    target.ll_area = null;
    target.tv_area_text = null;
    target.iv_area_iv = null;
  }
}
