/*
 * Gates and shows the upgrade popup. checkUpgrade stops when there is no network or when less than
 * 12 hours have passed since the stored last time; otherwise it sends an upgrade request whose
 * UpgradeCallback may call showUpdateWindow. The popup is inflated once and then reused. Its
 * button listeners and recordShowAndDismiss stamp "moji_update_last_time" and increment
 * "moji_update_window_show_time", the two preferences that gate later showings. The Context is
 * used for inflation and the market lookup, while the Activity supplies the window to dim and the
 * anchor view.
 */
package com.dradenix.airnut.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.net.UpGradeRequest;
import com.dradenix.airnut.net.data.UpgradeResult;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.List;

public class MJUpdateManager {
    static final String logTag = MJUpdateManager.class.getSimpleName();

    private Context context;

    public MJUpdateManager(Context context) {
        this.context = context;
    }

    public void checkUpgrade(final Activity activity) {
        if (!Util.isNetworkAvailable()) {
            MojiLog.info(logTag, " update cancel because has no internet!");
            return;
        }

        // 增加12小时的展现间隔
        long lastTimeStamp = MojiSharedPref.getInstance().getLong("moji_update_last_time", 0L);
        // 12 * 60 * 60 * 1000 is 43,200,000 ms. With no stored time the default 0 makes the gap
        // huge, so this check passes.
        if (System.currentTimeMillis() - lastTimeStamp < 12 * 60 * 60 * 1000) {
            MojiLog.info(logTag, "A 12-hour interval for show popupwindow");
            return;
        }

        String packageName = context.getPackageName();
        String channlName = Util.getChannelName(context);
        new UpGradeRequest(packageName, channlName, new UpgradeCallback(this, activity)).doRequest();
    }

    /**
     * Lifetime cap on showings; UpgradeCallback resets the counter to 0 when it sees a higher
     * version code or code 32000.
     */
    final private int maxShowTimes = 4;

    /**
     * Package-private so the click listeners can dismiss it. It is null until the first
     * showUpdateWindow and is cleared by dismissWindow only if it was showing.
     */
    PopupWindow popupWindow;

    final void showUpdateWindow(final Activity activity, final UpgradeResult result) {
        int showTimes = MojiSharedPref.getInstance().getInt("moji_update_window_show_time", 0);
        if (showTimes >= maxShowTimes) {
            MojiLog.info(logTag, "update popupwindow show time is less than " + maxShowTimes);
            return;
        }
        // Built only once per manager. Later calls reuse the first listeners and text, so a
        // different result passed in then is not applied.
        if (popupWindow == null) {

            popupWindow = new PopupWindow();
            View view = LayoutInflater.from(context).inflate(R.layout.update_layout, null);
            popupWindow.setContentView(view);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Dims the host activity to 0.3 alpha; UpdateDismissListener sets it back to 1 on
            // dismissal.
            params.alpha = 0.3f;
            activity.getWindow().setAttributes(params);

            popupWindow.setOnDismissListener(new UpdateDismissListener(this, activity));
            popupWindow.setTouchInterceptor(new UpdateTouchListener(this));

            view.findViewById(R.id.update_download_ok).setOnClickListener(new DownloadClickListener(this, result));
            view.findViewById(R.id.update_download_cancel).setOnClickListener(new CloseClickListener(this));

            // 升级信息的文字增加滚动效果
            TextView textView = (TextView) view.findViewById(R.id.update_info);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());

            if (result != null) {
                textView.setText(result.upgrade.description);
            }
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Not focusable but outside-touchable, so touches outside arrive as ACTION_OUTSIDE,
            // where UpdateTouchListener consumes them.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
        }
        popupWindow.showAtLocation((View) activity.findViewById(R.id.mj_airnut_main_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns true only if some installed activity resolves the market details URI for this
     * package. In that case it launches a chooser as a new task. DownloadClickListener treats
     * false as the cue to download directly.
     */
    protected boolean open_market() {
        boolean result = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        result = list != null && !list.isEmpty();
        if (result) {
            intent = Intent.createChooser(intent, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return result;
    }

    public void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Counts one showing and stamps the time exactly as the popup buttons do, then closes and
     * clears the window.
     */
    public void recordShowAndDismiss() {
        MojiSharedPref preferences = MojiSharedPref.getInstance();
        preferences.putLong("moji_update_last_time", System.currentTimeMillis());

        int showTimes = preferences.getInt("moji_update_window_show_time", 0);
        preferences.putInt("moji_update_window_show_time", showTimes + 1);

        dismissWindow();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
