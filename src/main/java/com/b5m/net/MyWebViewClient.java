/*
 * Loads every link followed in the WebView into that same view, and returns true so no other app
 * is asked to open it.
 */
package com.b5m.net;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the app's pages inside the WebView that shows them.
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
