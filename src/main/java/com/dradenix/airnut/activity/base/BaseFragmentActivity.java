/*
 * Base for the app's fragment activities. onCreate runs the subclass hooks in a fixed order and
 * then checks runtime permissions. initAfterPermission and the status-bar setup run only after
 * every permission in EasyPermissions.permissions is granted, and onRequestPermissionsResult
 * re-runs the check until that holds or asking is pointless. The class also manages a lazily built
 * loading dialog, sends toasts through ToastUtil and starts analytics on each resume. On stop,
 * when the app has left the foreground, it sends the current city to the push service if that city
 * changed.
 */
package com.dradenix.airnut.activity.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.net.UpdatePushMsgRequest;
import com.dradenix.airnut.util.EasyPermissions;
import com.dradenix.airnut.util.ImmersiveStatusBar;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.util.log.MojiLog;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * The title-bar view fields stay null until findCommonViews runs, and stay null if the layout
     * lacks those ids.
     */
    public TextView titleTextView;
    protected ImageView backButton;
    protected RelativeLayout titleLayout;

    private Dialog dialog;
    private ProgressDialog progressDialog;

    // Uptime of the last onResume, -1 while paused
    protected long resumeTime = -1;
    /**
     * The handler holds this activity and is created with the instance, before onCreate.
     */
    public Handler handler = new FragmentActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is initialised before title bar, listeners, views and presenter. checkPermissions
        // comes last, so initAfterPermission sees all of them set up, whether it runs here or
        // later from the permission result.
        initData();
        initTitleBar();
        initListeners();
        initViews();
        initPresenter();
        checkPermissions();
    }

    protected void checkPermissions() {
        List<String> missingPermissions = getMissingPermissions();
        if (missingPermissions.size() == 0) {
            onPermissionsGranted();
        } else {
            // Request code 200 is passed, but onRequestPermissionsResult does not check the code.
            EasyPermissions.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 200);
        }
    }

    /**
     * Runs each time checkPermissions finds nothing missing, which can happen after several
     * request rounds.
     */
    protected void onPermissionsGranted() {
        initAfterPermission();
        applyStatusBar();
    }

    private List<String> getMissingPermissions() {
        // Asks against the shared EasyPermissions.permissions list, so every subclass needs the
        // same set.
        return EasyPermissions.getDeniedPermissions(getApplicationContext(), EasyPermissions.permissions);
    }

    private void applyStatusBar() {
        // The two status-bar treatments are exclusive: when UiUtil.isMiuiV6() holds, the dark-mode
        // call wins and the translucent check is skipped.
        if (UiUtil.isMiuiV6()) {
            ImmersiveStatusBar.setStatusBarDarkMode(this, true);
        } else if (Util.isTranslucentStatusBar()) {
            ImmersiveStatusBar.setTranslucentStatus(this);
        }
    }

    /**
     * 可由子类覆盖，在 onCreate 中调用
     */
    protected void initTitleBar() {
    }

    public void showExceptionToast(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            this.showToast("网络响应超时");
        } else if (throwable instanceof ConnectTimeoutException) {
            this.showToast("网络连接超时");
        }
    }


    public void loadImage(ImageView imageView, String url, int defaultImage) {
        ImageLoaderUtil.displayImageWithResource(imageView, url, defaultImage);
    }

    /**
     * Unlike loadImage, this passes no placeholder resource.
     */
    protected void loadImageDefault(ImageView imageView, String url) {
        ImageLoaderUtil.displayImage(imageView, url);
    }

    /**
     * Called only once all permissions are granted. This may happen after onCreate has returned,
     * once the permission dialog answers.
     */
    protected abstract void initAfterPermission();


    protected abstract void initData();


    protected abstract void initViews();

    protected void initListeners() {
    }

    protected abstract void initPresenter();

    /**
     * Subclasses call this after their content view is set; findViewById returns null before that,
     * and the null check on backButton covers layouts without one.
     */
    protected void findCommonViews() {
        backButton = (ImageView) findViewById(R.id.title_left_btn);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        if (backButton != null) {
            backButton.setOnClickListener(new ActivityClickListener(this));
        }
    }

    protected void exit() {
        finish();
    }

    public void onTitleBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (!isFinishing()) {
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= 17) {
                if (isDestroyed()) {
                    return;
                }
            }
            // Reuses the dialog until dismissLoadingDialog clears it, but inflates a fresh content
            // view on every show.
            if (null == dialog) {
                dialog = new Dialog(this, R.style.loading);
            }
            try {
                dialog.setContentView(View.inflate(this, R.layout.view_dialog_loading, null));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissLoadingDialog() {
        if (!isFinishing()) {
            if (null != dialog) {
                // Clearing the field makes the next showLoadingDialog build a new dialog. While
                // finishing, neither dialog is touched.
                dialog.dismiss();
                dialog = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.uptimeMillis();
        // Analytics is configured again on every resume with the channel from Gl, then told about
        // the resume.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "UMENG_APP_KEY_PLACEHOLDER", Gl.getChannel()));
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        if (resumeTime != -1) {
            // Marks the activity as not resumed, so resumeTime is -1 between onPause and the next
            // onResume.
            resumeTime = -1;
        }
        super.onPause();
    }


    public void showToast(String text) {
        ToastUtil.showToast(this, text);
    }

    public void showToastRes(int resid) {
        ToastUtil.showToast(this, resid);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Push updates happen only when no process of this package is in the foreground and a push
        // client id is stored.
        if (!isAppInForeground(BaseFragmentActivity.this) && !TextUtils.isEmpty(AccountKeeper.getPushClientId())) {
            List<CityInfo> cityList = CityManager.getInstance().getCityList();
            if (cityList != null && !cityList.isEmpty()) {
                CityInfo info = cityList.get(Gl.getCurrentCityIndex());
                // A real id of 0 is skipped. The id is saved before the request is sent, so a
                // later stop with the same city sends nothing.
                if (info != null && info.getRealCityId() != 0 && info.getRealCityId() != AccountKeeper.getPushCityId()) {
                    AccountKeeper.setPushCityId(info.getRealCityId());
                    new UpdatePushMsgRequest(info.getRealCityId()).doRequest();
                    MojiLog.debug("update push msg", "onStop " + info.getRealCityId());
                }
            }
        }
    }

    /**
     * 指定的应用程序包名是否至前台
     */
    protected boolean isAppInForeground(Context context) {
        // Only the application context of the argument is used, so any Context from this app gives
        // the same answer.
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // A null process list counts as not in the foreground.
        if (null != appProcesses) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Needs a process named exactly as the package with IMPORTANCE_FOREGROUND;
                // visible-only or service importance returns false.
                if (!TextUtils.isEmpty(appProcess.processName)
                        && appProcess.processName.equals(currentPackageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result re-runs the full check, so anything still denied is asked for again and
        // onPermissionsGranted runs only once all are granted. A round that granted nothing stops
        // the asking once no missing permission can be requested again, since the system would
        // deny it at once.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean checkAgain = getMissingPermissions().isEmpty();
        for (int result : grantResults) {
            checkAgain |= result == PackageManager.PERMISSION_GRANTED;
        }
        // Example: two permissions denied with "don't ask again" give no grant and no rationale,
        // so checkAgain stays false and no request follows.
        for (String permission : getMissingPermissions()) {
            checkAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (checkAgain) {
            checkPermissions();
        }
    }
}
