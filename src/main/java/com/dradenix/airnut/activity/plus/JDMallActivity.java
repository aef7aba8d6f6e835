/*
 * Shows one fixed product page inside a WebView, with the title bar following the page's title.
 * initData sets the layout and binds the views, and initAfterPermission records a click-tracking
 * event. Each onResume reapplies the WebView settings, loads the page, and installs the chrome and
 * page clients.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 商城
 */
public class JDMallActivity extends BaseFragmentActivity {

    private WebView webView;
    /**
     * Loaded on every resume by configWebView.
     */
    private String homeUrl = "http://h5.m.taobao.com/awp/core/detail.htm?id=530740569887";


    @Override
    protected void initData() {
        setContentView(R.layout.activity_jdmail);
        initViews();
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.wv_jd);
        titleTextView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {
        EventManager.getInstance().track(EVENT_TAG.CONFIG_H5_CLICK);
    }

    @Override
    public void onTitleBack(View view) {
        super.onTitleBack(view);
        // The base handling runs first, then finish closes this screen from the title back button.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the page is reloaded each time the screen returns to the
        // foreground.
        configWebView(homeUrl);
    }

    private void configWebView(String showUrl) {
        MojiLog.debug("JDMallActivity", "show url = " + showUrl);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Checked first so repeated resumes append the "mojia/" version-code tag only once.
        if (!webSettings.getUserAgentString().contains("mojia/" + Gl.getVersionCode())) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " mojia/" + Gl.getVersionCode());
        }
        // Web database storage goes into the app's private "database" directory.
        String dir = Gl.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(dir);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAppCacheEnabled(true);
        // 5 * 1024 * 1024 = 5,242,880 bytes of application cache.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        webView.loadUrl(homeUrl);

        // Each received page title replaces the text in the title view.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTextView.setText(title);
            }
        });

        webView.setWebViewClient(new JDMallWebViewClient(JDMallActivity.this));


    }
}
