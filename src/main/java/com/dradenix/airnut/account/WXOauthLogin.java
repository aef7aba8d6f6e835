/*
 * WeChat login and sharing built on the WeChat open SDK. The constructor creates and registers the
 * IWXAPI handle. authorize registers WxAuthReceiver for the auth broadcast, stores the
 * OauthCallback and sends a SendAuth request. The receiver unregisters itself on its first
 * broadcast and exchanges the returned code for a token through WeixinTokenRequest;
 * WXTokenCallback then reports that token as JSON to the stored callback. fetchUserInfo parses the
 * JSON back into an AccessToken and requests the profile, which WXUserInfoCallback delivers. share
 * builds a webpage or image message and sends it to the chat session or the timeline.
 */
package com.dradenix.airnut.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.WeixinTokenRequest;
import com.dradenix.airnut.net.WeixinUserInfoRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat login and sharing. Authorization results come back as the com.dradenix.airnut.action.wxauth
 * broadcast, which WxAuthReceiver handles.
 */
public class WXOauthLogin extends AbsOauthLogin {

  private Context context;

  private IWXAPI api;

  private WxAuthReceiver authReceiver = new WxAuthReceiver();

  /**
   * Package-private so WXTokenCallback can reach it through the receiver's owner field.
   */
  OauthCallback callback;

  public WXOauthLogin(Context context) {
    super(context, "", "weixin");

    this.context = context;

    api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

    //将该app注册到微信
    api.registerApp("YOUR_WX_APP_ID");
  }

  @Override
  protected void authorize(OauthCallback callback) {

    //注册广播接收wx回调
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.dradenix.airnut.action.wxauth");
    // The export flag exists from Android 13 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps broadcasts
    // from other apps away from this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(authReceiver, filter);
    }

    this.callback = callback;

    SendAuth.Req req = new SendAuth.Req();

    // These checks report failure synchronously through the callback, and no request is sent.
    if (!api.isWXAppInstalled()) {
      callback.onOauthFailed("设备中没有微信客户端");
    } else if (!api.isWXAppSupportAPI()) {
      callback.onOauthFailed("微信客户端版本过低");
    } else {

      req.scope = "snsapi_userinfo";

      req.state = "airnut";

      api.sendReq(req);
    }
  }

  @Override
  protected void fetchUserInfo(String response, LoginListener listener) {

    Gson gson = new Gson();

    // response is the JSON made by WXTokenCallback.deliverToken, so both sides rely on Gson's
    // default field mapping of AccessToken.
    AccessToken token = gson.fromJson(response, AccessToken.class);

    //可以开始拉取用户信息了

    new WeixinUserInfoRequest(token.getAccessToken(), token.getOpenId(),
        new WXUserInfoCallback(this, listener)).doRequest();
  }

  public void share(ShareData shareData, ShareCallback callback) {

    // Tracked before the client checks, so attempts on devices without WeChat are counted too.
    EventManager.getInstance().track(EVENT_TAG.SHARE_WEIXIN_AND_FRIEND);

    if (!api.isWXAppInstalled()) {
      Toast.makeText(context, "设备中没有微信客户端", Toast.LENGTH_SHORT).show();
      return;
    } else if (!api.isWXAppSupportAPI()) {
      Toast.makeText(context, "微信客户端版本过低", Toast.LENGTH_SHORT).show();
      return;
    }

    WXMediaMessage msg;

    // TEXT and WEBPAGE both share a webpage link built from mUrl; only WEBPAGE adds the launcher
    // icon as the thumbnail.
    if (shareData.mShareType == ShareData.SHARE_TYPE.TEXT
        || shareData.mShareType == ShareData.SHARE_TYPE.WEBPAGE) {

      WXWebpageObject webpage = new WXWebpageObject();

      webpage.webpageUrl = shareData.mUrl;

      msg = new WXMediaMessage(webpage);

      if (shareData.mShareType == ShareData.SHARE_TYPE.WEBPAGE) {
        // If decoding or compressing the icon fails, the error is printed and the message is sent
        // without a thumbnail.
        try {

          Resources res = context.getResources();

          Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);

          msg.thumbData = bitmapToBytes(bmp, true);

          bmp.recycle();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {

      // Other types attach an image object only when mImageBitmap is set; otherwise the message
      // carries no media object, only the given thumbnail.
      msg = new WXMediaMessage();

      if (shareData.mImageBitmap != null) {

        WXImageObject imageObject = new WXImageObject(shareData.mImageBitmap);

        msg.mediaObject = imageObject;
      }

      msg.thumbData = shareData.mThumbData;
    }

    msg.title = shareData.mTitle;

    msg.description = shareData.mContent;

    // A timeline webpage share uses the content text as its title, replacing mTitle.
    if (shareData.mShareTo == ShareData.SHARE_TO.WX_ZONE
        && shareData.mShareType == ShareData.SHARE_TYPE.WEBPAGE) {
      msg.title = shareData.mContent;
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();

    // transaction字段用于唯一标识一个请求
    req.transaction = String.valueOf(System.currentTimeMillis());

    req.message = msg;

    // The timeline is the default scene; only WX_SESSION switches to the chat session, so every
    // other target posts to the timeline.
    req.scene = SendMessageToWX.Req.WXSceneTimeline;

    if (shareData.mShareTo == ShareData.SHARE_TO.WX_SESSION) {
      req.scene = SendMessageToWX.Req.WXSceneSession;
    }

    // The callback gets sendReq's return value at once, which says whether the request was handed
    // to WeChat.
    boolean result = api.sendReq(req);

    if (callback != null) {
      callback.onResult(result);
    }
  }

  /**
   * Compresses to PNG at quality 100 (PNG ignores the quality value), optionally recycles the
   * bitmap, and returns the bytes.
   */
  private byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
    byte[] result;

    ByteArrayOutputStream output = new ByteArrayOutputStream();

    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

    if (needRecycle) {
      bmp.recycle();
    }

    result = output.toByteArray();

    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  class WxAuthReceiver extends BroadcastReceiver {
    /**
     * Exposes the enclosing login so WXTokenCallback can reach its callback.
     */
    final WXOauthLogin owner = WXOauthLogin.this;

    private WxAuthReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

      // Unregisters before reading the intent, so one broadcast ends this receiver's part in the
      // current authorize call.
      context.unregisterReceiver(authReceiver);

      String action = intent.getAction();

      if (action.equals("com.dradenix.airnut.action.wxauth")) {

        // A missing ErrCode counts as ERR_COMM, which reaches no callback, like any code other
        // than the three cases below.
        int errorCode = intent.getIntExtra("ErrCode",
            BaseResp.ErrCode.ERR_COMM);

        switch (errorCode) {
          case BaseResp.ErrCode.ERR_OK:
            String code = intent.getStringExtra("code");

            // The code is exchanged for an access token, and WXTokenCallback reports the outcome
            // through this login's callback.
            new WeixinTokenRequest(code,
                new WXTokenCallback(this)).doRequest();
            break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            callback.onOauthFailed("已取消");
            break;
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
            callback.onOauthFailed("已拒绝");
            break;
        }
      }
    }
  }
}
