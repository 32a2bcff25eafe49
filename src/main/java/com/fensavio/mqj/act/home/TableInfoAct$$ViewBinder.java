/*
 * Binds TableInfoAct's seven meter-information text views and its query button by resource id, and
 * routes button clicks to the activity's clickView. unbind clears all eight view fields.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class TableInfoAct$$ViewBinder<T extends com.fensavio.mqj.act.home.TableInfoAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tv_status = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_status, "field 'tv_status'"), R.id.table_info_tv_status, "field 'tv_status'");
    target.tv_curPrice = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_curPrice, "field 'tv_curPrice'"), R.id.table_info_tv_curPrice, "field 'tv_curPrice'");
    target.tv_surplusMoney = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_surplusMoney, "field 'tv_surplusMoney'"), R.id.table_info_tv_surplusMoney, "field 'tv_surplusMoney'");
    target.tv_sumUseMoney = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_sumUseMoney, "field 'tv_sumUseMoney'"), R.id.table_info_tv_sumUseMoney, "field 'tv_sumUseMoney'");
    target.tv_ladderUseAmount = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_ladderUseAmount, "field 'tv_ladderUseAmount'"), R.id.table_info_tv_ladderUseAmount, "field 'tv_ladderUseAmount'");
    target.tv_sumUseAmount = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_sumUseAmount, "field 'tv_sumUseAmount'"), R.id.table_info_tv_sumUseAmount, "field 'tv_sumUseAmount'");
    target.tv_meterInfoUpdateTime = finder.castView(finder.findRequiredView(source, R.id.table_info_tv_meterInfoUpdateTime, "field 'tv_meterInfoUpdateTime'"), R.id.table_info_tv_meterInfoUpdateTime, "field 'tv_meterInfoUpdateTime'");
    View view;
    // One lookup serves both the field and the click method, so its description names both for the
    // failure message when the id is missing.
    view = finder.findRequiredView(source, R.id.table_info_btn_query, "field 'btn_query' and method 'clickView'");
    target.btn_query = finder.castView(view, R.id.table_info_btn_query, "field 'btn_query'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a fast double tap calls clickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target is declared final in bind so this listener can call back into the activity.
        target.clickView(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_status = null;
    target.tv_curPrice = null;
    target.tv_surplusMoney = null;
    target.tv_sumUseMoney = null;
    target.tv_ladderUseAmount = null;
    target.tv_sumUseAmount = null;
    target.tv_meterInfoUpdateTime = null;
    target.btn_query = null;
  }
}
