package com.dradenix.airnut.activity.plus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class JDMallWebViewClient extends WebViewClient {
    final JDMallActivity activity;

    JDMallWebViewClient(JDMallActivity activity1) {
        activity = activity1;
    }

    /**
     * Returning false makes this WebView load every link itself.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        return false;
    }
}
