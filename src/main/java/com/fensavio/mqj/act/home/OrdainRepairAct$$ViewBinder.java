/*
 * Connects the views of the repair-booking screen to the fields of an OrdainRepairAct and clears
 * them again. bind looks up each id in the source with findRequiredView, casts it to the field's
 * declared type and stores it on the target. For the service time, address, gas company and submit
 * views it also attaches a click listener that forwards to target.clickView. unbind sets to null
 * the same seventeen fields that bind fills.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;
import com.fensavio.mqj.view.FlowLayout;

/**
 * The type parameter lets the same binder fill any subclass of OrdainRepairAct, since it only
 * touches the fields and the clickView method declared there.
 */
public class OrdainRepairAct$$ViewBinder<T extends OrdainRepairAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description passed with each lookup names the field, so a view missing from the
   * layout or of the wrong type is reported against that field. The local view is reused, so each
   * click listener is attached right after its own lookup and before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These seventeen lookups all use findRequiredView, so binding fails as soon as the layout
    // lacks any one of the ids.
    view = finder.findRequiredView(source, R.id.ordain_repair_ll_worker, "field 'll_worker'");
    target.ll_worker = finder.castView(view, R.id.ordain_repair_ll_worker, "field 'll_worker'");
    view = finder.findRequiredView(source, R.id.worker_list_item_iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.worker_list_item_iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.worker_list_item_tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.worker_list_item_tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.worker_list_item_ll_star, "field 'll_star'");
    target.ll_star = finder.castView(view, R.id.worker_list_item_ll_star, "field 'll_star'");
    view = finder.findRequiredView(source, R.id.worker_list_item_tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.worker_list_item_tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.worker_list_item_tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.worker_list_item_tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.ordain_repair_ll_phone, "field 'll_phone'");
    target.ll_phone = finder.castView(view, R.id.ordain_repair_ll_phone, "field 'll_phone'");
    // The id is spelled ordan_repair_et_phone here and in the activity's @Bind, and the layout
    // must use that same spelling.
    view = finder.findRequiredView(source, R.id.ordan_repair_et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.ordan_repair_et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.ordain_repair_rl_fwsj, "field 'rl_fwsj' and method 'clickView'");
    target.rl_fwsj = finder.castView(view, R.id.ordain_repair_rl_fwsj, "field 'rl_fwsj'");
    // DebouncingOnClickListener drops a quick repeated tap, so a double tap calls clickView once.
    // This matters most for the submit button, where a second call would post a second order.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ordain_repair_rl_address, "field 'rl_address' and method 'clickView'");
    target.rl_address = finder.castView(view, R.id.ordain_repair_rl_address, "field 'rl_address'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ordain_repair_rl_gas, "field 'rl_gas' and method 'clickView'");
    target.rl_gas = finder.castView(view, R.id.ordain_repair_rl_gas, "field 'rl_gas'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ordain_repair_tv_fwsj, "field 'tv_fwsj'");
    target.tv_fwsj = finder.castView(view, R.id.ordain_repair_tv_fwsj, "field 'tv_fwsj'");
    view = finder.findRequiredView(source, R.id.ordain_repair_tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.ordain_repair_tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.ordain_repair_tv_gas, "field 'tv_gas'");
    target.tv_gas = finder.castView(view, R.id.ordain_repair_tv_gas, "field 'tv_gas'");
    view = finder.findRequiredView(source, R.id.ordain_repair_btn_ordain, "field 'btn_ordain' and method 'clickView'");
    target.btn_ordain = finder.castView(view, R.id.ordain_repair_btn_ordain, "field 'btn_ordain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    // The description field is bound from an id with the latent_add prefix, so the screen layout
    // must contain that id as well.
    view = finder.findRequiredView(source, R.id.latent_add_et_desc, "field 'et_desc'");
    target.et_desc = finder.castView(view, R.id.latent_add_et_desc, "field 'et_desc'");
    view = finder.findRequiredView(source, R.id.ordain_repair_ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ordain_repair_ll_content, "field 'll_content'");
  }

  /**
   * Only the field references are cleared. The click listeners attached in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.ll_worker = null;
    target.iv_icon = null;
    target.tv_name = null;
    target.ll_star = null;
    target.tv_count = null;
    target.tv_info = null;
    target.ll_phone = null;
    target.et_phone = null;
    target.rl_fwsj = null;
    target.rl_address = null;
    target.rl_gas = null;
    target.tv_fwsj = null;
    target.tv_address = null;
    target.tv_gas = null;
    target.btn_ordain = null;
    target.et_desc = null;
    target.ll_content = null;
  }
}
