/*
 * Maps a numeric alert type code to the drawable shown for it. Below 200, listed codes in each
 * block of ten share the drawable named after the block's lowest code; codes 206 to 321 each have
 * their own drawable; 332, 334 and 336 share one. Every unlisted code gets alert_type_default.
 * AlertInfo creates one of these per alert and reads the result once.
 */
package com.dradenix.airnut.activity.alert;

import com.dradenix.airnut.R;

/**
 * 根据报警情况文案id映射的Drawable资源id
 */

public class AlertDrawable {

    /**
     * Fixed at construction, so getDrawableRes returns the same id on every call.
     */
    private int alertType;

    public AlertDrawable(int alertType) {
        this.alertType = alertType;
    }

    public int getDrawableRes() {
        int drawableRes;
        // Worked cases: 13 and 17 give alert_type_11, and 334 gives alert_type_332. Codes 16, 25
        // and 195 are not listed and fall to the default.
        switch (alertType) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            // This block skips 16, so code 16 gets the default drawable.
            case 17:
                drawableRes = R.drawable.alert_type_11;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            // Codes 25 and 27 are absent from this block and resolve to the default.
            case 26:
            case 28:
                drawableRes = R.drawable.alert_type_21;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                drawableRes = R.drawable.alert_type_31;
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                drawableRes = R.drawable.alert_type_41;
                break;
            case 51:
            case 52:
            case 53:
            case 54:
                drawableRes = R.drawable.alert_type_51;
                break;
            case 61:
            case 62:
            case 63:
            case 64:
                drawableRes = R.drawable.alert_type_61;
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                drawableRes = R.drawable.alert_type_71;
                break;
            case 81:
            case 82:
            case 83:
            case 84:
                drawableRes = R.drawable.alert_type_81;
                break;
            case 91:
            case 92:
            case 93:
            case 94:
            // 96 belongs to this block, but 95 does not and falls to the default.
            case 96:
                drawableRes = R.drawable.alert_type_91;
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                drawableRes = R.drawable.alert_type_101;
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                drawableRes = R.drawable.alert_type_111;
                break;
            case 121:
            case 122:
            case 123:
            case 124:
                drawableRes = R.drawable.alert_type_121;
                break;
            case 131:
            case 132:
            case 133:
            case 134:
                drawableRes = R.drawable.alert_type_131;
                break;
            case 141:
            case 142:
            case 143:
            case 144:
                drawableRes = R.drawable.alert_type_141;
                break;
            case 151:
            case 152:
            case 153:
            case 154:
                drawableRes = R.drawable.alert_type_151;
                break;
            case 161:
            case 162:
            case 163:
            case 164:
                drawableRes = R.drawable.alert_type_161;
                break;
            case 171:
            case 172:
            case 173:
            case 174:
                drawableRes = R.drawable.alert_type_171;
                break;
            case 181:
            case 182:
            case 183:
            case 184:
                drawableRes = R.drawable.alert_type_181;
                break;
            // This block stops at 193, so 194 falls to the default.
            case 191:
            case 192:
            case 193:
                drawableRes = R.drawable.alert_type_191;
                break;
            // From here each listed code maps to its own drawable, apart from the shared 332 group
            // below.
            case 206:
                drawableRes = R.drawable.alert_type_206;
                break;
            case 216:
                drawableRes = R.drawable.alert_type_216;
                break;
            case 226:
                drawableRes = R.drawable.alert_type_226;
                break;
            case 236:
                drawableRes = R.drawable.alert_type_236;
                break;
            case 246:
                drawableRes = R.drawable.alert_type_246;
                break;
            case 256:
                drawableRes = R.drawable.alert_type_256;
                break;
            case 266:
                drawableRes = R.drawable.alert_type_266;
                break;
            case 276:
                drawableRes = R.drawable.alert_type_276;
                break;
            case 281:
                drawableRes = R.drawable.alert_type_281;
                break;
            case 296:
                drawableRes = R.drawable.alert_type_296;
                break;
            case 304:
                drawableRes = R.drawable.alert_type_304;
                break;
            case 314:
                drawableRes = R.drawable.alert_type_314;
                break;
            case 321:
                drawableRes = R.drawable.alert_type_321;
                break;
            // 333 and 335 are not listed and fall to the default.
            case 332:
            case 334:
            case 336:
                drawableRes = R.drawable.alert_type_332;
                break;
            // Catches every unlisted code, including zero and negatives, so the method always
            // returns a resource id.
            default:
                drawableRes = R.drawable.alert_type_default;
        }
        return drawableRes;
    }
}
