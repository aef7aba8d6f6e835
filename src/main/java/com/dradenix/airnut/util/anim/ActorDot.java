/*
 * Moves one semi-transparent fog dot across the screen along a fixed angle and redraws it each
 * frame. The constructor stores position, angle and mode, then init picks a bitmap, reads the
 * screen size and derives the per-frame direction and the horizontal bounds. Each draw call either
 * advances the dot 0.5 px along its direction or, once it has left the bounds, respawns it through
 * resetPosition and the place methods. The dot bitmaps and the screen size are static, so all
 * instances share them once the first one has loaded them.
 */
package com.dradenix.airnut.util.anim;

import com.dradenix.airnut.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * 雾霾动画的单个雾霾效果的实现类
 */
public class ActorDot {
  /**
   * Shared by all instances and built from the big drawable only once, using the scale of
   * whichever instance initialises first; later scale arguments do not change it.
   */
  private static Bitmap bitmapFirst;
  private static Bitmap bitmapSecond;
  /**
   * Cached across instances; 0 means the size has not been read yet.
   */
  private static int screenWidth = 0;
  private static int screenHeight = 0;
  private int bitmapWidth;
  private int bitmapHeight;
  private Bitmap bitmap;
  private float leftBound;
  private float rightBound;
  private float bottomBound;
  private float posX;
  private float posY;
  /**
   * Unit direction from the cosine and sine of the angle in degrees; since screen y grows
   * downward, angles between 0 and 180 move the dot down.
   */
  private double stepX;
  private double stepY;
  private float scale = 0;
  private Context context;
  private int angle = 0;
  private int mode;
  private Paint paint;

  /**
   * 构造函数初始化基本信息
   *
   * @param context       上下文
   * @param mode          模式
   * @param scale         缩放因子
   * @param direction     方向
   * @param screenLocX    x坐标
   * @param screenLocYRtn y坐标
   */
  public ActorDot(final Context context, final int mode, final float scale,
                  final int direction, final float screenLocX, final float screenLocYRtn) {
    this.context = context;
    this.posX = screenLocX;
    this.posY = screenLocYRtn;
    this.scale = scale;
    this.mode = mode;
    this.angle = direction;

    paint = new Paint();
    paint.setAlpha(153);
    init();
  }

  /**
   * 初始化背景Bitmap
   */
  private void init() {
    final Random random = new Random(System.currentTimeMillis());
    if (bitmapFirst == null || bitmapSecond == null) {
      int resId1 = R.drawable.fog_dot_small;
      int resId2 = R.drawable.fog_dot_big;
      final Bitmap src_small = BitmapFactory.decodeResource(context.getResources(), resId1);
      final Bitmap src_big = BitmapFactory.decodeResource(context.getResources(), resId2);
      // 创建操作图片用的矩阵对象
      final Matrix matrix = new Matrix();
      if (scale != 0) {
        // 缩放图片动作
        matrix.setScale(scale, scale);
        bitmapFirst = Bitmap.createBitmap(src_big, 0, 0, src_big.getWidth(),
            src_big.getHeight(), matrix, true);
        bitmapSecond = Bitmap.createBitmap(src_small, 0, 0,
            src_small.getWidth(), src_small.getHeight(), matrix, true);
      } else {
        bitmapFirst = src_big;
        bitmapSecond = src_small;
      }
    }
    // Mode 1 uses the big bitmap, mode 2 the small one and mode 0 picks one at random; any other
    // mode leaves bitmap unset.
    switch (mode) {
      case 0:
        bitmap = random.nextInt() % 2 == 1 ? bitmapFirst : bitmapSecond;
        break;
      case 1:
        bitmap = bitmapFirst;
        break;
      case 2:
        bitmap = bitmapSecond;
        break;
      default:
        break;
    }
    if (screenHeight == 0) {
      screenHeight = AnimationUtil.getScreenHeight(context);
    }
    if (screenWidth == 0) {
      screenWidth = AnimationUtil.getScreenWidth(context);
    }
    bitmapHeight = bitmap.getHeight();
    bitmapWidth = bitmap.getWidth();
    rightBound = screenWidth + bitmapWidth;
    bottomBound = screenHeight + bitmapHeight;
    // Example: at 45 degrees stepX = stepY ≈ 0.707, so with the 0.5 step each frame moves about
    // 0.354 px right and 0.354 px down.
    stepX = cosDeg(angle);
    stepY = sinDeg(angle);
    updateBounds(angle);
  }

