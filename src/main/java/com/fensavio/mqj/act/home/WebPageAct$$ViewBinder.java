/*
 * Binds WebPageAct's web view by resource id and sets it back to null on unbind; binding fails
 * with the quoted field name if the layout lacks that id.
 */
package com.fensavio.mqj.act.home;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.fensavio.mqj.R;

public class WebPageAct$$ViewBinder<T extends com.fensavio.mqj.act.home.WebPageAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.web_page_webview, "field 'mWebView'"), R.id.web_page_webview, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    target.mWebView = null;
  }
}
