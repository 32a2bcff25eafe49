/*
 * Callbacks a pull-to-refresh header receives during one refresh: begin, pull and release with a
 * fraction, refreshing, and completion.
 */
package com.fensavio.mqj.libs.refresh;

/**
 * 刷新监听
 */
public interface MaterialHeadListener {

    void onBegin(final MaterialRefreshLayout materialRefreshLayout);

    void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRefreshing(MaterialRefreshLayout materialRefreshLayout);

    void onComlete(MaterialRefreshLayout materialRefreshLayout);

}
