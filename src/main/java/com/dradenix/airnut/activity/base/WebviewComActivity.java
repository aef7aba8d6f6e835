/*
 * Shows a web page in a WebView, with a title bar and a load progress bar. The title and address
 * come from the launching intent's "webview_title" and "webview_url" extras, which initData reads
 * while also setting the layout. initViews then finds the views, configures the WebView and starts
 * loading the address. An inner WebChromeClient passes load progress to the progress bar and hides
 * the bar once progress reaches 100.
 */
package com.dradenix.airnut.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.airnut.R;

public class WebviewComActivity extends BaseFragmentActivity {
    private String title;
    private String url;
    private ProgressBar progressBar;
    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            title = intent.getStringExtra("webview_title");
            url = intent.getStringExtra("webview_url");
        }
        // initViews looks up its views by id in this layout and uses the extras read just above.
        setContentView(R.layout.activity_main_webview);
    }

    @Override
    protected void initViews() {
        // Uses the title and url that initData read from the intent; both are null when the extras
        // are absent.
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        progressBar = (ProgressBar)findViewById(R.id.webview_progressBar);
        webView = (WebView)findViewById(R.id.webview_moji);
        // Colour 0 is fully transparent, so whatever is behind the WebView shows through the page
        // background.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setDefaultFontSize(18);
        settings.setDefaultTextEncodingName("UTF-8");
        // Without this client no progress callbacks would reach the progress bar.
        webView.setWebChromeClient(new ProgressBarWebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {
    }

    private class ProgressBarWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100, and at 100 the bar is set to GONE so it no longer takes
            // up space.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }
}
