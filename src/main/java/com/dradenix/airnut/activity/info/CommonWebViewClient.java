/*
 * Keeps each link the web view follows inside that same view, and shows the activity's close
 * button once any link has been followed.
 */
package com.dradenix.airnut.activity.info;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradenix.airnut.util.log.MojiLog;

class CommonWebViewClient extends WebViewClient {
	final CommonWebViewActivity activity;
	CommonWebViewClient(CommonWebViewActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		view.loadUrl(url);
		MojiLog.debug("CurrentCityWeatherActivity", "shouldOverrideUrlLoading url = "+url);
		activity.closeButton.setVisibility(View.VISIBLE);
		// Returns true because loadUrl above has already started the load.
		return true;
	}
}
