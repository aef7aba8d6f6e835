/*
 * Shows loaded bitmaps in an image target. Bitmaps that come from the network, disk cache or
 * memory cache fade in over 300 ms; any other source is set directly. The fade starts from a
 * ColorDrawable when resourceId is zero, or from a placeholder bitmap decoded from resourceId and
 * held weakly between calls.
 */
package com.dradenix.airnut.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.lang.ref.WeakReference;

public class FadeDisplayer implements BitmapDisplayer {

    /**
     * Weak, so the decoded placeholder can be reclaimed; it is decoded again when the reference is
     * absent or BitmapUtil.isRecycled reports its bitmap.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private Context               context;
    /**
     * Zero selects the ColorDrawable start layer instead of a decoded placeholder.
     */
    private int                   resourceId;

    public FadeDisplayer(Context context) {
        this.context = context;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (loadedFrom == LoadedFrom.NETWORK || loadedFrom == LoadedFrom.DISC_CACHE
                || loadedFrom == LoadedFrom.MEMORY_CACHE) {
            Drawable[] drawables;
            if (resourceId == 0) {
                ColorDrawable colorDrawable = new ColorDrawable(android.R.color.transparent);
                drawables = new Drawable[] { colorDrawable, new BitmapDrawable(context.getResources(), bitmap) };
            } else {
                if (cachedBitmap == null || BitmapUtil.isRecycled(cachedBitmap.get())) {
                    cachedBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(),
                            resourceId));
                }
                drawables = new Drawable[] { new BitmapDrawable(context.getResources(), cachedBitmap.get()),
                        new BitmapDrawable(context.getResources(), bitmap) };
            }
            TransitionDrawable drawable = new TransitionDrawable(drawables);
            // Layer 0 fades out while layer 1, the new bitmap, fades in.
            drawable.startTransition(300);
            imageAware.setImageDrawable(drawable);
        } else {
            imageAware.setImageBitmap(bitmap);
        }
    }

}
