/*
 * WebViewClient for WebActivity that keeps link navigation inside the same WebView and ties the
 * activity's progress view and image blocking to each page load.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityWebViewClient extends WebViewClient {

    final WebActivity activity;

    WebActivityWebViewClient(WebActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true stops the system from handing the link to
        // another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressView.setVisibility(View.VISIBLE);
        // Network images stay blocked while the page loads and are released in onPageFinished, so
        // the two callbacks must stay paired.
        activity.webSettings.setBlockNetworkImage(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressView.setVisibility(View.GONE);
        activity.webSettings.setBlockNetworkImage(false);
        super.onPageFinished(view, url);
    }
}
