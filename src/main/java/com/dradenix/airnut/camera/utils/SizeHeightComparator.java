/*
 * Orders camera sizes by height with the tallest first, as used when sorting matching preview
 * sizes.
 */
package com.dradenix.airnut.camera.utils;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeHeightComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByHeightDesc((Camera.Size) o1, (Camera.Size) o2);
    }

    public int compareByHeightDesc(Camera.Size s1, Camera.Size s2) {
        // For example, heights 720 and 1080 give 360, which puts 1080 first.
        return s2.height - s1.height;
    }
}
