/*
 * Assigns ServiceDetailAct's title, price, description and picture-container fields from the
 * inflated layout, and nulls them on unbind. Each lookup is required, so a missing id or a view of
 * an incompatible type fails bind instead of leaving a null field.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class ServiceDetailAct$$ViewBinder<T extends ServiceDetailAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.detail_tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.detail_tv_prise, "field 'tv_prise'");
    target.tv_prise = finder.castView(view, R.id.detail_tv_prise, "field 'tv_prise'");
    view = finder.findRequiredView(source, R.id.detail_tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.detail_tv_desc, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.service_detail_ll_pic_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.service_detail_ll_pic_content, "field 'll_content'");
  }

  /**
   * Only the field references are cleared, because no listeners are attached by this binder.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_prise = null;
    target.tv_desc = null;
    target.ll_content = null;
  }
}
