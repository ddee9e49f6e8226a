/*
 * Shows a web page whose address and title come from the launching intent's "bundle" extra. The
 * WebView runs with JavaScript enabled and exposes a bridge object named myAndroid to page
 * scripts. The bridge's goToNextView method opens the goods detail screen for the id that the page
 * passes.
 */
package cn.com.talromex.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;

public class WebTopicInfoActivity extends BaseActivity {

	private WebView		mWebView;
	private String		titles;
	private String		weburl;

	@Override
	protected void initView() {
		super.initView();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		weburl = bundle.getString("urls");
		titles = bundle.getString("title");
		setPagetitle(titles);
		setPageView(R.layout.activity_help);
		mWebView = (WebView) findViewById(R.id.helpWebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Page scripts call myAndroid.goToNextView(id); only methods annotated with
		// @JavascriptInterface can be reached from them.
		mWebView.addJavascriptInterface(new MyWebMethod(WebTopicInfoActivity.this), "myAndroid");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(weburl);
	}

	@Override
	protected void initData() {
		super.initData();
		
	}
	class MyWebMethod {
		Context	mContext;

		public MyWebMethod(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void goToNextView(String ids) {
			Intent intent=new Intent();
			intent.setClass(mContext, GoodsDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("goodId", ids);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

}
