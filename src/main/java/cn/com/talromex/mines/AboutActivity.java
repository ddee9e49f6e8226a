/*
 * Shows a web page inside the app under a fixed page title. The URL comes from the "urls" entry of
 * the intent's "bundle" extra and is loaded into a WebView.
 */
package cn.com.talromex.mines;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private WebView mWebView;
    private String weburl = "";
    private String titles = "";

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        weburl = bundle.getString("urls");
        titles = bundle.getString("title");
        setPagetitle("关于我们");
        setPageView(R.layout.activity_help);

        mWebView = (WebView)findViewById(R.id.helpWebview);
        // JavaScript is on and zoom is off. LOAD_DEFAULT uses cached content while it is valid and
        // the network otherwise.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // With a WebViewClient set, links open inside this WebView instead of going to an outside
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient( new WebChromeClient());
        mWebView.loadUrl(weburl);
    }
}
