/*
 * Signs in and shares through the Tencent QQ SDK on behalf of an Activity. authorize stores the
 * caller's callback and, if the QQ app is installed, starts tencent.login. QqAuthListener hands
 * the JSON reply to handleLoginResult, which loads token, expiry and open id into the Tencent
 * instance and reports the serialized QQToken. share restores the token saved through
 * AccountKeeper into the Tencent instance before dispatching to the session, Qzone or Tencent
 * Weibo sender, and authorizes first when none is saved. The callback field is set by authorize
 * and read by the listener, so authorize must run before any reply arrives.
 */
package com.dradenix.airnut.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.google.gson.Gson;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.util.AppUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class QQOauthLogin extends AbsOauthLogin {

	private class QqAuthListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response is reported as failure; a non-null one is assumed to be a JSONObject
			// and cast.
			if (null != response) {
				JSONObject jsonResponse = (JSONObject) response;
				handleLoginResult(jsonResponse);
			} else {
				callback.onOauthFailed("failed");
			}
		}

		@Override
		public void onError(UiError e) {
			callback.onOauthFailed(e.errorMessage);
		}

		@Override
		public void onCancel() {
			// Cancelling is reported through onOauthFailed, so callers see it as a failure.
			callback.onOauthFailed("已取消");
		}
	}

	private static String appId = "YOUR_QQ_APP_ID";

	Activity activity;
	Tencent tencent;

	public QQOauthLogin(Activity act) {
		super(act.getApplicationContext(), "", "qq");
		activity = act;
		// Exceptions from createInstance are printed and swallowed.
		try {
			tencent = Tencent.createInstance(appId,
					activity.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AbsOauthLogin.OauthCallback callback;

	@Override
	protected void authorize(AbsOauthLogin.OauthCallback callback) {
		this.callback = callback;
		// Without the QQ app the user only gets a toast, and the callback is never called.
		if (AppUtil.isPackageInstalled(activity, "com.tencent.mobileqq")) {
			tencent.login(activity, "all", new QqAuthListener());
		} else {
			ToastUtil.showToast(activity, "您还未安装QQ");
		}
	}

	@Override
	protected void fetchUserInfo(String openId, final LoginListener listener) {
		// Uses the token currently set on tencent, so a login or a restored share token must
		// already be in place.
		UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
		userInfo.getUserInfo(new QQAuthListener(this, listener));
	}

	private void handleLoginResult(JSONObject response) {
		try {
			// getString throws JSONException for a missing key, and the catch turns that into
			// onOauthFailed with its message; values that are present but empty are rejected
			// below.
			String acessToken = response.getString("access_token");
			String expiresIn = response.getString("expires_in");
			String openId = response.getString("openid");

			if (TextUtils.isEmpty(acessToken) || TextUtils.isEmpty(expiresIn)
					|| TextUtils.isEmpty(openId)) {
				callback.onOauthFailed("no token");
			} else {
				// The token is set before getQQToken is serialized, so the JSON passed on carries
				// these values. share parses its stored token as QQToken JSON of this same form.
				tencent.setAccessToken(acessToken, expiresIn);
				tencent.setOpenId(openId);
				Gson gson = new Gson();
				callback.onOauthSucceed(gson.toJson(tencent.getQQToken()));
			}
		} catch (Exception e) {
			callback.onOauthFailed(e.getLocalizedMessage());
		}
	}

	public void share(ShareData data, ShareCallback callback) {
		if (data == null || callback == null) {
			String token = AccountKeeper.getInstance().getQqToken();
			if (TextUtils.isEmpty(token)) {
				authorize(new QQShareOauthCallback(this, data, callback));
			} else {
				QQToken qqToken = new Gson().fromJson(token, QQToken.class);
				// The expiry is passed as text because setAccessToken takes a string, just as
				// handleLoginResult passes expires_in.
				tencent.setAccessToken(qqToken.getAccessToken(), ""+qqToken.getExpireTimeInSecond());
				tencent.setOpenId(qqToken.getOpenId());
				// Share targets other than the three handled are ignored, and the callback is not
				// called.
				switch (data.mShareTo) {
				case QQ_SESSION:
					shareToQqSession(data, callback);
					break;
				case QQ_ZONE:
					shareToQzone(data, callback);
					break;
				case TENCENT_WEIBO:
					shareToTencentWeibo(data, callback);
					break;
				default:
					break;
				}
			}
		} else {
			// Posts a QQShareRunnable to the activity's UI thread.
			shareOnUiThread(data, callback);
		}
	}

	final void shareOnUiThread(final ShareData data, final ShareCallback callback) {
		activity.runOnUiThread(new QQShareRunnable(this, data, callback));
	}

	final void shareToTencentWeibo(ShareData data, final ShareCallback callback) {
		Bundle params = new Bundle();
		params.putString("format", "json");
		params.putString("content", data.mContent);
		// The image is JPEG-compressed at quality 40 into a byte array for the pic field. The
		// bitmap is recycled after the request is queued, since the request holds only the copied
		// bytes.
		Bitmap bmp = BitmapFactory.decodeFile(data.mImagePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] img = baos.toByteArray();
		params.putByteArray("pic", img);
		tencent.requestAsync("http://113.108.20.23/v3/t/add_pic_t", params, "POST", null, new QQShareListener(this, callback));
		bmp.recycle();
	}

	final void shareToQqSession(ShareData data, final ShareCallback callback) {
		final Bundle params = new Bundle();
		// Text and webpage shares use req_type 1 with a target link and title; anything else
		// becomes an image share with req_type 5 and the local image path.
		if (data.mShareType == ShareData.SHARE_TYPE.TEXT || data.mShareType == ShareData.SHARE_TYPE.WEBPAGE) {
			params.putInt("req_type", 1);
			params.putString("targetUrl", data.mUrl);
			if (data.mShareType == ShareData.SHARE_TYPE.WEBPAGE) {
				try {
					// Writes the bundled logo to the SD card so its file path can be passed as
					// imageUrl; any failure is printed and the share goes ahead without an image.
					String logoPath = SDCardUtil.getSdCardPath() + "/moji/share_airnut_logo.jpg";
					Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_airnut_logo);
					SDCardUtil.saveBitmap(logo, logoPath);
					logo.recycle();
					params.putString("imageUrl", logoPath);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			params.putString("title", data.mContent);
		} else {
			params.putString("imageLocalUrl", data.mImagePath);
			params.putString("appName", activity.getString(R.string.app_name));
			params.putInt("req_type", 5);
			params.putInt("cflag", 0);
		}
		tencent.shareToQQ(activity, params, new QQShareReportListener(this, callback));
	}

	final void shareToQzone(ShareData data, final ShareCallback callback) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", data.mTitle);
		params.putString("summary", data.mContent);
		params.putString("targetUrl", data.mUrl);
		// Qzone takes image paths as a list; only the one image path is sent.
		ArrayList<String> imageUrl = new ArrayList<>();
		imageUrl.add(data.mImagePath);
		params.putStringArrayList("imageUrl", imageUrl);
		tencent.shareToQzone(activity, params, new QQShareToastListener(this, callback));
	}

}