  /**
   * draw
   *
   * @param canvas canvas
   */
  public void draw(final Canvas canvas) {
    final float step = getStep();
    // The top check allows one bitmap height above the screen; a respawned dot is drawn at its new
    // place without moving in that frame.
    if ((posX < leftBound)   //超出画面
        || (posX > rightBound)
        || (posY < -bitmapHeight)
        || (posY > bottomBound)) {
      resetPosition();
    } else {
      // 根据方向来平移
      final float offsetX = (float) (step * stepX);
      final float offsetY = (float) (step * stepY);
      posX = posX + offsetX;
      posY = posY + offsetY;
    }
    canvas.drawBitmap(bitmap, posX, posY, paint);
  }

  /**
   * 固定步长
   *
   * @return 步长
   */
  private float getStep() {
    return 0.5f;
  }

  /**
   * 计算并重置点在屏幕内的坐标
   */
  private void resetPosition() {
    if (angle == 90) {
      placeAt90();
    } else if (angle > 0 && angle < 90) {
      placeAtAcute();
    } else if (angle > 90 && angle < 180) {
      placeAtObtuse();
    } else if (angle == 0) {
      placeAt0();
    } else if (angle == 180) {
      placeAt180();
    }
  }

  /**
   * 根据角度调整边界
   *
   * @param thiAngle 角度
   */
  private void updateBounds(final int thiAngle) {
    // A slanted path drifts sideways while crossing the screen height, so the side the dot comes
    // from is widened by getSlideOffset: below 90 it moves right and leftBound grows, above 90 it
    // moves left and rightBound grows. At 0, 90 and 180 the plain one-bitmap margin is used, which
    // also avoids a zero tangent.
    if (thiAngle == 90 || thiAngle == 0 || thiAngle == 180) {
      leftBound = -bitmapWidth;
      rightBound = screenWidth + bitmapWidth;
    } else if (thiAngle > 90) {
      leftBound = -bitmapWidth;
      rightBound = screenWidth + bitmapWidth + getSlideOffset();
    } else {
      leftBound = -(bitmapWidth + getSlideOffset());
      rightBound = screenWidth + bitmapWidth;
    }
  }

  /**
   * Horizontal distance covered while falling one screen height, screenHeight / tan(angle), with
   * obtuse angles mirrored to 180 - angle. Example: a 1920 px screen gives 1920 at 45 degrees and
   * about 1108 at 60 degrees.
   */
  private float getSlideOffset() {
    double direction = angle;
    if (direction > 90) {
      direction = 180 - direction;
    }
    final double tan = Math.abs(Math.tan(Math.toRadians(direction)));
    return (float) (AnimationUtil.getScreenHeight(context) / tan);
  }

  /**
   * 放在90度方向
   */
  private void placeAt90() {
    posX = AnimationUtil.randomInt(screenWidth) - AnimationUtil.randomInt(bitmapWidth);
    posY = -AnimationUtil.randomInt(bitmapHeight * 2);
  }

  /**
   * 放在锐角方向
   */
  private void placeAtAcute() {
    // Moving right, x is a random screen position minus a random amount up to twice the bitmap
    // width plus the slide offset, so it can start well left of the screen.
    posX = -AnimationUtil.randomInt(bitmapWidth * 2 + (int) getSlideOffset())
        + AnimationUtil.randomInt(screenWidth);
    posY = -AnimationUtil.randomInt(bitmapHeight * 2);
  }

  /**
   * 放在钝角方向
   */
  private void placeAtObtuse() {
    posX = AnimationUtil.randomInt((int) (getSlideOffset() + bitmapWidth * 2
        + screenWidth))
        - AnimationUtil.randomInt(bitmapWidth);
    posY = -AnimationUtil.randomInt(bitmapHeight * 2);
  }

  /**
   * 放在0度方向
   */
  private void placeAt0() {
    // Starts exactly at leftBound, which does not count as outside, and moves right from a random
    // height; placeAt180 mirrors this from rightBound.
    posX = -bitmapWidth;
    posY = AnimationUtil.randomInt(screenHeight + bitmapHeight);
  }

  /**
   * 放在180度方向
   */
  private void placeAt180() {
    posX = bitmapWidth + screenWidth;
    posY = AnimationUtil.randomInt(screenHeight + bitmapHeight);
  }

  /**
   * 返回角x度的余弦
   *
   * @param x 角度
   * @return 余弦
   */
  public double cosDeg(final int x) {
    return Math.cos(x * Math.PI / 180);
  }

  /**
   * 返回角x度的正弦
   *
   * @param x 角度
   * @return 正弦
   */
  public double sinDeg(final int x) {
    return Math.sin(x * Math.PI / 180);
  }
}
