/*
 * Generated ButterKnife binder for CongZiBTCardMoneyAct_4442_HY. bind looks up each required view
 * in the source, casts it and stores it in the target's package-visible field. Three views get a
 * debounced click listener that forwards to target.clickView. unbind nulls the stored fields so
 * the views can be released. Each id and field here has to match an @Bind or @OnClick entry in the
 * activity.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

/**
 * ButterKnife.bind(this) in the activity's loadLayout selects this binder; T is bounded by the
 * activity so the listeners can call clickView directly.
 */
public class CongZiBTCardMoneyAct_4442_HY$$ViewBinder<T extends CongZiBTCardMoneyAct_4442_HY> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description when the layout lacks that id.
   * Every field must therefore be present in cong_zi_card_money_act before the activity can start.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cz_cm_tv_1, "field 'tv_1'");
    target.tv_1 = finder.castView(view, R.id.cz_cm_tv_1, "field 'tv_1'");
    view = finder.findRequiredView(source, R.id.cz_cm_tv_2, "field 'tv_2'");
    target.tv_2 = finder.castView(view, R.id.cz_cm_tv_2, "field 'tv_2'");
    view = finder.findRequiredView(source, R.id.cz_cm_tv_3, "field 'tv_3'");
    target.tv_3 = finder.castView(view, R.id.cz_cm_tv_3, "field 'tv_3'");
    view = finder.findRequiredView(source, R.id.cz_cm_tv_4, "field 'tv_4'");
    target.tv_4 = finder.castView(view, R.id.cz_cm_tv_4, "field 'tv_4'");
    view = finder.findRequiredView(source, R.id.cz_cm_tv_no_value, "field 'tv_no_value'");
    target.tv_no_value = finder.castView(view, R.id.cz_cm_tv_no_value, "field 'tv_no_value'");
    view = finder.findRequiredView(source, R.id.cz_cm_tv_name_value, "field 'tv_name_value'");
    target.tv_name_value = finder.castView(view, R.id.cz_cm_tv_name_value, "field 'tv_name_value'");
    view = finder.findRequiredView(source, R.id.cz_cm_tv_card_money_value, "field 'tv_card_money_value'");
    target.tv_card_money_value = finder.castView(view, R.id.cz_cm_tv_card_money_value, "field 'tv_card_money_value'");
    // This view is both stored in cz_tv_cz and wired to clickView, because the recharge button is
    // listed in the activity's @OnClick as well as in @Bind.
    view = finder.findRequiredView(source, R.id.cz_cm_tv_cz, "field 'cz_tv_cz' and method 'clickView'");
    target.cz_tv_cz = finder.castView(view, R.id.cz_cm_tv_cz, "field 'cz_tv_cz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cz_cm_et_money, "field 'et_money'");
    target.et_money = finder.castView(view, R.id.cz_cm_et_money, "field 'et_money'");
    view = finder.findRequiredView(source, R.id.cz_cm_ll_pay_type_content, "field 'll_pay_type_content'");
    target.ll_pay_type_content = finder.castView(view, R.id.cz_cm_ll_pay_type_content, "field 'll_pay_type_content'");
    view = finder.findRequiredView(source, R.id.cz_cm_ll_add_bank, "field 'll_add_bank' and method 'clickView'");
    target.ll_add_bank = finder.castView(view, R.id.cz_cm_ll_add_bank, "field 'll_add_bank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cz_cm_rl_add_bank_panel, "field 'rl_bank_panel'");
    target.rl_bank_panel = finder.castView(view, R.id.cz_cm_rl_add_bank_panel, "field 'rl_bank_panel'");
    // cz_cm_tv_dk (read card) gets only a click listener and no field, since the activity has no
    // @Bind for it; unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cz_cm_tv_dk, "method 'clickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_1 = null;
    target.tv_2 = null;
    target.tv_3 = null;
    target.tv_4 = null;
    target.tv_no_value = null;
    target.tv_name_value = null;
    target.tv_card_money_value = null;
    target.cz_tv_cz = null;
    target.et_money = null;
    target.ll_pay_type_content = null;
    target.ll_add_bank = null;
    target.rl_bank_panel = null;
  }
}
