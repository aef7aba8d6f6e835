/*
 * Converts an angle given in whole degrees to radians and returns its cosine or sine, for
 * animation math.
 */
package com.dradenix.airnut.util.anim;

/**
 * 动画辅助类
 */
public final class ActorUtil {

    public static double getCosine(int degree) {
        return Math.cos(degree * Math.PI / 180);
    }

    public static double getSine(int degree) {
        return Math.sin(degree * Math.PI / 180);
    }
}
