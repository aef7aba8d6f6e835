/*
 * A data point that converts its stored data coordinates to screen coordinates. The scale and
 * offset live in static fields, so all points share one mapping. setInitParameters must run before
 * getX and getY give meaningful results; until then those statics are 0.
 */
package com.dradenix.airnut.data;

public class DrawDataPoint implements Comparable<DrawDataPoint> {
    private static float mDensityX, mDensityY;
    private static float mMaxPosY;
    private static float mMinX, mMinY;
    private boolean isNewStart = false;

    public static void setmDensityX(float mDensityX) {
        DrawDataPoint.mDensityX = mDensityX;
    }

    public static void setmDensityY(float mDensityY){
     	DrawDataPoint.mDensityY = mDensityY;
     }
    /*
     *   第一个点，需要做特殊处理
     */
    public boolean isNewStart() {
        return isNewStart;
    }
    /*
     *   第一个点，需要做特殊处理
     */
    public void setNewStart(boolean isNewStart) {
        this.isNewStart = isNewStart;
    }
    /**
     * 设置密度等几个恒定不变的参数
     * @param mDensityX
     * @param mDensityY
     * @param mMaxPosY
     * @param mMinX
     * @param mMinY
     */
    public static void setInitParameters(float mDensityX, float mDensityY, float mMaxPosY, float mMinX, float mMinY) {
    	DrawDataPoint.mDensityX = mDensityX;
    	DrawDataPoint.mDensityY = mDensityY;
    	DrawDataPoint.mMaxPosY=mMaxPosY;
    	DrawDataPoint.mMinX=mMinX;
    	DrawDataPoint.mMinY=mMinY;
    }

    private final float dataX;
    private final float dataY;
    private long time;

    /**
     * Example: with mMinX 10 and mDensityX 2, dataX 15 maps to (15 - 10) × 2 = 10.
     */
    public float getX() {
        return (dataX - mMinX) * mDensityX;
    }

    /**
     * The y axis is flipped because screen y grows downward. With mMaxPosY 300, mMinY 0 and
     * mDensityY 5, dataY 20 maps to 300 - 20 × 5 = 200.
     */
    public float getY() {
        return mMaxPosY - (dataY - mMinY) * mDensityY;
    }

    public DrawDataPoint() {
        this(0.f, 0.f);
    }

    public DrawDataPoint(float x, float y) {
        dataX = x;
        dataY = y;
    }

    public float getDataX() {
        return dataX;
    }

    public float getDataY() {
        return dataY;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Orders by dataX only. Equal x gives 0 whatever the y, and a null argument sorts before this
     * point.
     */
    @Override
    public int compareTo(DrawDataPoint another) {
        if (another == null || dataX > another.dataX) {
            return 1;
        } else if (dataX < another.dataX) {
            return -1;
        }
        return 0;
    }
}
