// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils): number formatting.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Utils {

    private Utils() {
    }

    /**
     * The number rounded half up to digitCount decimals; with separateThousands the whole part is
     * grouped by commas. For example (12345.678f, 1, true) gives "12,345.7".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        // Zero keeps its decimals here, so (0f, 1, false) gives "0.0", where MPAndroidChart
        // returns "0" for zero whatever the digit count.
        BigDecimal rounded = new BigDecimal(Float.toString(number)).setScale(Math.max(0, digitCount), RoundingMode.HALF_UP);
        String plain = rounded.abs().toPlainString();
        String whole = plain;
        String fraction = "";
        int dot = plain.indexOf('.');
        if (dot >= 0) {
            whole = plain.substring(0, dot);
            fraction = plain.substring(dot);
        }
        if (separateThousands) {
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < whole.length(); i++) {
                if (i > 0 && (whole.length() - i) % 3 == 0) {
                    grouped.append(',');
                }
                grouped.append(whole.charAt(i));
            }
            whole = grouped.toString();
        }
        boolean negative = rounded.signum() < 0;
        return (negative ? "-" : "") + whole + fraction;
    }
}
