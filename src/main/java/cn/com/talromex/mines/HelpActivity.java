/*
 * Shows a web page in a WebView, taking its URL and page title from the "bundle" intent extra,
 * with JavaScript enabled.
 */
package cn.com.talromex.mines;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;

public class HelpActivity extends BaseActivity {

    private String titles;
    private WebView mWebView;
    private String weburl;

    @Override
    protected void initView() {
        super.initView();
        // The intent must carry "bundle" with "urls" and "title".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        weburl = bundle.getString("urls");
        titles = bundle.getString("title");
        setPagetitle(titles);
        // The layout must be set before findViewById, or the WebView lookup fails.
        setPageView(R.layout.activity_help);
        mWebView = (WebView) findViewById(R.id.helpWebview);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Setting a WebViewClient makes links open inside this WebView instead of an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // A WebChromeClient lets page JavaScript dialogs and progress events be handled.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(weburl);
    }

}
