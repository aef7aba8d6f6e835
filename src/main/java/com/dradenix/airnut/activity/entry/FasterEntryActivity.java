/*
 * Login screen offering WeChat, QQ, Weibo and phone sign-in over four background images that pan
 * and cross-fade. Each third-party button checks the network and shows the loading dialog. It then
 * sends RegistDeviceRequest when the stored reg code is empty or "0"; otherwise it starts that
 * provider's OAuth flow with a listener built on this activity. The package-visible methods are
 * the later login steps: saving OAuth data and sending the login request, fetching the user by
 * token, loading the nut home, and opening the main screen. The activity is registered with
 * EventBus from initPresenter until onDestroy, so events can close the loading dialog or the whole
 * screen.
 */
package com.dradenix.airnut.activity.entry;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.account.WXOauthLogin;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.DismissLoadEvent;
import com.dradenix.airnut.eventbus.LoginEvent;
import com.dradenix.airnut.net.MojiLoginRequest;
import com.dradenix.airnut.net.RegistDeviceRequest;
import com.dradenix.airnut.net.info.NutHomeRequest;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FasterEntryActivity extends BaseFragmentActivity implements View.OnClickListener {
    final static String TAG = FasterEntryActivity.class.getName();
    private ImageView ivClose;
    private LinearLayout layoutWeixin;
    private LinearLayout layoutQq;
    private LinearLayout layoutWeibo;
    private TextView tvLoginPhone;
    private TextView tvRegisterPhone;
    /**
     * Runs the two background animation tasks; its handleMessage only delegates to Handler, so it
     * is used purely for postDelayed.
     */
    Handler animationHandler = new MainHandler();
    ImageView ivBgOne, ivBgTwo, ivBgThree, ivBgFour;
    /**
     * Each set holds one translation and one fade; false means the animations in a set keep their
     * own interpolators.
     */
    AnimationSet animSetOne = new AnimationSet(false);
    AnimationSet animSetTwo = new AnimationSet(false);
    AnimationSet animSetThree = new AnimationSet(false);
    AnimationSet animSetFour = new AnimationSet(false);
    /**
     * Ratio of screen height to background image height, computed in setupBackgroundImages and
     * applied to every image matrix.
     */
    private float scale = 1;
    /**
     * Kept only for the Weibo flow, because onActivityResult must hand results to the same
     * instance that started the login.
     */
    private SinaOauthLogin sinaOauthLogin;
    /**
     * Horizontal start position of the pan, clamped to no less than -1000 pixels.
     */
    private int offset = 0;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_faster_entry);
    }

    @Override
    protected void initViews() {
        ivClose = (ImageView) findViewById(R.id.faster_entry_cancel);
        ivBgFour = (ImageView) findViewById(R.id.iv_bg_four);
        ivBgOne = (ImageView) findViewById(R.id.iv_bg_one);
        ivBgTwo = (ImageView) findViewById(R.id.iv_bg_two);
        ivBgThree = (ImageView) findViewById(R.id.iv_bg_three);
        layoutWeixin = (LinearLayout) findViewById(R.id.id_lin_weixin);
        layoutQq = (LinearLayout) findViewById(R.id.id_lin_qq);
        layoutWeibo = (LinearLayout) findViewById(R.id.id_lin_weibo);
        tvLoginPhone = (TextView) findViewById(R.id.id_tv_login);
        tvRegisterPhone = (TextView) findViewById(R.id.id_tv_register_phone);
        // From API 19 on, the close button's top margin is set to the status bar height so it sits
        // below the bar. The params object is changed in place, so the parent layout is requested
        // explicitly for the change to apply.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = Util.getStatusBarHeight();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
            params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
            if (ivClose.getParent() != null) {
                ivClose.getParent().requestLayout();
            }
        }
    }

    @Override
    protected void initPresenter() {
        layoutWeixin.setOnClickListener(this);
        layoutQq.setOnClickListener(this);
        layoutWeibo.setOnClickListener(this);
        tvLoginPhone.setOnClickListener(this);
        tvRegisterPhone.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the ChangeEvent and DismissLoadEvent
        // subscribers below depend on this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAfterPermission() {
        // The background layout and animations are set up only at this point in the base
        // activity's startup, once the views exist.
        setupBackgroundImages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_lin_weixin:
                // Starts the WeChat flow; the method name does not describe what it does.
                getMissingPermissions();
                EventManager.getInstance().track(EVENT_TAG.WEIXIN_LOGIN_BTN);
                break;
            case R.id.id_lin_qq:
                // Starts the QQ flow; like the WeChat case, the method name does not describe what
                // it does.
                applyStatusBar();
                EventManager.getInstance().track(EVENT_TAG.QQ_LOGIN_BTN);
                break;
            case R.id.id_lin_weibo:
                onWeiboLogin();
                EventManager.getInstance().track(EVENT_TAG.WEIBO_LOGIN_BTN);
                break;
            // Phone registration and phone login open their own screens without the network check
            // or loading dialog used by the third-party buttons.
            case R.id.id_tv_register_phone: {
                Intent it = new Intent(this, RegistForPhoneActivity.class);
                startActivity(it);
            }
            break;
            case R.id.id_tv_login: {
                Intent it = new Intent(this, LoginForPhoneActivity.class);
                startActivity(it);
            }
            break;
            case R.id.faster_entry_cancel:
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once a Weibo login has started, every result goes to SinaOauthLogin and super is not
        // called; before that, results reach the base class.
        if (sinaOauthLogin != null) {
            sinaOauthLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent changeEvent) {
        // Other screens can close this one by posting a ChangeEvent with
        // FINISH_FASTER_ENTRY_ACTIVITY; other messages are ignored.
        if (changeEvent.getMessage() == ChangeEvent.EventMessage.FINISH_FASTER_ENTRY_ACTIVITY) {
            this.finish();
        }
    }

    // 微信登录
    public void getMissingPermissions() {
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_connection_fail);
            return;
        }
        showLoadingDialog();
        String token = AccountKeeper.getRegCode();
        if (TextUtils.isEmpty(token) || "0".equals(token) || "".equals(token)) {
            // Re-checks the network right after the check above; if it dropped in between, only a
            // toast is shown and the loading dialog stays up.
            if (Util.isNetworkAvailable()) {
                RegistDeviceRequest request = new RegistDeviceRequest(new FasterEntryLoginTokenCallback(this));
                request.doRequest();
            } else {
                showToastRes(R.string.network_connection_fail);
            }

        } else {
            doWeixinLogin();
        }
    }

    final void doWeixinLogin() {
        WXOauthLogin login = new WXOauthLogin(this);
        login.oauthLogin(new WeixinLoginListener(this));
    }

    // QQ登录
    public void applyStatusBar() {
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_connection_fail);
            return;
        }
        showLoadingDialog();
        String token = AccountKeeper.getRegCode();
        if (TextUtils.isEmpty(token) || "0".equals(token) || "".equals(token)) {
            if (Util.isNetworkAvailable()) {
                RegistDeviceRequest request = new RegistDeviceRequest(new FasterEntryRegistTokenCallback(this));
                request.doRequest();
            } else {
                showToastRes(R.string.network_connection_fail);
            }

        } else {
            doQqLogin();
        }
    }

    final void doQqLogin() {
        // this is never null inside an instance method, so the OAuth login always starts.
        if (this != null) {
            QQOauthLogin login = new QQOauthLogin(this);
            login.oauthLogin(new QqLoginListener(this));
        }

    }

    /**
     * Weibo login, with the same steps as the other providers; registration uses
     * FasterEntryBindTokenCallback, and doSinaLogin keeps the SinaOauthLogin instance for
     * onActivityResult.
     */
    public void onWeiboLogin() {
        if (!Util.isNetworkAvailable()) {
            showToastRes(R.string.network_connection_fail);
            return;
        }
        showLoadingDialog();
        String token = AccountKeeper.getRegCode();
        if (TextUtils.isEmpty(token) || "0".equals(token) || "".equals(token)) {
            if (Util.isNetworkAvailable()) {
                RegistDeviceRequest request = new RegistDeviceRequest(new FasterEntryBindTokenCallback(this));
                request.doRequest();
            } else {
                showToastRes(R.string.network_connection_fail);
            }
        } else {
            doSinaLogin();
        }
    }

    final void doSinaLogin() {
        sinaOauthLogin = new SinaOauthLogin(this);
        sinaOauthLogin.oauthLogin(new WeiboLoginListener(this));
    }

    /**
     * Stores the provider's OAuth info, then sends a login whose account is the provider user id.
     * The password is the MD5 of an empty string, and the provider profile fields are attached.
     * loginType is sent as its string form, so 2 becomes "2". The result arrives in
     * ThirdPartyLoginCallback for this account type.
     */
    final void saveOauthAndLogin(AccountManager.ACCOUNT_TYPE accType, OauthUserInfo userInfo) {
        AccountKeeper akeeper = AccountKeeper.getInstance();
        akeeper.saveOauthInfo(userInfo);
        String pass = "";
        MojiLoginRequest request = buildLoginRequest(accType, userInfo.userId, MD5Util.getMD5(pass));
        request.withProfile(accType, userInfo.refreshToken, userInfo.openId, String.valueOf(userInfo.loginType),
                            userInfo.expireTime, userInfo.nickName, userInfo.accessToken);
        request.doRequest();
    }

    @Subscribe
    public void onDismissLoadEvent(DismissLoadEvent dismissLoadEvent) {
        dismissLoadingDialog();
    }

    /**
     * Delegates to AccountManager.login, wiring a ThirdPartyLoginCallback that knows which
     * provider was used.
     */
    private MojiLoginRequest buildLoginRequest(AccountManager.ACCOUNT_TYPE accType, String account, String pass) {
        return AccountManager.getInstance().login(accType, account, pass,
                                                  new ThirdPartyLoginCallback(this, accType));
    }

    /**
     * Only WEIXIN, WEIBO and TENCENT get a tag; any other type leaves tag null and still passes it
     * to track.
     */
    final void reportLoginSuccess(AccountManager.ACCOUNT_TYPE accType) {
        EVENT_TAG tag = null;
        if (accType == AccountManager.ACCOUNT_TYPE.WEIXIN) {
            tag = EVENT_TAG.LOGIN_SUCCESS_FROM_WEIXIN;
        } else if (accType == AccountManager.ACCOUNT_TYPE.WEIBO) {
            tag = EVENT_TAG.LOGIN_SUCCESS_FROM_WEIBO;
        } else if (accType == AccountManager.ACCOUNT_TYPE.TENCENT) {
            tag = EVENT_TAG.LOGIN_SUCCESS_FROM_QQ;
        }
        EventManager.getInstance().track(tag);
    }

    /**
     * Requests the user profile for a token; the answer goes to UserInfoCallback bound to this
     * activity.
     */
    final void loginWithToken(String token) {
        AccountManager.getInstance().fetchUserInfo(token, new UserInfoCallback(this));
    }

    /**
     * Starts the nut home request for the stored SNS id, then immediately posts LoginEvent without
     * waiting for that request.
     */
    final void onLoginSuccess() {
        fetchNutHome();
        LoginEvent event = new LoginEvent();
        EventBus.getDefault().post(event);
    }

    private void fetchNutHome() {
        int snsId = AccountKeeper.getSnsId();
        NutHomeRequest request = new NutHomeRequest(snsId, new NutHomeCallback(this));
        request.doRequest();
    }

    /**
     * Closes the loading dialog before leaving, marks the intent with fromlogin, slides the main
     * screen up from the bottom, and finishes this screen.
     */
    final void jumpToMainAfterLogin() {
        dismissLoadingDialog();
        Intent intent = new Intent(this, MainAirInfoActivity.class);
        intent.putExtra("fromlogin", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_down_to_top, R.anim.slide_out_stay);
        finish();
    }

    /**
     * Sizes all four backgrounds to fill the screen height, keeping the image's aspect ratio, and
     * starts the pan. inJustDecodeBounds reads only the image size without loading pixels. For
     * example, a 3000x1920 image on a 720x1280 screen gives scale 0.667, views of 2000x1280, and
     * an offset of 720-2000=-1280, clamped to -1000.
     */
    private void setupBackgroundImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.faster_entry_bg, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double screenHeight = dm.heightPixels;
        double screenWidth = dm.widthPixels;
        // The double ratio goes through a string to become a float; Math.round of a float then
        // gives an int size.
        scale = Float.valueOf(new Double(screenHeight / (double) imageHeight).toString());
        int mWidth = Math.round(imageWidth * scale);
        int mHeight = Math.round(imageHeight * scale);
        ViewGroup.LayoutParams paramsOne = ivBgOne.getLayoutParams();
        paramsOne.width = mWidth;
        paramsOne.height = mHeight;
        ivBgOne.setLayoutParams(paramsOne);
        ViewGroup.LayoutParams paramsTwo = ivBgTwo.getLayoutParams();
        paramsTwo.width = mWidth;
        paramsTwo.height = mHeight;
        ivBgTwo.setLayoutParams(paramsTwo);
        ViewGroup.LayoutParams paramsThree = ivBgThree.getLayoutParams();
        paramsThree.width = mWidth;
        paramsThree.height = mHeight;
        ivBgThree.setLayoutParams(paramsThree);
        ViewGroup.LayoutParams paramsFour = ivBgFour.getLayoutParams();
        paramsFour.width = mWidth;
        paramsFour.height = mHeight;
        ivBgFour.setLayoutParams(paramsFour);

        // Each view's current image matrix gets the same scale, so the drawn bitmap matches the
        // resized views.
        scaleImageMatrix(ivBgOne.getImageMatrix(), ivBgOne);
        scaleImageMatrix(ivBgTwo.getImageMatrix(), ivBgTwo);
        scaleImageMatrix(ivBgThree.getImageMatrix(), ivBgThree);
        scaleImageMatrix(ivBgFour.getImageMatrix(), ivBgFour);

        // A negative offset starts the image left of the screen edge so it can pan right. The
        // clamp keeps the start no lower than -1000: a 1500-wide view on a 720-wide screen gives
        // -780, while a 2000-wide view gives -1000.
        offset = (screenWidth - paramsOne.width) > -1000D ? (int) (screenWidth - paramsOne.width) : -1000;
        // A failure while building the animations is only printed; the runnables are still posted
        // below.
        try {
            startAnimations();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Each translation runs 10 s forward and 10 s back, so the second pair's task is posted 20
        // s after the first pair's, which starts at once.
        animationHandler.postDelayed(bgOneTwoAnimationRunnable, 0l);
        animationHandler.postDelayed(bgThreeFourAnimationRunnable, 20 * 1000);
    }

    /**
     * postScale multiplies onto whatever the matrix already holds, so calling this twice on the
     * same view would scale twice.
     */
    private Matrix scaleImageMatrix(Matrix matrix, ImageView imageView) {
        matrix.postScale(scale, scale);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
        return matrix;
    }

    Runnable bgOneTwoAnimationRunnable = new FasterEntryAnimationTask(this);

    Runnable bgThreeFourAnimationRunnable = new FasterEntrySecondAnimationTask(this);

    /**
     * Builds the four animation sets but does not start them. Each translation moves 300 pixels
     * right from the offset over 10 s, then plays once more in reverse (repeat mode 2). Image one
     * starts 30 pixels further right than the others. One and three fade out while two and four
     * fade in, and the same alpha objects are shared between those pairs.
     */
    private void startAnimations() {

        // one
        TranslateAnimation animOne = new TranslateAnimation(offset + 30, offset + 30 + 300, 0, 0);
        animOne.setAnimationListener(new MyAnimationListener(ivBgOne));
        animOne.setDuration(10000);
        animOne.setRepeatCount(1);
        animOne.setRepeatMode(2);
        animOne.setFillAfter(false);
        // two
        TranslateAnimation animTwo = new TranslateAnimation(offset, offset + 300, 0, 0);
        animTwo.setAnimationListener(new MyAnimationListener(ivBgTwo));
        animTwo.setDuration(10000);
        animTwo.setRepeatCount(1);
        animTwo.setRepeatMode(2);
        animTwo.setFillAfter(false);
        // three
        TranslateAnimation animThree = new TranslateAnimation(offset, offset + 300, 0, 0);
        animThree.setAnimationListener(new MyAnimationListener(ivBgThree));
        animThree.setRepeatCount(1);
        animThree.setRepeatMode(2);
        animThree.setDuration(10000);
        animThree.setFillAfter(false);
        // four
        TranslateAnimation animFour = new TranslateAnimation(offset, offset + 300, 0, 0);
        animFour.setAnimationListener(new MyAnimationListener(ivBgFour));
        animFour.setDuration(10000);
        animFour.setRepeatCount(1);
        animFour.setRepeatMode(2);
        animFour.setFillAfter(false);

        // alpha
        AlphaAnimation anim_alpha_out = new AlphaAnimation(1.0f, 0.0f);
        anim_alpha_out.setRepeatCount(1);
        anim_alpha_out.setRepeatMode(2);
        anim_alpha_out.setDuration(10000);

        AlphaAnimation anim_alpha_in = new AlphaAnimation(0.0f, 1.0f);
        anim_alpha_in.setRepeatCount(1);
        anim_alpha_in.setRepeatMode(2);
        anim_alpha_in.setDuration(10000);

        animSetOne.addAnimation(animOne);
        animSetOne.addAnimation(anim_alpha_out);

        animSetTwo.addAnimation(animTwo);
        animSetTwo.addAnimation(anim_alpha_in);

        animSetThree.addAnimation(animThree);
        animSetThree.addAnimation(anim_alpha_out);

        animSetFour.addAnimation(animFour);
        animSetFour.addAnimation(anim_alpha_in);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops all background animations and drops the view references once the window is
        // detached.
        releaseAnimations();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void releaseAnimations() {
        ivBgTwo.clearAnimation();
        ivBgOne.clearAnimation();
        ivBgFour.clearAnimation();
        ivBgThree.clearAnimation();
        ivBgThree = null;
        ivBgFour = null;
        ivBgOne = null;
        ivBgTwo = null;
    }

    class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
