/*
 * Connects the recharge screen's views to its fields and its click handler. bind looks up each
 * required view in source by id, casts it to the field's type and stores it on the target. It then
 * attaches debounced listeners to three views, all of which call target.clickView. unbind clears
 * the same twelve fields so the target no longer holds the views.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class CongZiBTCardGasAct_4442_BXD$$ViewBinder<T extends CongZiBTCardGasAct_4442_BXD> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an exception naming the field when the id is absent, so binding
        // stops unless every view here exists in the bound hierarchy.
        target.tv_no_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_no_value, "field 'tv_no_value'"), R.id.cz_cg_tv_no_value, "field 'tv_no_value'");
        target.tv_name_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_name_value, "field 'tv_name_value'"), R.id.cz_cg_tv_name_value, "field 'tv_name_value'");
        target.tv_card_gas_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_card_gas_value, "field 'tv_card_gas_value'"), R.id.cz_cg_tv_card_gas_value, "field 'tv_card_gas_value'");
        target.tv_price_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_price_value, "field 'tv_price_value'"), R.id.cz_cg_tv_price_value, "field 'tv_price_value'");
        target.tv_ladder_total_amount_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_ladder_total_amount_value, "field 'tv_ladder_total_amount_value'"), R.id.cz_cg_tv_ladder_total_amount_value, "field 'tv_ladder_total_amount_value'");
        target.tv_ladder_amount_text = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_ladder_amount_text, "field 'tv_ladder_amount_text'"), R.id.cz_cg_tv_ladder_amount_text, "field 'tv_ladder_amount_text'");
        target.tv_ladder_amount_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_ladder_amount_value, "field 'tv_ladder_amount_value'"), R.id.cz_cg_tv_ladder_amount_value, "field 'tv_ladder_amount_value'");
        target.et_amount = finder.castView(finder.findRequiredView(source, R.id.cz_cg_et_amount, "field 'et_amount'"), R.id.cz_cg_et_amount, "field 'et_amount'");
        target.tv_money_value = finder.castView(finder.findRequiredView(source, R.id.cz_cg_tv_money_value, "field 'tv_money_value'"), R.id.cz_cg_tv_money_value, "field 'tv_money_value'");
        target.ll_pay_type_content = finder.castView(finder.findRequiredView(source, R.id.cz_cg_ll_pay_type_content, "field 'll_pay_type_content'"), R.id.cz_cg_ll_pay_type_content, "field 'll_pay_type_content'");
        View view;
        // One lookup serves both the field and the listener, so the description names both uses in
        // case the view is missing.
        view = finder.findRequiredView(source, R.id.cz_cg_ll_add_bank, "field 'll_add_bank' and method 'clickView'");
        target.ll_add_bank = finder.castView(view, R.id.cz_cg_ll_add_bank, "field 'll_add_bank'");
        // DebouncingOnClickListener suppresses repeated taps in quick succession, so a fast double
        // tap reaches clickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        target.rl_bank_panel = finder.castView(finder.findRequiredView(source, R.id.cz_cg_rl_add_bank_panel, "field 'rl_bank_panel'"), R.id.cz_cg_rl_add_bank_panel, "field 'rl_bank_panel'");
        // The read and recharge buttons have no field and only get the listener; clickView tells
        // the three apart by view id.
        view = finder.findRequiredView(source, R.id.cz_cg_tv_dk, "method 'clickView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cz_cg_tv_cz, "method 'clickView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the listeners set in bind stay on the views and still
        // reference target.
        target.tv_no_value = null;
        target.tv_name_value = null;
        target.tv_card_gas_value = null;
        target.tv_price_value = null;
        target.tv_ladder_total_amount_value = null;
        target.tv_ladder_amount_text = null;
        target.tv_ladder_amount_value = null;
        target.et_amount = null;
        target.tv_money_value = null;
        target.ll_pay_type_content = null;
        target.ll_add_bank = null;
        target.rl_bank_panel = null;
    }
}
