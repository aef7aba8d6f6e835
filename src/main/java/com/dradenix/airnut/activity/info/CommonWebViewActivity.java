/*
 * Generic in-app browser driven by intent extras: web_url, web_title, web_share, web_share_title
 * and web_share_content. initAfterPermission reads the extras, hides the close button, shows the
 * share button only when web_share is true, and then loads the page. The header shows the loaded
 * page's own title through a WebChromeClient. The back button steps through the WebView history
 * before finishing, the close button finishes at once, and the share button sends the URL, title
 * and content as JSON to ShareDialogActivity.
 */
package com.dradenix.airnut.activity.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.util.log.MojiLog;

public class CommonWebViewActivity extends BaseFragmentActivity implements View.OnClickListener{

    private WebView webView;
    TextView closeButton;
    private TextView backButton;
    private LinearLayout shareButton;

    private String url = "";
    private String title = "";

    private String shareTitle = "";
    private String shareContent = "";
    /**
     * Defaults to false, so the share button keeps its layout visibility unless the caller asks
     * for sharing.
     */
    private boolean shareEnabled = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_common_webview);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.common_webview);
        titleTextView = (TextView) findViewById(R.id.my_device_title);

        shareButton = (LinearLayout) findViewById(R.id.share_layout);
        backButton = (TextView) findViewById(R.id.back_text);
        closeButton = (TextView) findViewById(R.id.close_text);
    }

    @Override
    protected void initPresenter() {
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {
        //获得上一页传递过来的数据
        Intent intent = getIntent();
        // Missing extras come back as null. A null or empty url makes loadUrl skip everything,
        // which leaves the WebView blank.
        url = intent.getStringExtra("web_url");
        title = intent.getStringExtra("web_title");

        shareEnabled = intent.getBooleanExtra("web_share", false);
        shareTitle = intent.getStringExtra("web_share_title");
        shareContent = intent.getStringExtra("web_share_content");

        closeButton.setVisibility(View.GONE);
        if(shareEnabled){
            shareButton.setVisibility(View.VISIBLE);
        }

        loadUrl(url);
    }

    private void loadUrl(String url) {
        MojiLog.debug("CurrentCityWeatherActivity", "mRlWeatherInfo cid = " + url);
        // All settings and clients are applied only when there is a URL to load.
        if (!TextUtils.isEmpty(url)) {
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
            // Added only when missing, so the user agent never holds the tag twice.
            if (!webSettings.getUserAgentString().contains("airnuti/" + Gl.getVersionCode())) {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + " airnuti/" + Gl.getVersionCode());
            }

            String databasePath = Gl.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(databasePath);

            // 设定缓存大小为5M
            webSettings.setLoadWithOverviewMode(true);
            // Unlike the video screen, the wide viewport is off here, so pages are laid out at the
            // WebView's own width.
            webSettings.setUseWideViewPort(false);
            webSettings.setLightTouchEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
            webView.setWebViewClient(webViewClient);
            // Each title a page reports replaces the header text.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleTextView.setText(title);
                }
            });
            webView.loadUrl(url);
        }

    }

    /**
     * Created along with the activity and attached to the WebView in loadUrl.
     */
    private WebViewClient webViewClient = new CommonWebViewClient(this);

    /**
     * Finishes straight away without stepping back through the page history.
     */
    public void onBackBtn(View view){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_text:{
                // Back steps through the WebView history first and closes the screen only when no
                // earlier page is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            break;
            case R.id.close_text:{
                finish();
            }
            break;
            case R.id.share_layout:{
                getMissingPermissions();
            }
            break;
        }
    }

    /**
     * Builds a text share from the current url, shareTitle and shareContent, turns it into JSON
     * with Gson under "share_data", and opens ShareDialogActivity with it.
     */
    private void getMissingPermissions() {
        if (TextUtils.isEmpty(url)) {
            showToastRes(R.string.share_no_url);
        }

        ShareData data = new ShareData();
        data.mShareType = ShareData.SHARE_TYPE.TEXT;
        data.mContent = shareContent;
        data.mTitle = shareTitle;
        data.mUrl = url;

        Intent intent = new Intent(this, ShareDialogActivity.class);
        intent.putExtra("share_data", new Gson().toJson(data));
        startActivity(intent);
    }
}
