package com.fensavio.mqj.act.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fensavio.mqj.R;

public class OrderDetailAct$$ViewBinder<T extends com.fensavio.mqj.act.order.OrderDetailAct> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;

    // View field 'tv_orderStatus' with ID 'order_detail_tv_orderStatus'.
    target.tv_orderStatus = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_orderStatus, "field 'tv_orderStatus'"), R.id.order_detail_tv_orderStatus, "field 'tv_orderStatus'");

    // View field 'tv_orderTime' with ID 'order_detail_tv_orderTime'.
    target.tv_orderTime = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_orderTime, "field 'tv_orderTime'"), R.id.order_detail_tv_orderTime, "field 'tv_orderTime'");

    // View field 'tv_orderAddress' with ID 'order_detail_tv_orderAddress'.
    target.tv_orderAddress = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_orderAddress, "field 'tv_orderAddress'"), R.id.order_detail_tv_orderAddress, "field 'tv_orderAddress'");

    // View field 'tv_gasCompany' with ID 'order_detail_tv_gasCompany'.
    target.tv_gasCompany = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_gasCompany, "field 'tv_gasCompany'"), R.id.order_detail_tv_gasCompany, "field 'tv_gasCompany'");

    // View field 'll_payInfo' with ID 'order_detail_ll_payInfo'.
    target.ll_payInfo = finder.castView(finder.findRequiredView(source, R.id.order_detail_ll_payInfo, "field 'll_payInfo'"), R.id.order_detail_ll_payInfo, "field 'll_payInfo'");

    // View field 'tv_totalMoney' with ID 'order_detail_tv_totalMoney'.
    target.tv_totalMoney = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_totalMoney, "field 'tv_totalMoney'"), R.id.order_detail_tv_totalMoney, "field 'tv_totalMoney'");

    // View field 'll_des_content' with ID 'order_detail_ll_des_content'.
    target.ll_des_content = finder.castView(finder.findRequiredView(source, R.id.order_detail_ll_des_content, "field 'll_des_content'"), R.id.order_detail_ll_des_content, "field 'll_des_content'");

    // View field 'll_worker_detail' with ID 'order_detail_ll_worker_detail'.
    target.ll_worker_detail = finder.castView(finder.findRequiredView(source, R.id.order_detail_ll_worker_detail, "field 'll_worker_detail'"), R.id.order_detail_ll_worker_detail, "field 'll_worker_detail'");

    // View field 'rl_workerDetail' with ID 'order_detail_rl_workerDetail'.
    view = finder.findRequiredView(source, R.id.order_detail_rl_workerDetail, "field 'rl_workerDetail' and method 'clickView'");

    // View field 'rl_workerDetail' cast.
    target.rl_workerDetail = finder.castView(view, R.id.order_detail_rl_workerDetail, "field 'rl_workerDetail'");

    // Set view clickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // View field 'iv_head' with ID 'order_detail_iv_head'.
    target.iv_head = finder.castView(finder.findRequiredView(source, R.id.order_detail_iv_head, "field 'iv_head'"), R.id.order_detail_iv_head, "field 'iv_head'");

    // View field 'tv_workerName' with ID 'order_detail_tv_workerName'.
    target.tv_workerName = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_workerName, "field 'tv_workerName'"), R.id.order_detail_tv_workerName, "field 'tv_workerName'");

    // View field 'll_workerStar' with ID 'order_detail_ll_workerStar'.
    target.ll_workerStar = finder.castView(finder.findRequiredView(source, R.id.order_detail_ll_workerStar, "field 'll_workerStar'"), R.id.order_detail_ll_workerStar, "field 'll_workerStar'");

    // View field 'tv_workerOtherInfo' with ID 'order_detail_tv_workerOtherInfo'.
    target.tv_workerOtherInfo = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_workerOtherInfo, "field 'tv_workerOtherInfo'"), R.id.order_detail_tv_workerOtherInfo, "field 'tv_workerOtherInfo'");

    // View field 'tv_repairAddress' with ID 'order_detail_tv_repairAddress'.
    target.tv_repairAddress = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_repairAddress, "field 'tv_repairAddress'"), R.id.order_detail_tv_repairAddress, "field 'tv_repairAddress'");

    // View field 'tv_repairTime' with ID 'order_detail_tv_repairTime'.
    target.tv_repairTime = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_repairTime, "field 'tv_repairTime'"), R.id.order_detail_tv_repairTime, "field 'tv_repairTime'");

    // View field 'll_wxnr' with ID 'order_detail_ll_wxnr'.
    target.ll_wxnr = finder.castView(finder.findRequiredView(source, R.id.order_detail_ll_wxnr, "field 'll_wxnr'"), R.id.order_detail_ll_wxnr, "field 'll_wxnr'");

    // View field 'll_worker_des_content' with ID 'order_detail_ll_worker_des_content'.
    target.ll_worker_des_content = finder.castView(finder.findRequiredView(source, R.id.order_detail_ll_worker_des_content, "field 'll_worker_des_content'"), R.id.order_detail_ll_worker_des_content, "field 'll_worker_des_content'");

    // View field 'tv_orderNo' with ID 'order_detail_tv_orderNo'.
    target.tv_orderNo = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_orderNo, "field 'tv_orderNo'"), R.id.order_detail_tv_orderNo, "field 'tv_orderNo'");

    // View field 'tv_orderCreateTime' with ID 'order_detail_tv_orderCreateTime'.
    target.tv_orderCreateTime = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_orderCreateTime, "field 'tv_orderCreateTime'"), R.id.order_detail_tv_orderCreateTime, "field 'tv_orderCreateTime'");

    // View field 'tv_orderPayTime' with ID 'order_detail_tv_orderPayTime'.
    target.tv_orderPayTime = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_orderPayTime, "field 'tv_orderPayTime'"), R.id.order_detail_tv_orderPayTime, "field 'tv_orderPayTime'");

    // View field 'tv_bottomTotalMoney' with ID 'order_detail_bottom_tv_totalMoney'.
    target.tv_bottomTotalMoney = finder.castView(finder.findRequiredView(source, R.id.order_detail_bottom_tv_totalMoney, "field 'tv_bottomTotalMoney'"), R.id.order_detail_bottom_tv_totalMoney, "field 'tv_bottomTotalMoney'");

    // View field 'tv_cancel' with ID 'order_detail_tv_bottom_cancel'.
    view = finder.findRequiredView(source, R.id.order_detail_tv_bottom_cancel, "field 'tv_cancel' and method 'clickView'");

    // View field 'tv_cancel' cast.
    target.tv_cancel = finder.castView(view, R.id.order_detail_tv_bottom_cancel, "field 'tv_cancel'");

    // Set view clickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // View field 'tv_pay' with ID 'order_detail_tv_bottom_pay'.
    view = finder.findRequiredView(source, R.id.order_detail_tv_bottom_pay, "field 'tv_pay' and method 'clickView'");

    // View field 'tv_pay' cast.
    target.tv_pay = finder.castView(view, R.id.order_detail_tv_bottom_pay, "field 'tv_pay'");

    // Set view clickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // View field 'tv_items' with ID 'order_detail_tv_bottom_items'.
    view = finder.findRequiredView(source, R.id.order_detail_tv_bottom_items, "field 'tv_items' and method 'clickView'");

    // View field 'tv_items' cast.
    target.tv_items = finder.castView(view, R.id.order_detail_tv_bottom_items, "field 'tv_items'");

    // Set view clickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // View field 'tv_comment' with ID 'order_detail_tv_bottom_comment'.
    view = finder.findRequiredView(source, R.id.order_detail_tv_bottom_comment, "field 'tv_comment' and method 'clickView'");

    // View field 'tv_comment' cast.
    target.tv_comment = finder.castView(view, R.id.order_detail_tv_bottom_comment, "field 'tv_comment'");

    // Set view clickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // View field 'tv_closed' with ID 'order_detail_tv_bottom_closed'.
    target.tv_closed = finder.castView(finder.findRequiredView(source, R.id.order_detail_tv_bottom_closed, "field 'tv_closed'"), R.id.order_detail_tv_bottom_closed, "field 'tv_closed'");

  }

  @Override
  public void unbind(final T target) {
    target.tv_orderStatus = null;
    target.tv_orderTime = null;
    target.tv_orderAddress = null;
    target.tv_gasCompany = null;
    target.ll_payInfo = null;
    target.tv_totalMoney = null;
    target.ll_des_content = null;
    target.ll_worker_detail = null;
    target.rl_workerDetail = null;
    target.iv_head = null;
    target.tv_workerName = null;
    target.ll_workerStar = null;
    target.tv_workerOtherInfo = null;
    target.tv_repairAddress = null;
    target.tv_repairTime = null;
    target.ll_wxnr = null;
    target.ll_worker_des_content = null;
    target.tv_orderNo = null;
    target.tv_orderCreateTime = null;
    target.tv_orderPayTime = null;
    target.tv_bottomTotalMoney = null;
    target.tv_cancel = null;
    target.tv_pay = null;
    target.tv_items = null;
    target.tv_comment = null;
    target.tv_closed = null;
  }
}
