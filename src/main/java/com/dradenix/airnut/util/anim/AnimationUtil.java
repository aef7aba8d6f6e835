/*
 * Helpers for the animation: a random-int function, lazily cached screen dimensions, and a loader
 * that stretches a raw image resource to the screen size. On an out-of-memory error the loader
 * recycles and empties the static bitmap cache, then retries once for the life of the process.
 */
package com.dradenix.airnut.util.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.dradenix.airnut.util.log.MojiLog;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 动画使用Util类
 */
public final class AnimationUtil {
  public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

  private final static String TAG = AnimationUtil.class.getName();

  /**
   * Set on the first out-of-memory error and never cleared, so the cache recycle and retry happen
   * at most once.
   */
  private static boolean outOfMemoryHandled = false;

  private static int screenWidth = 0;

  private static int screenHeight = 0;

  /**
   * OutOfMemory时回收bitmap memory
   */
  private static void recycleCache() {
    // Each bitmap is recycled before the map is cleared.
    if (!bitmapCache.isEmpty()) {
      Iterator<String> iterator = bitmapCache.keySet().iterator();
      while (iterator.hasNext()) {
        Bitmap bitmap = bitmapCache.get(iterator.next());
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
      bitmapCache.clear();
    }
  }

  /**
   * 在0~n-1范围内随机获取一个数
   *
   * @param bound 边界值
   * @return 随机数
   */
  public static int randomInt(int bound) {
    // Math.random lies in [0,1), so a positive bound yields 0..bound-1, e.g. 10 gives 0..9; a
    // bound of 0 yields 0.
    return (int) (Math.random() * bound);
  }

  /**
   * 获得屏幕宽(px)
   *
   * @param context 上下文
   * @return 屏幕宽
   */
  public static int getScreenWidth(Context context) {
    // Read once from the display metrics and cached; a zero reading is queried again on the next
    // call.
    if (screenWidth == 0) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      screenWidth = dm.widthPixels;
    }
    return screenWidth;
  }

  /**
   * 获得屏幕高(px)
   *
   * @param context 上下文
   * @return 屏幕高
   */
  public static int getScreenHeight(Context context) {
    if (screenHeight == 0) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      screenHeight = dm.heightPixels;
    }
    return screenHeight;
  }

  /**
   * 加载背景图
   *
   * @param context 上下文
   * @param id      资源ID
   * @return bitmap 返回的bitmap
   */
  public static Bitmap loadBgBitmap(Context context, int id) {
    Bitmap bitmap = null;
    try {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      Bitmap srcBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(id));
      int screenWidth = AnimationUtil.getScreenWidth(context);
      int screenHeight = AnimationUtil.getScreenHeight(context);
      // 获得bitmap的原宽高
      int bitmapWidth = srcBitmap.getWidth();
      int bitmapHeight = srcBitmap.getHeight();
      // 处理背景图
      // 计算缩放比例
      float sx = ((float) screenWidth / bitmapWidth);
      float sy = ((float) screenHeight / bitmapHeight);
      // 产生resize后的Bitmap对象
      Matrix matrix = new Matrix();
      matrix.postScale(sx, sy);
      bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix,
          true);
    } catch (Exception e) {
      // Any exception is logged and null is returned.
      MojiLog.error(TAG, "getBgBitmap error", e);
    } catch (OutOfMemoryError e) {
      MojiLog.error(TAG, "内存溢出：", e);
      if (!outOfMemoryHandled) {
        outOfMemoryHandled = true;
        recycleCache();
        bitmap = loadBgBitmap(context, id);
      }
    }
    return bitmap;
  }
}
