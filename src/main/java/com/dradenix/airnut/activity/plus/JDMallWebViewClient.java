/*
 * WebViewClient that returns false for every URL, so each link loads inside the same WebView
 * instead of being handed to another app.
 */
package com.dradenix.airnut.activity.plus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class JDMallWebViewClient extends WebViewClient {
    final JDMallActivity activity;

    JDMallWebViewClient(JDMallActivity activity) {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
