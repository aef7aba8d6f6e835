/*
 * Builds a state list from one drawable resource by loading three copies. One stays as-is for the
 * default state. One is dimmed for pressed, either by lower opacity or by a translucent black
 * overlay. One is set to half opacity for disabled. The public constructors load and mutate the
 * copies, then setupStateDrawables applies the effects and registers the states; on SDK 19 and
 * below the altered copies are first drawn into bitmaps.
 */
package com.dradenix.mjweather.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dradenix.mjweather.library.StatePressed.Way;

public class MJStateDrawable extends StateListDrawable {

    private MJStateDrawable() {

    }

    private void setupStateDrawables(float alpha, @Way int way, @NonNull Drawable abnormal, @NonNull Drawable normal, @NonNull Drawable disabled) {
        // way 1 darkens the pressed drawable with a black overlay, any other way lowers its opacity
        switch (way) {
            case 1:
                normal.setColorFilter(colorWithAlpha(Color.BLACK, toAlphaByte(alpha)), PorterDuff.Mode.SRC_ATOP);
                break;
            case 0:
            default:
                normal.setAlpha(toAlphaByte(alpha));
                break;
        }

        // This gives 127 of 255, because toAlphaByte truncates 127.5.
        disabled.setAlpha(toAlphaByte(0.5f));

        // On SDK 19 and below the pressed and disabled drawables are rendered into bitmaps
        addStates(abnormal, isLegacySdk() && !(normal instanceof ColorDrawable) && hasIntrinsicSize(normal) ? renderToBitmapDrawable(normal, way, alpha) : normal,
                isLegacySdk() && !(disabled instanceof ColorDrawable) && hasIntrinsicSize(disabled) ? renderDimmedBitmapDrawable(disabled) : disabled);
    }

    /**
     * Guards the bitmap path: Bitmap.createBitmap throws for a zero or negative size, and
     * drawables without an intrinsic size report -1.
     */
    private static boolean hasIntrinsicSize(@NonNull Drawable drawable) {
        return drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }

    /**
     * With the default alphas, way 0 draws the pressed copy at alpha 178 of 255, and way 1
     * overlays black at alpha 25.
     */
    public MJStateDrawable(@DrawableRes int drawableResId, @Way int way) {
        this(drawableResId, alphaForStyle(way), way);
    }

    public MJStateDrawable(@DrawableRes int drawableResId, final float alpha, @Way int way) {
        this();

        Drawable abnormal = Utils.getDrawable(drawableResId);
        Drawable normal = Utils.getDrawable(drawableResId);
        Drawable disabled = Utils.getDrawable(drawableResId);

        // Mutating gives these copies their own state, so alpha and color filters don't spread to
        // other drawables from the same resource; the default copy is left shared.
        normal.mutate();
        disabled.mutate();

        setupStateDrawables(alpha, way, abnormal, normal, disabled);
    }

    /**
     * Reapplying the effect causes no harm, since setAlpha and setColorFilter replace earlier
     * values; the source is then drawn at intrinsic size into an ARGB_8888 bitmap.
     */
    private Drawable renderToBitmapDrawable(@NonNull Drawable source, @Way int way, float alpha) {
        Bitmap bitmap = Bitmap.createBitmap(source.getIntrinsicWidth(), source.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        switch (way) {
            case 0:
                source.setAlpha(toAlphaByte(alpha));
                break;
            case 1:
                source.setColorFilter(colorWithAlpha(Color.BLACK, toAlphaByte(alpha)), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                break;
        }

        source.setBounds(0, 0, source.getIntrinsicWidth(), source.getIntrinsicHeight());
        source.draw(canvas);
        return new BitmapDrawable(AppDelegate.getContext().getResources(), bitmap);
    }

    private Drawable renderDimmedBitmapDrawable(@NonNull Drawable source) {
        Bitmap bitmap = Bitmap.createBitmap(source.getIntrinsicWidth(), source.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        source.setAlpha(toAlphaByte(0.5f));
        source.setBounds(0, 0, source.getIntrinsicWidth(), source.getIntrinsicHeight());
        source.draw(canvas);
        return new BitmapDrawable(AppDelegate.getContext().getResources(), bitmap);
    }

    private static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The list uses the first matching set, so the empty catch-all must come last or it would hide
     * the disabled and pressed entries.
     */
    private void addStates(Drawable abnormal, Drawable normal, Drawable disabled) {
        addState(new int[]{-android.R.attr.state_enabled}, disabled);
        addState(new int[]{android.R.attr.state_pressed}, normal);
        addState(new int[]{}, abnormal);
    }

    /**
     * Keeps the color's RGB and replaces its alpha, so black with alpha 25 gives 0x19000000.
     */
    private int colorWithAlpha(@ColorInt int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    static float alphaForStyle(@Way int way) {
        switch (way) {
            case 0:
                return 0.7f;
            case 1:
                return 0.1f;
            default:
                return 0.7f;
        }
    }

    /**
     * Truncates toward zero with no clamping: 0.7f gives 178 and 0.1f gives 25, while values above
     * 1 give more than 255.
     */
    private int toAlphaByte(float alpha) {
        return (int) (alpha * (float) 255);
    }
}
