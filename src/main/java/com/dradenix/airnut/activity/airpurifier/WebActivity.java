/*
 * Sets up the WebView for script-driven pages, sends page loads to WebActivityWebViewClient and
 * titles and alerts to an inline chrome client, then loads the URL extra if there is one. Back and
 * the toolbar home button navigate differently. Back steps through the web history before leaving,
 * while home closes at once. The WebView is destroyed together with the activity.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradenix.airnut.R;

/**
 * Shows one web page, read from the "parms_url" extra: the purifier's about and FAQ pages, and the
 * service agreement and privacy policy. The page title becomes the screen title.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private TextView titleView;
    View progressView;
    WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airpurifier_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.web_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        titleView = (TextView) findViewById(R.id.title);
        progressView = findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.webview);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages that use localStorage need this as well as JavaScript.
        webSettings.setDomStorageEnabled(true);
        // Together with overview mode, this loads pages zoomed out to the screen width and honours
        // the page's viewport tag.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebActivityWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page load, going back included, replaces the screen title with that page's
                // title.
                titleView.setText(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The page's alert is shown as a plain dialog; the script goes on at once.
                new AlertDialog.Builder(WebActivity.this).setMessage(message)
                        .setPositiveButton(R.string.confirm, new WebDialogDismissListener(WebActivity.this)).show();
                result.confirm();
                return true;
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("parms_url");
        // With no URL nothing is loaded, and the WebView stays empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; the screen closes from its first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's native resources before the activity is torn down; the view must not
        // be used after this point.
        webView.destroy();
        super.onDestroy();
    }
}
