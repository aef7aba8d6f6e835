package com.dradenix.airnut.activity.alert;

/**
 * 根据报警情况文案id映射的Drawable资源id
 */

public class AlertDrawable {

    /**
     * Fixed at construction; getDrawableRes maps it again on every call.
     */
    private int alertType;

    public AlertDrawable(int alertType) {
        this.alertType = alertType;
    }

    /**
     * Types are grouped by tens and each group shares one drawable, but only the listed codes
     * match. For example, 11 and 17 give the same drawable, while 16, 194 and 0 fall to the
     * default.
     */
    public int getDrawableRes() {
        int drawableRes;
        switch (alertType) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                drawableRes = 2130837793;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
                drawableRes = 2130837804;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                drawableRes = 2130837815;
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                drawableRes = 2130837819;
                break;
            case 51:
            case 52:
            case 53:
            case 54:
                drawableRes = 2130837820;
                break;
            case 61:
            case 62:
            case 63:
            case 64:
                drawableRes = 2130837821;
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                drawableRes = 2130837822;
                break;
            case 81:
            case 82:
            case 83:
            case 84:
                drawableRes = 2130837823;
                break;
            case 91:
            case 92:
            case 93:
            case 94:
            case 96:
                drawableRes = 2130837824;
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                drawableRes = 2130837792;
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                drawableRes = 2130837794;
                break;
            case 121:
            case 122:
            case 123:
            case 124:
                drawableRes = 2130837795;
                break;
            case 131:
            case 132:
            case 133:
            case 134:
                drawableRes = 2130837796;
                break;
            case 141:
            case 142:
            case 143:
            case 144:
                drawableRes = 2130837797;
                break;
            case 151:
            case 152:
            case 153:
            case 154:
                drawableRes = 2130837798;
                break;
            case 161:
            case 162:
            case 163:
            case 164:
                drawableRes = 2130837799;
                break;
            case 171:
            case 172:
            case 173:
            case 174:
                drawableRes = 2130837800;
                break;
            case 181:
            case 182:
            case 183:
            case 184:
                drawableRes = 2130837801;
                break;
            case 191:
            case 192:
            case 193:
                drawableRes = 2130837802;
                break;
            // From 206 on, single codes map to their own drawables instead of groups.
            case 206:
                drawableRes = 2130837803;
                break;
            case 216:
                drawableRes = 2130837805;
                break;
            case 226:
                drawableRes = 2130837806;
                break;
            case 236:
                drawableRes = 2130837807;
                break;
            case 246:
                drawableRes = 2130837808;
                break;
            case 256:
                drawableRes = 2130837809;
                break;
            case 266:
                drawableRes = 2130837810;
                break;
            case 276:
                drawableRes = 2130837811;
                break;
            case 281:
                drawableRes = 2130837812;
                break;
            case 296:
                drawableRes = 2130837813;
                break;
            case 304:
                drawableRes = 2130837814;
                break;
            case 314:
                drawableRes = 2130837816;
                break;
            case 321:
                drawableRes = 2130837817;
                break;
            // Only the even codes 332, 334 and 336 match; 333 and 335 fall to the default.
            case 332:
            case 334:
            case 336:
                drawableRes = 2130837818;
                break;
            // Any unlisted type, negatives included, gets this fallback, so the method always
            // returns a resource.
            default:
                drawableRes = 2130837825;
        }
        return drawableRes;
    }
}
