/*
 * Turns a bitmap into Base64 text and turns such text back into a bitmap that an ImageView shows,
 * so images can be stored as strings. Both directions use Base64.DEFAULT, and text stored by one
 * must be read with the same flags.
 */
package com.dradenix.airnut.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Avatars kept as Base64 text in the preferences: encoding a bitmap and showing the text again.
 */
public class Base64Util {

    /**
     * PNG bytes in Base64; "" for a null or recycled bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the alpha channel is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes the text and shows it; text that is empty or no image leaves the view as it is.
     */
    public static void setImageFromBase64(ImageView view, String base64) {
        if (view == null || base64 == null || base64.length() == 0) {
            return;
        }
        try {
            // Bad Base64 throws IllegalArgumentException, caught below. Bytes that decode but hold
            // no image give a null bitmap.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
