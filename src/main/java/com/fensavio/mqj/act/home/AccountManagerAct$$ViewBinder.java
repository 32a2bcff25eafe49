/*
 * Connects the account-management layout to AccountManagerAct's fields and click handler. bind
 * looks up fifteen required views in source and casts each into the matching target field. It also
 * attaches a debouncing listener to seven of them that forwards the click to target.clickView,
 * which then branches on the view id. unbind clears the same fifteen fields so the activity stops
 * holding the views; it does not touch the listeners set on the views.
 */
package com.fensavio.mqj.act.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class AccountManagerAct$$ViewBinder<T extends com.fensavio.mqj.act.home.AccountManagerAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every clickable view: it holds the looked-up view just long enough to
    // cast it into the field and attach the listener, so both steps act on the same instance.
    View view;
    // findRequiredView throws with the given description if the layout lacks this id, so a renamed
    // or removed id fails at bind time rather than showing up later as a null field; the
    // description names both the field and the method that need the view.
    view = finder.findRequiredView(source, R.id.account_manager_rl_address, "field 'rl_address' and method 'clickView'");
    target.rl_address = finder.castView(view, R.id.account_manager_rl_address, "field 'rl_address'");
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so a fast double tap reaches clickView once; doClick passes on the clicked view,
    // whose id clickView uses to pick its branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // Label-only views are found and cast in one expression because they get no listener.
    target.tv_tag = finder.castView(finder.findRequiredView(source, R.id.account_manager_tv_tag, "field 'tv_tag'"), R.id.account_manager_tv_tag, "field 'tv_tag'");
    view = finder.findRequiredView(source, R.id.account_manager_rl_city, "field 'rl_city' and method 'clickView'");
    target.rl_city = finder.castView(view, R.id.account_manager_rl_city, "field 'rl_city'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.tv_city = finder.castView(finder.findRequiredView(source, R.id.account_manager_tv_city, "field 'tv_city'"), R.id.account_manager_tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.account_manager_rl_unit, "field 'rl_unit' and method 'clickView'");
    target.rl_unit = finder.castView(view, R.id.account_manager_rl_unit, "field 'rl_unit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.tv_unit = finder.castView(finder.findRequiredView(source, R.id.account_manager_tv_unit, "field 'tv_unit'"), R.id.account_manager_tv_unit, "field 'tv_unit'");
    view = finder.findRequiredView(source, R.id.account_manager_rl_huHao, "field 'rl_huHao' and method 'clickView'");
    target.rl_huHao = finder.castView(view, R.id.account_manager_rl_huHao, "field 'rl_huHao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.tv_huHao = finder.castView(finder.findRequiredView(source, R.id.account_manager_tv_huHao, "field 'tv_huHao'"), R.id.account_manager_tv_huHao, "field 'tv_huHao'");
    // The delete text is clickable like the rows, and its click goes to the same clickView, which
    // asks for confirmation before deleting.
    view = finder.findRequiredView(source, R.id.account_manager_tv_delete, "field 'tv_delete' and method 'clickView'");
    target.tv_delete = finder.castView(view, R.id.account_manager_tv_delete, "field 'tv_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account_manager_rl_table_info, "field 'rl_table_info' and method 'clickView'");
    target.rl_table_info = finder.castView(view, R.id.account_manager_rl_table_info, "field 'rl_table_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account_manager_rl_prise_info, "field 'rl_prise_info' and method 'clickView'");
    target.rl_prise_info = finder.castView(view, R.id.account_manager_rl_prise_info, "field 'rl_prise_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // The two layouts and the two point images are bound as fields only, with no listener.
    target.account_manager_ll_1 = finder.castView(finder.findRequiredView(source, R.id.account_manager_ll_1, "field 'account_manager_ll_1'"), R.id.account_manager_ll_1, "field 'account_manager_ll_1'");
    target.account_manager_ll_2 = finder.castView(finder.findRequiredView(source, R.id.account_manager_ll_2, "field 'account_manager_ll_2'"), R.id.account_manager_ll_2, "field 'account_manager_ll_2'");
    target.iv_point1 = finder.castView(finder.findRequiredView(source, R.id.account_manager_iv_point1, "field 'iv_point1'"), R.id.account_manager_iv_point1, "field 'iv_point1'");
    target.iv_point2 = finder.castView(finder.findRequiredView(source, R.id.account_manager_iv_point2, "field 'iv_point2'"), R.id.account_manager_iv_point2, "field 'iv_point2'");
  }

  @Override
  public void unbind(T target) {
    // Every field bound above is set back to null in the same order, so a field added to bind must
    // also be cleared here.
    target.rl_address = null;
    target.tv_tag = null;
    target.rl_city = null;
    target.tv_city = null;
    target.rl_unit = null;
    target.tv_unit = null;
    target.rl_huHao = null;
    target.tv_huHao = null;
    target.tv_delete = null;
    target.rl_table_info = null;
    target.rl_prise_info = null;
    target.account_manager_ll_1 = null;
    target.account_manager_ll_2 = null;
    target.iv_point1 = null;
    target.iv_point2 = null;
  }
}
