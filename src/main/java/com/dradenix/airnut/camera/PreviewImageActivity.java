/*
 * Shows the photo held in CameraUtil.lastBitmap and lets the user save it to the album or share it
 * to WeChat session, WeChat zone (FRIENDS), QQ or Weibo. onCreate builds the views, binds clicks,
 * records station info for tracking and starts SaveShareDataTask, which fills shareData in the
 * background. Each share, while imageSaved is false, first saves the bitmap and hands the share to
 * a save callback; otherwise it shares at once. Clicks and results are tracked with stationInfo,
 * and ShareResultCallback or the Weibo callbacks close the screen.
 */
package com.dradenix.airnut.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.ShareCallback;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.account.WXOauthLogin;
import com.dradenix.airnut.camera.utils.CameraUtil;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewImageActivity extends Activity implements View.OnClickListener, WbShareCallback {
    /**
     * backButton and closeButton are both looked up from R.id.ic_close, so they refer to the same
     * view and both lead to finish().
     */
    private ImageView backButton;
    private ImageView previewImageView;
    private LinearLayout weixinButton;
    private LinearLayout friendsButton;
    private LinearLayout qqButton;
    private LinearLayout weiboButton;
    private TextView confirmButton;
    private ImageView closeButton;
    /**
     * Null until SaveShareDataTask runs; shareTo returns without doing anything while it is null.
     */
    ShareData shareData;

    private SinaOauthLogin sinaLogin;
    private WbShareHandler shareHandler;
    /**
     * Set by the save callbacks; while false, confirm and every share target save the bitmap
     * first.
     */
    boolean imageSaved = false;

    /**
     * Tracking payload with the station id and mac; stays null if building the JSON throws.
     */
    private JSONObject stationInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before listeners are bound, and initShareHandler needs previewImageView
        // to show the bitmap.
        super.onCreate(savedInstanceState);

        initViews();
        bindClickListeners();
        initShareHandler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The Weibo SDK delivers its share result in a new intent, which doResultIntent routes to
        // the onWbShare callbacks below.
        super.onNewIntent(intent);
        shareHandler.doResultIntent(intent,this);
    }

    private void initViews() {
        // A window feature must be requested before setContentView, so this call has to stay
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_image);
        backButton = (ImageView) findViewById(R.id.ic_close);
        previewImageView = (ImageView) findViewById(R.id.preview_image);

        closeButton = (ImageView) findViewById(R.id.ic_close);
        weixinButton = (LinearLayout) findViewById(R.id.weixin_share);
        friendsButton = (LinearLayout) findViewById(R.id.friends_share);
        qqButton = (LinearLayout) findViewById(R.id.qq_share);
        weiboButton = (LinearLayout) findViewById(R.id.weibo_share);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        previewImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initShareHandler() {
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // The station id comes from the launching intent, defaulting to 0 when absent.
        long stationId = this.getIntent().getLongExtra("station-id", 0L);
        NutHomeNode stationNode = AccountKeeper.getInstance().getStationByIdWithChildren(stationId);

        try {
             stationInfo = new JSONObject().put("staion_id", stationNode.id).put("station_mac",
                     stationNode.mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no usable bitmap the screen stays empty and shareData is never built, so every
        // share button does nothing.
        if (CameraUtil.lastBitmap == null || CameraUtil.lastBitmap.isRecycled()) {
            return;
        }
        MojiLog.debug("PreviewImageActivity", " CameraUtil.waterBmp = " + CameraUtil.lastBitmap);
        previewImageView.setImageBitmap(CameraUtil.lastBitmap);
        new SaveShareDataTask(this).execute();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once a Weibo login has been started, every activity result goes to it instead of the
        // default handling.
        if (sinaLogin != null) {
            sinaLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_close:
                finish();
                break;
            case R.id.confirm_btn:
                // If the image was already saved this only confirms and closes; otherwise
                // ImageSaveCallback shows the same toast and closes after the save.
                if (imageSaved) {
                    ToastUtil.showToast(this, R.string.saved_to_album);
                    finish();
                } else {
                    CameraUtil.saveBitmapAsync(CameraUtil.lastBitmap, this, new ImageSaveCallback(this));
                }
                break;
            case R.id.weixin_share:
                shareTo(SHARE.WEIXIN);
                break;
            case R.id.friends_share:
                shareTo(SHARE.FRIENDS);
                break;
            case R.id.qq_share:
                shareTo(SHARE.QQ);
                break;
            case R.id.weibo_share:
                // Weibo sharing needs the Weibo app; without it only a toast is shown.
                if (Util.isWeiboInstalled()) {
                    shareTo(SHARE.WEIBO);
                } else {
                    ToastUtil.showToast(PreviewImageActivity.this, "未发现微博");
                }
                break;
        }
    }

    /**
     * Requires shareData from SaveShareDataTask. Each target either saves first through its own
     * save callback or, when imageSaved is true, shares directly; the click is tracked right away,
     * before the share finishes, and any exception is printed and swallowed.
     */
    private void shareTo(final SHARE shareTo) {
        if (shareData == null) {
            return;
        }
        ShareResultCallback shareCallback = new ShareResultCallback(this, shareTo);
        try {
            // Tracking codes: 1 WeChat session, 2 WeChat zone, 3 Weibo, 4 QQ; 0 means nothing to
            // track.
            int shareTag = 0;

            switch (shareTo) {
                case WEIXIN:
                    shareTag = 1;
                    if (!imageSaved) {
                        CameraUtil.saveBitmapAsync(CameraUtil.lastBitmap, PreviewImageActivity.this,
                                new WeixinShareCallback(this, shareCallback));
                    } else {
                        shareData.mShareTo = ShareData.SHARE_TO.WX_SESSION;
                        new WXOauthLogin(this).share(shareData, shareCallback);
                    }
                    break;
                case FRIENDS:
                    shareTag = 2;
                    if (!imageSaved) {
                        CameraUtil.saveBitmapAsync(CameraUtil.lastBitmap, PreviewImageActivity.this,
                                new WxZoneShareCallback(this, shareCallback));
                    } else {
                        shareData.mShareTo = ShareData.SHARE_TO.WX_ZONE;
                        new WXOauthLogin(this).share(shareData, shareCallback);
                    }
                    break;
                case WEIBO:
                    shareTag = 3;
                    if (!imageSaved) {
                        CameraUtil.saveBitmapAsync(CameraUtil.lastBitmap, PreviewImageActivity.this,
                                new GenericShareCallback(this, shareCallback));
                    } else {
                        loginAndShare(shareCallback);
                    }
                    break;
                case QQ:
                    shareTag = 4;
                    if (!imageSaved) {
                        CameraUtil.saveBitmapAsync(CameraUtil.lastBitmap, PreviewImageActivity.this,
                                new QqShareCallback(this, shareCallback));
                    } else {
                        shareData.mShareTo = ShareData.SHARE_TO.QQ_SESSION;
                        new QQOauthLogin(this).share(shareData, shareCallback);
                    }
                    break;
            }
            if (shareTag > 0) {
                EventManager.getInstance().track(EVENT_TAG.SHARE_CLICK, String.valueOf(shareTag), stationInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the share result to the tracking event of that target; ShareResultCallback passes 0
     * for success and 1 for failure.
     */
    final void reportShareResult(final SHARE shareTo, int result) {
        switch (shareTo) {
            case WEIXIN:
                EventManager.getInstance().track(EVENT_TAG.SHARE_WECHAT_RESULT, String.valueOf(result), stationInfo);
                break;
            case FRIENDS:
                EventManager.getInstance().track(EVENT_TAG.SHARE_TIMELINE_RESULT, String.valueOf(result), stationInfo);
                break;
            case QQ:
                EventManager.getInstance().track(EVENT_TAG.SHARE_QQ_RESULT, String.valueOf(result), stationInfo);
                break;
            case WEIBO:
                EventManager.getInstance().track(EVENT_TAG.SHARE_WEIBO_RESULT, String.valueOf(result), stationInfo);
                break;
        }
    }

    public enum SHARE {
        WEIXIN,
        FRIENDS,
        QQ,
        WEIBO
    }

    /**
     * Weibo sharing goes through a Sina login first; sinaLogin is kept so onActivityResult can
     * hand results back to it.
     */
    void loginAndShare(final ShareCallback shareCallback) {
        MojiLog.debug("PreviewImageActivity", " mImagePath = " + shareData.mImagePath);
        sinaLogin = new SinaOauthLogin(PreviewImageActivity.this, new SinaLoginCallback(this));
        sinaLogin.loginIfNeeded();
    }

    /**
     * The text object is always sent, and the image only when SaveShareDataTask has produced a
     * bitmap.
     */
    public void shareToWeibo() {
        // Create a message object
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Set the text object for the message.
        TextObject textObject = createTextObject();
        weiboMessage.textObject = textObject;

        // Set the image object for the message.
        if (this.shareData.mImageBitmap != null) {
            ImageObject imageObject = createImageObject();
            weiboMessage.imageObject = imageObject;
        }

        shareHandler.shareMessage(weiboMessage, true);
    }

    /**
     * Create a text object.
     *
     * @return Text Objects
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = "我正在使用“空气果”相机拍照。#空气果#";
        textObject.title = shareData.mTitle;
        return textObject;
    }

    /**
     * Create a picture object.
     *
     * @return Image Objects
     */
    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareData.mImageBitmap);
        return imageObject;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Encodes the bitmap as PNG, whose quality argument is ignored, and recycles the source when
     * asked so the thumbnail bitmap does not linger.
     */
    static byte[] compressThumbnail(final Bitmap source, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle && (source != null) && !source.isRecycled()) {
            source.recycle();
        }
        byte[] data = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each Weibo outcome, cancel, failure or success, shows its toast and closes the screen.
     */
    @Override
    public void onWbShareCancel() {
        Toast.makeText(this, R.string.wb_share_cancel, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(this, getString(R.string.wb_share_fail), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(this, R.string.wb_share_success, Toast.LENGTH_LONG).show();
        finish();
    }
}
