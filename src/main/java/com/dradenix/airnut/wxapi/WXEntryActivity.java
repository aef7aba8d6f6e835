/*
 * onCreate builds an IWXAPI and passes the launching intent to handleIntent, which calls back
 * onReq or onResp. onNewIntent does the same for an intent delivered to a running instance. Either
 * callback finishes the activity, and the activity also finishes at once when handleIntent returns
 * false.
 */
package com.dradenix.airnut.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with its answer to a sign-in request. The answer goes on to
 * WXOauthLogin as the com.dradenix.airnut.action.wxauth broadcast (extras ErrCode and code), then
 * the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent result = new Intent("com.dradenix.airnut.action.wxauth");
		// setPackage limits delivery to receivers in this app's own package.
		result.setPackage(getPackageName());
		result.putExtra("ErrCode", resp.errCode);
		// Only a sign-in answer carries a code; any other answer sends just ErrCode.
		if (resp instanceof SendAuth.Resp) {
			result.putExtra("code", ((SendAuth.Resp) resp).code);
		}
		sendBroadcast(result);
		finish();
	}
}
