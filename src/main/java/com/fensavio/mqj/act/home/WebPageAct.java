/*
 * Shows one of three fixed server pages in a web view, chosen by a type constant passed to show.
 * processLogic maps the type to a title and a page name, then loads the matching props URL with
 * JavaScript enabled and caching off.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.TopView;

/**
 * <p>webview页面</p>
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebPageAct extends BaseAct {
    // These values are what show expects as its type argument and what processLogic switches on.
    public static final int TYPE_ABOUT = 1;// 关于我们
    public static final int TYPE_REG = 2;// 注册协议
    public static final int TYPE_PAY = 3;// 缴费协议

    @Bind(R.id.web_page_webview)
    WebView mWebView;
    public int mType = TYPE_ABOUT;

    public static void show(Context context, int type) {
        Intent intent = new Intent(context, WebPageAct.class);
        intent.putExtra("int_one", type);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.web_page_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        // A missing extra falls back to the about page.
        mType = getIntent().getIntExtra("int_one", TYPE_ABOUT);
        String title = "", pageName = "";
        // Example: TYPE_REG gives the title "注册协议" and the page name REGP, so the URL ends in
        // props/REGP.html. Any other number leaves both the title and the page name empty.
        switch (mType) {
            case TYPE_ABOUT:
                title = "关于我们";
                pageName = "ABOUT";
                break;
            case TYPE_REG:
                title = "注册协议";
                pageName = "REGP";
                break;
            case TYPE_PAY:
                title = "缴费协议";
                pageName = "PAYP";
                break;
        }
        setTopTitle(title);
        String url = String.format("http://api.example:8080/app-api/api/public/basic/props/%s.html", pageName);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the page from the network instead of a stored
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide view port lets the page's viewport meta tag set the layout width.
        webSettings.setUseWideViewPort(true);
        mWebView.loadUrl(url);
    }


    @Override
    protected BaseAct getAct() {
        return this;
    }
}
