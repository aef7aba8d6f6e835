/*
 * Singleton that maps emotion strings to decoded bitmaps. The constructor registers drawable ids
 * under keys "e1" to "e65". The first getBitmap call decodes one bitmap for each entry of the
 * emotions array, pairing the i-th entry with "e(i+1)". It scales each from 320 dpi to the device
 * density and caches the whole set. Later calls only look up that cache.
 */
package com.dradenix.airnut.activity.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情管理类
 */
public class EmotionMgr {
    private final static String TAG = EmotionMgr.class.getSimpleName();
    /**
     * Created eagerly, so the id map is filled when the class is first used.
     */
    private static final EmotionMgr INSTANCE = new EmotionMgr();
    private final Map<String, Integer> emotionResIds = new HashMap<String, Integer>();
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private EmotionMgr() {
        initEmotionResIds();
    }

    public static EmotionMgr getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String emotion) {
        // An empty cache serves as the not-yet-loaded flag; every bitmap is decoded on that one
        // call.
        if (bitmapCache.isEmpty()) {
            Options options = new Options();
            options.inScaled = true;
            // The images are treated as 320 dpi and scaled to the device density; on a 480 dpi
            // screen a 64 px image decodes at 96 px.
            options.inDensity = 320;
            options.inTargetDensity = Gl.getAppContext().getResources()
                    .getDisplayMetrics().densityDpi;

            String[] origin = Gl.getAppContext().getResources()
                    .getStringArray(R.array.emotions);

            for (int i = 0; i < origin.length; i++) {
                // The emotions array may not have more than 65 entries, since a missing key gives
                // null and intValue() throws.
                Bitmap bitmap = BitmapFactory.decodeResource(Gl.getAppContext()
                        .getResources(), emotionResIds.get("e" + (i + 1)).intValue(), options);
                bitmapCache.put(origin[i], bitmap);
            }
        }

        // An emotion not in the array, or null, returns null.
        return bitmapCache.get(emotion);
    }

    /**
     * Calling this again only writes the same ids under the same keys.
     */
    public void initEmotionResIds() {
        emotionResIds.put("e1", R.drawable.e1);
        emotionResIds.put("e2", R.drawable.e2);
        emotionResIds.put("e3", R.drawable.e3);
        emotionResIds.put("e4", R.drawable.e4);
        emotionResIds.put("e5", R.drawable.e5);
        emotionResIds.put("e6", R.drawable.e6);
        emotionResIds.put("e7", R.drawable.e7);
        emotionResIds.put("e8", R.drawable.e8);
        emotionResIds.put("e9", R.drawable.e9);
        emotionResIds.put("e10", R.drawable.e10);
        emotionResIds.put("e11", R.drawable.e11);
        emotionResIds.put("e12", R.drawable.e12);
        emotionResIds.put("e13", R.drawable.e13);
        emotionResIds.put("e14", R.drawable.e14);
        emotionResIds.put("e15", R.drawable.e15);
        emotionResIds.put("e16", R.drawable.e16);
        emotionResIds.put("e17", R.drawable.e17);
        emotionResIds.put("e18", R.drawable.e18);
        emotionResIds.put("e19", R.drawable.e19);
        emotionResIds.put("e20", R.drawable.e20);
        emotionResIds.put("e21", R.drawable.e21);
        emotionResIds.put("e22", R.drawable.e22);
        emotionResIds.put("e23", R.drawable.e23);
        emotionResIds.put("e24", R.drawable.e24);
        emotionResIds.put("e25", R.drawable.e25);
        emotionResIds.put("e26", R.drawable.e26);
        emotionResIds.put("e27", R.drawable.e27);
        emotionResIds.put("e28", R.drawable.e28);
        emotionResIds.put("e29", R.drawable.e29);
        emotionResIds.put("e30", R.drawable.e30);
        emotionResIds.put("e31", R.drawable.e31);
        emotionResIds.put("e32", R.drawable.e32);
        emotionResIds.put("e33", R.drawable.e33);
        emotionResIds.put("e34", R.drawable.e34);
        emotionResIds.put("e35", R.drawable.e35);
        emotionResIds.put("e36", R.drawable.e36);
        emotionResIds.put("e37", R.drawable.e37);
        emotionResIds.put("e38", R.drawable.e38);
        emotionResIds.put("e39", R.drawable.e39);
        emotionResIds.put("e40", R.drawable.e40);
        emotionResIds.put("e41", R.drawable.e41);
        emotionResIds.put("e42", R.drawable.e42);
        emotionResIds.put("e43", R.drawable.e43);
        emotionResIds.put("e44", R.drawable.e44);
        emotionResIds.put("e45", R.drawable.e45);
        emotionResIds.put("e46", R.drawable.e46);
        emotionResIds.put("e47", R.drawable.e47);
        emotionResIds.put("e48", R.drawable.e48);
        emotionResIds.put("e49", R.drawable.e49);
        emotionResIds.put("e50", R.drawable.e50);
        emotionResIds.put("e51", R.drawable.e51);
        emotionResIds.put("e52", R.drawable.e52);
        emotionResIds.put("e53", R.drawable.e53);
        emotionResIds.put("e54", R.drawable.e54);
        emotionResIds.put("e55", R.drawable.e55);
        emotionResIds.put("e56", R.drawable.e56);
        emotionResIds.put("e57", R.drawable.e57);
        emotionResIds.put("e58", R.drawable.e58);
        emotionResIds.put("e59", R.drawable.e59);
        emotionResIds.put("e60", R.drawable.e60);
        emotionResIds.put("e61", R.drawable.e61);
        emotionResIds.put("e62", R.drawable.e62);
        emotionResIds.put("e63", R.drawable.e63);
        emotionResIds.put("e64", R.drawable.e64);
        emotionResIds.put("e65", R.drawable.e65);
    }

    public boolean containsIllegalXmlChar(String input) {
        int length = input.length();

        for (int i = 0; i < length; i++) {
            char current = input.charAt(i);
            if ((current != 0x0)
                    && (current != 0x9)
                    && (current != 0xA)
                    && (current != 0xD)
                    && ((current < 0x20) || (current > 0xD7FF))
                    && ((current < 0xE000) || (current > 0xFFFD))
                    && ((current < 0x10000) || (current > 0x10FFFF))) {
                return true;
            }
        }

        return false;
    }
}
