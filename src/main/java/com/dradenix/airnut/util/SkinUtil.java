/*
 * Holds thirteen-entry int lookup tables and directory paths under external storage. Every table
 * has 0 at indices 4 and 6, and several tables repeat one another's values. The paths are built
 * once, when the class loads, by appending fixed folder names to the external storage root. Each
 * path ends with a slash so a file name can be appended directly.
 */
package com.dradenix.airnut.util;

import android.os.Environment;

public class SkinUtil {

    /**
     * sizeTableLarge and sizeTableXLarge hold exactly these values as well.
     */
    private static final int[] sizeTableDefault = new int[]{
            240,
            320,
            480,
            480,
            0,
            240,
            0,
            640,
            540,
            800,
            720,
            720,
            600,
    };

    private static final int[] sizeTableSmall = new int[]{
            130,
            198,
            324,
            342,
            0,
            160,
            0,
            400,
            337,
            420,
            400,
            400,
            320,
    };

    /**
     * Matches sizeTableMini at indices 2 to 6 and 9 to 12; only indices 0, 1, 7 and 8 differ.
     */
    private static final int[] sizeTableCompact = new int[]{
            73,
            100,
            150,
            150,
            0,
            75,
            0,
            200,
            169,
            230,
            230,
            230,
            150,
    };

    private static final int[] sizeTableLarge = new int[]{
            240,
            320,
            480,
            480,
            0,
            240,
            0,
            640,
            540,
            800,
            720,
            720,
            600,
    };

    /**
     * sizeTableTablet holds the same values except at index 9, where it has 400 instead of 420.
     */
    private static final int[] sizeTableMedium = new int[]{
            125,
            194,
            321,
            342,
            0,
            160,
            0,
            350,
            337,
            420,
            400,
            400,
            320,
    };

    /**
     * sizeTableTinyPlus differs from this table only at index 9, with 200 instead of 230.
     */
    private static final int[] sizeTableMini = new int[]{
            60,
            98,
            150,
            150,
            0,
            75,
            0,
            170,
            150,
            230,
            230,
            230,
            150,

    };

    /**
     * sizeTableHuge differs from this table only at index 9, with 400 instead of 475.
     */
    private static final int[] sizeTableWide = new int[]{
            125,
            190,
            280,
            300,
            0,
            160,
            0,
            350,
            305,
            475,
            390,
            390,
            320,

    };

    /**
     * sizeTableSlim holds exactly the same values.
     */
    private static final int[] sizeTableNarrow = new int[]{
            65,
            100,
            130,
            150,
            0,
            80,
            0,
            170,
            135,
            200,
            180,
            180,
            150,
    };

    private static final int[] sizeTableXLarge = new int[]{
            240,
            320,
            480,
            480,
            0,
            240,
            0,
            640,
            540,
            800,
            720,
            720,
            600,
    };

    private static final int[] sizeTableTablet = new int[]{
            125,
            194,
            321,
            342,
            0,
            160,
            0,
            350,
            337,
            400,
            400,
            400,
            320,
    };

    private static final int[] sizeTableTinyPlus = new int[]{
            60,
            98,
            150,
            150,
            0,
            75,
            0,
            170,
            150,
            200,
            230,
            230,
            150,
    };

    private static final int[] sizeTableHuge = new int[]{
            125,
            190,
            280,
            300,
            0,
            160,
            0,
            350,
            305,
            400,
            390,
            390,
            320,
    };

    private static final int[] sizeTableSlim = new int[]{
            65,
            100,
            130,
            150,
            0,
            80,
            0,
            170,
            135,
            200,
            180,
            180,
            150,
    };

    /**
     * Read once during class initialization; if the storage root changes later, none of the paths
     * below follow it.
     */
    private static String externalRoot = Environment.getExternalStorageDirectory().toString();
    private static String mojiDir = externalRoot + "/moji/";
    private static String notDeleteCacheDir = externalRoot + "/moji/imgNotDeleteCache/";
    private static String lifeCacheDir = externalRoot + "/moji/imgLifeCache/";
    /**
     * The three public paths are non-final, so other code may reassign them. Reassigning one
     * leaves the others as they were, since each was concatenated separately.
     */
    public static String ugcImageCacheDir = externalRoot + "/moji/ugcImgCache/";
    public static String ugcDraftDir = externalRoot + "/moji/ugcDraftBox/";
    public static String statsDir = externalRoot + "/moji/stats/";
}
