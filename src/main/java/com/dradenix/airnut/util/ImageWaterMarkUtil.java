package com.dradenix.airnut.util;

/**
 * This class is for water mark stuff
 */
public class ImageWaterMarkUtil {

    private static final String TAG = ImageWaterMarkUtil.class.getName();

    /**
     * Instances hold no state; creating one has no effect.
     */
    public ImageWaterMarkUtil() {

    }


}
