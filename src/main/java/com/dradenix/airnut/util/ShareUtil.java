/*
 * Prepares content for sharing. shareScreenshot captures the activity's window and passes the
 * bitmap to a background SaveShareImageTask. startShareDialog opens ShareDialogActivity with a
 * JSON-encoded ShareData plus extras, and createShareBitmap renders an off-screen layout into a
 * bitmap.
 */
package com.dradenix.airnut.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.airnut.R;
import com.google.gson.Gson;
import com.dradenix.airnut.activity.main.ShareDialogActivity;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.tool.thread.thread.MJPools;

public class ShareUtil {

    public static void shareScreenshot(Activity activity, int color, View toClearView,
                                       ScreenShotListener listener) {
        View cv = activity.getWindow().getDecorView();
        //避免复用上一次的drawing cache
        cv.destroyDrawingCache();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache(true);
        // The bitmap is the decor view's drawing cache itself and may be null if the cache could
        // not be built; it is passed on unchecked.
        Bitmap bitmap = cv.getDrawingCache(true);
        // toClearView is made visible only after the capture, so its state beforehand decides
        // whether it appears in the image.
        toClearView.setVisibility(View.VISIBLE);
        MJPools.submitTask(new SaveShareImageTask(activity, color, bitmap, listener));
    }

    public static void share(Context context, int color, int selectedCityId) {
        // Always shows the extra options and passes no source tag.
        startShareDialog(context, color, selectedCityId, true, null);
    }

    public static void startShareDialog(Context context, int color, int selectedCityId, boolean showMore, String from) {
        ShareData data = new ShareData();

        data.mContent = "";
        data.mTitle = ResUtil.getString(R.string.app_name);
        data.mUrl = "";
        // Both image paths are fixed, so every share points at the same two files under the SD
        // card's moji directory.
        data.mImagePath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg";
        data.mImageShrinkPath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history_shrink.jpg";

        Intent intent = new Intent(context, ShareDialogActivity.class);

        Gson gson = new Gson();
        // ShareData travels as a JSON string under "share_data", so the receiving activity must
        // parse it back with the same field names.
        String json = gson.toJson(data);
        intent.putExtra("share_data", json);
        intent.putExtra("show_more", showMore);
        intent.putExtra("color", color);
        intent.putExtra("city_id", selectedCityId);
        intent.putExtra("from", from);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
        context.startActivity(intent);
    }


    /**
     * 描述 生成要分享的 bitmap
     */
    public static Bitmap createShareBitmap(Context ctx, int color) {
        Bitmap bitmap = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(ctx);

            View spreadView = inflater.inflate(R.layout.share_spread_view, null);
            spreadView.setBackgroundColor(Color.WHITE);
            // The view is measured to exactly the screen width and the share_spread_view_height
            // dimension and laid out at the origin. getWidth and getHeight then equal those sizes
            // for the bitmap; any exception leaves the result null.
            spreadView.measure(View.MeasureSpec.makeMeasureSpec(UiUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) ResUtil.getDimension(R.dimen.share_spread_view_height), View.MeasureSpec.EXACTLY));
            spreadView.layout(0, 0, spreadView.getMeasuredWidth(), spreadView.getMeasuredHeight());
            bitmap = Bitmap.createBitmap(spreadView.getWidth(), spreadView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            spreadView.draw(new Canvas(bitmap));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    public interface ScreenShotListener {
        void onScreenShotResult(boolean isSuccess);
    }
}
