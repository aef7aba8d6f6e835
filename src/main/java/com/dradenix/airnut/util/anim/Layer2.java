package com.dradenix.airnut.util.anim;

import android.graphics.Canvas;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.UiUtil;

import java.util.Random;
import java.util.Vector;

/**
 * 雾霾点图层
 */
public class Layer2 {
  private Vector<ActorDot> dots;

  /**
   * 构造函数
   *
   * @param scale    缩放系数
   * @param dotCount 雾霾数量
   */
  public Layer2(final float scale, final int dotCount) {
    // Seeded by the clock, so layers built in the same millisecond get the same dots.
    final Random random = new Random(System.currentTimeMillis());
    dots = new Vector<ActorDot>(dotCount);
    for (int i = 0; i < dotCount; i++) {
      int angle = random.nextInt(180);
      // In integer math, % 100 gives -99..99 before scaling. For example, -37 * 1080 / 100 = -399,
      // so a start can lie off screen.
      float locX = random.nextInt() % 100 * UiUtil.getScreenWidth() / 100;
      float locY = random.nextInt() % 100 * UiUtil.getScreenHeight() / 100;
      // Mode 1 always uses the first shared bitmap.
      ActorDot glowDot = new ActorDot(Gl.getAppContext(), 1, scale, angle, locX, locY);
      dots.add(glowDot);
    }
  }

  /**
   * 绘制
   *
   * @param canvas 画布
   */
  public void draw(final Canvas canvas) {
    for (ActorDot cloudDot : dots) {
      cloudDot.draw(canvas);
    }
  }
}
