/*
 * Shows three web pages from resource URLs, a top strip, a banner and the main list, each with
 * JavaScript and an "android" bridge that lets pages open an outside link or close the screen.
 * Link clicks in any of them go through openLink, which keeps same-host pages in the view and
 * sends other addresses to an outside app. Only the list view reports load progress and handles
 * Back.
 */
package com.meldator.sc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldator.sc.R;

public class WebActivity extends Activity {

	WebView mWebView;
	WebView mTopView;
	WebView mBannerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		mTopView = (WebView) findViewById(R.id.topWebView);
		mTopView.getSettings().setJavaScriptEnabled(true);
		mTopView.setVerticalScrollbarOverlay(true);
		mTopView.addJavascriptInterface(new JavascriptInterfaceTest(), "android");
		mTopView.loadUrl(getString(R.string.url_top));
		// Returning true means the WebView never loads the link itself; openLink decides where it
		// goes.
		mTopView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				openLink(view, url);

				return true;
			} // End Webview Client
		});

		mBannerView = (WebView) findViewById(R.id.bannerWebView);
		mBannerView.getSettings().setJavaScriptEnabled(true);
		mBannerView.setVerticalScrollbarOverlay(true);
		mBannerView.addJavascriptInterface(new JavascriptInterfaceTest(), "android");
		mBannerView.loadUrl(getString(R.string.url_banner));
		mBannerView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				openLink(view, url);

				return true;
			} // End Webview Client
		});

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.addJavascriptInterface(new JavascriptInterfaceTest(), "android");
		mWebView.loadUrl(getString(R.string.url_list));
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(view, url);
				return true;
			} // End Webview Client
		});

		// Only the list view reports progress, so the loading indicators follow that page alone.
		mWebView.setWebChromeClient(new MyWebChromeClient());

	}

	// Links within the app's own site open here, where pages reach the bridge; any other address,
	// also one reached by a redirect, opens in the browser.
	private void openLink(WebView view, String url) {
		// Hosts are compared with the host of url_list: a link on that same host loads in place,
		// while a link without a host, such as a mailto: address, compares unequal and goes to an
		// outside app.
		if (Uri.parse(getString(R.string.url_list)).getHost().equals(Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	// Logic when back button is pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When Back Button is pressed, go back in the web history if possible
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Javascript 함수 정의 클래스
	public class JavascriptInterfaceTest {
		/**
		 * Methods need this annotation to be callable from page scripts on newer Android versions.
		 */
		@JavascriptInterface
		public void buynow(String uri) {
			Log.i("TRACE", "in JavaScript");
			Log.i("TRACE", uri);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}

		@JavascriptInterface
		public void back() {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// The window progress scale runs 0 to 10000, so WebView progress 45 becomes 4500.
			WebActivity.this.setProgress(newProgress * 100);
			Log.i("TRACE", "onProgressChanged" + newProgress);

			// At 100 the list page has finished loading, so the placeholder and progress bar are
			// removed for good.
			if (newProgress == 100) {
				findViewById(R.id.notLoading).setVisibility(View.GONE);

				findViewById(R.id.mProgressBar).setVisibility(View.GONE);

			}
		}
	}
}
