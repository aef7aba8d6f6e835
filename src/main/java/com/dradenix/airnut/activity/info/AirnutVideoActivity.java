/*
 * Shows a feature introduction video inside a WebView, with a fixed title and a back button.
 * initAfterPermission turns on JavaScript, DOM storage, the WebView database and app cache, and a
 * wide viewport, then loads a fixed player page. finish first swaps that page for a blank one, so
 * the player stops before the activity closes.
 */
package com.dradenix.airnut.activity.info;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;

public class AirnutVideoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView backButton;
    private WebView videoWebView;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_airnut_video);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.my_device_title);
        backButton = (TextView) findViewById(R.id.back_text);
        videoWebView = (WebView) findViewById(R.id.video_webview);

        titleText.setText("功能介绍");
    }

    @Override
    protected void initPresenter() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {
        WebSettings webSettings = videoWebView.getSettings();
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
        // The version tag is added only when it is missing, so running this setup again on the
        // same WebView does not add a second copy to the user agent.
        if (!webSettings.getUserAgentString().contains("mojia" + "/" + Gl.getVersionCode())) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " mojia" + "/" + Gl.getVersionCode());
        }

        // The WebView database is kept in a private app directory named "database";
        // CommonWebViewActivity uses the same path.
        String databasePath = Gl.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databasePath);

        // 设定缓存大小为5M
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // 5 * 1024 * 1024 comes to 5,242,880 bytes of app cache.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        videoWebView.loadUrl("http://yuntv.letv.com/bcloud.html?" +
                "uu=YOUR_LETV_UU&vu=189dea1542" +
                "&width=640&pu=YOUR_LETV_PU&height=360");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_text:{
                finish();
            }
            break;
        }
    }

    @Override
    public void finish() {
        // Loading a blank page first ends whatever the current page is playing; the back button
        // also comes through here, because it calls finish.
        videoWebView.loadUrl("about:blank");
        super.finish();
    }
}
