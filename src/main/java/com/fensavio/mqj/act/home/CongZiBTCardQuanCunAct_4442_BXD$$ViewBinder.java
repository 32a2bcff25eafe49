/*
 * Binds the seven TextView fields of the top-up screen to their views by resource id, sends clicks
 * on the top-up button to the activity's clickView, and clears those fields again on unbind. bind
 * must run before the activity reads any of these fields. After unbind every field is null.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class CongZiBTCardQuanCunAct_4442_BXD$$ViewBinder<T extends CongZiBTCardQuanCunAct_4442_BXD> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup. The description string names the field in the error
        // ButterKnife raises when a required view is absent from the layout.
        View view;
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_no_value, "field 'tv_no_value'");
        target.tv_no_value = finder.castView(view, R.id.cz_card_order_tv_no_value, "field 'tv_no_value'");
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_name_value, "field 'tv_name_value'");
        target.tv_name_value = finder.castView(view, R.id.cz_card_order_tv_name_value, "field 'tv_name_value'");
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_card_money_text, "field 'tv_card_money_text'");
        target.tv_card_money_text = finder.castView(view, R.id.cz_card_order_tv_card_money_text, "field 'tv_card_money_text'");
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_card_money_value, "field 'tv_card_money_value'");
        target.tv_card_money_value = finder.castView(view, R.id.cz_card_order_tv_card_money_value, "field 'tv_card_money_value'");
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_count, "field 'tv_card_order_count'");
        target.tv_card_order_count = finder.castView(view, R.id.cz_card_order_tv_count, "field 'tv_card_order_count'");
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_order_money, "field 'tv_order_money'");
        target.tv_order_money = finder.castView(view, R.id.cz_card_order_tv_order_money, "field 'tv_order_money'");
        // This lookup names both the field and clickView because the same view serves as a field
        // and as the click source.
        view = finder.findRequiredView(source, R.id.cz_card_order_tv_cz, "field 'tv_cz' and method 'clickView'");
        target.tv_cz = finder.castView(view, R.id.cz_card_order_tv_cz, "field 'tv_cz'");
        // The debouncing listener from ButterKnife passes each accepted click straight on to the
        // activity's clickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickView(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared here; the click listener set in bind stays
        // attached to the view.
        target.tv_no_value = null;
        target.tv_name_value = null;
        target.tv_card_money_text = null;
        target.tv_card_money_value = null;
        target.tv_card_order_count = null;
        target.tv_order_money = null;
        target.tv_cz = null;
    }
}
