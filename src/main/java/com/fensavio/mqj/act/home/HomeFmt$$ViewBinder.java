/*
 * Wires HomeFmt's eleven bound fields to views found in the given source. Four of them (the
 * switch-city row, the message area, the tiqi text and the question text) are hooked to
 * HomeFmt.clickView. Every listener passes the clicked view, so clickView tells the four apart by
 * id. unbind clears the same eleven fields that bind assigned.
 */
package com.fensavio.mqj.act.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.view.MyGridView;

public class HomeFmt$$ViewBinder<T extends HomeFmt> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description when the id is absent from source, so a layout
    // missing any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.home_view_status, "field 'view_status'");
    // No cast is needed because the field is declared as a plain View.
    target.view_status = view;
    view = finder.findRequiredView(source, R.id.home_ll_switch_city, "field 'home_ll_switch_city' and method 'clickView'");
    // castView converts the found view to the field's declared type, here LinearLayout, and uses
    // the id and description in its error if the types don't match.
    target.home_ll_switch_city = finder.castView(view, R.id.home_ll_switch_city, "field 'home_ll_switch_city'");
    // The debouncing listener drops a second tap that comes before the first has been handled,
    // then forwards the tapped view p0 to clickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_rl_msg, "field 'home_rl_msg' and method 'clickView'");
    target.home_rl_msg = finder.castView(view, R.id.home_rl_msg, "field 'home_rl_msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_iv_msg, "field 'home_iv_msg'");
    target.home_iv_msg = finder.castView(view, R.id.home_iv_msg, "field 'home_iv_msg'");
    view = finder.findRequiredView(source, R.id.home_tv_tiqi, "field 'tv_tiqi' and method 'clickView'");
    target.tv_tiqi = finder.castView(view, R.id.home_tv_tiqi, "field 'tv_tiqi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_tv_question, "field 'tv_question' and method 'clickView'");
    target.tv_question = finder.castView(view, R.id.home_tv_question, "field 'tv_question'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // The grid, city label, list, refresh layout and pager get fields but no listeners here;
    // HomeFmt sets the grid's item listener and the refresh listener itself in onCreateView.
    view = finder.findRequiredView(source, R.id.home_grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.home_grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.home_tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.home_tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.home_ll_list, "field 'll_list'");
    target.ll_list = finder.castView(view, R.id.home_ll_list, "field 'll_list'");
    view = finder.findRequiredView(source, R.id.home_refresh, "field 'mMaterialRefreshLayout'");
    target.mMaterialRefreshLayout = finder.castView(view, R.id.home_refresh, "field 'mMaterialRefreshLayout'");
    view = finder.findRequiredView(source, R.id.home_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.home_viewpager, "field 'mViewPager'");
  }

  /**
   * Clearing the fields lets the fragment outlive its views without still referencing them.
   */
  @Override public void unbind(T target) {
    target.view_status = null;
    target.home_ll_switch_city = null;
    target.home_rl_msg = null;
    target.home_iv_msg = null;
    target.tv_tiqi = null;
    target.tv_question = null;
    target.mGridView = null;
    target.tv_city = null;
    target.ll_list = null;
    target.mMaterialRefreshLayout = null;
    target.mViewPager = null;
  }
}
