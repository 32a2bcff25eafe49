/*
 * Refresh callback: onRefresh must be implemented, while load-more and finish default to doing
 * nothing.
 */
package com.fensavio.mqj.libs.refresh;

/**
 * 刷新监听
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(final MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }

}
