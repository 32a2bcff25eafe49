/*
 * Connects PriceInfoAct's view fields to the inflated layout, and clears them again on unbind.
 * bind looks up each required view by id, casts it to the field's declared type and assigns it. It
 * then wires the query button's clicks to clickView. unbind sets every bound field back to null.
 * bind must run after the layout is set, because every lookup is required and fails when its id is
 * absent.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class PriceInfoAct$$ViewBinder<T extends PriceInfoAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id only labels the field in the error that is raised
   * when the view is missing or has an incompatible type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price_info_tv_priceStartDatetime, "field 'tv_priceStartDatetime'");
    target.tv_priceStartDatetime = finder.castView(view, R.id.price_info_tv_priceStartDatetime, "field 'tv_priceStartDatetime'");
    view = finder.findRequiredView(source, R.id.price_info_tv_priceVer, "field 'tv_priceVer'");
    target.tv_priceVer = finder.castView(view, R.id.price_info_tv_priceVer, "field 'tv_priceVer'");
    view = finder.findRequiredView(source, R.id.price_info_tv_priceCycle, "field 'tv_priceCycle'");
    target.tv_priceCycle = finder.castView(view, R.id.price_info_tv_priceCycle, "field 'tv_priceCycle'");
    view = finder.findRequiredView(source, R.id.price_info_tv_cycleStartDatetime, "field 'tv_cycleStartDatetime'");
    target.tv_cycleStartDatetime = finder.castView(view, R.id.price_info_tv_cycleStartDatetime, "field 'tv_cycleStartDatetime'");
    view = finder.findRequiredView(source, R.id.price_info_tv_laddPrice1, "field 'tv_laddPrice1'");
    target.tv_laddPrice1 = finder.castView(view, R.id.price_info_tv_laddPrice1, "field 'tv_laddPrice1'");
    view = finder.findRequiredView(source, R.id.price_info_tv_laddValue1, "field 'tv_laddValue1'");
    target.tv_laddValue1 = finder.castView(view, R.id.price_info_tv_laddValue1, "field 'tv_laddValue1'");
    view = finder.findRequiredView(source, R.id.price_info_tv_laddPrice2, "field 'tv_laddPrice2'");
    target.tv_laddPrice2 = finder.castView(view, R.id.price_info_tv_laddPrice2, "field 'tv_laddPrice2'");
    view = finder.findRequiredView(source, R.id.price_info_tv_laddValue2, "field 'tv_laddValue2'");
    target.tv_laddValue2 = finder.castView(view, R.id.price_info_tv_laddValue2, "field 'tv_laddValue2'");
    view = finder.findRequiredView(source, R.id.price_info_tv_laddPrice3, "field 'tv_laddPrice3'");
    target.tv_laddPrice3 = finder.castView(view, R.id.price_info_tv_laddPrice3, "field 'tv_laddPrice3'");
    view = finder.findRequiredView(source, R.id.price_info_tv_laddValue3, "field 'tv_laddValue3'");
    target.tv_laddValue3 = finder.castView(view, R.id.price_info_tv_laddValue3, "field 'tv_laddValue3'");
    view = finder.findRequiredView(source, R.id.price_info_tv_priceInfoUpdateTime, "field 'tv_priceInfoUpdateTime'");
    target.tv_priceInfoUpdateTime = finder.castView(view, R.id.price_info_tv_priceInfoUpdateTime, "field 'tv_priceInfoUpdateTime'");
    // The button is looked up once for both the field and the click handler, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.price_info_btn_query, "field 'btn_query' and method 'clickView'");
    target.btn_query = finder.castView(view, R.id.price_info_btn_query, "field 'btn_query'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps reach clickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
  }

  /**
   * Only the view references are cleared. The click listener stays on the button, and its
   * anonymous class keeps a reference to the target until the view itself is released.
   */
  @Override public void unbind(T target) {
    target.tv_priceStartDatetime = null;
    target.tv_priceVer = null;
    target.tv_priceCycle = null;
    target.tv_cycleStartDatetime = null;
    target.tv_laddPrice1 = null;
    target.tv_laddValue1 = null;
    target.tv_laddPrice2 = null;
    target.tv_laddValue2 = null;
    target.tv_laddPrice3 = null;
    target.tv_laddValue3 = null;
    target.tv_priceInfoUpdateTime = null;
    target.btn_query = null;
  }
}
