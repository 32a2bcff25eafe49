/*
 * Wires the NFC card screen's views to its fields. bind looks up each required view by id, casts
 * it into the target's field, and gives the scan panel a click listener that forwards to
 * clickView. unbind nulls the same four fields so the activity keeps no view references after
 * teardown.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class CongZiNFCCardAct$$ViewBinder<T extends com.fensavio.mqj.act.home.CongZiNFCCardAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_cz_dk_1, "field 'tv_Scan'");
    target.tv_Scan = finder.castView(view, R.id.gas_cz_dk_1, "field 'tv_Scan'");
    view = finder.findRequiredView(source, R.id.gas_cz_dk_2, "field 'tv_Time'");
    target.tv_Time = finder.castView(view, R.id.gas_cz_dk_2, "field 'tv_Time'");
    view = finder.findRequiredView(source, R.id.gas_cz_dk_3, "field 'tv_Second'");
    target.tv_Second = finder.castView(view, R.id.gas_cz_dk_3, "field 'tv_Second'");
    view = finder.findRequiredView(source, R.id.gas_cz_nfc_ll_scan_panel, "field 'll_Scan' and method 'clickView'");
    target.ll_Scan = finder.castView(view, R.id.gas_cz_nfc_ll_scan_panel, "field 'll_Scan'");
    // Debounced so that a burst of taps on the scan panel yields one clickView call rather than
    // several restarts of the countdown.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_Scan = null;
    target.tv_Time = null;
    target.tv_Second = null;
    target.ll_Scan = null;
  }
}
