/*
 * Holds skin author and description text, and maps a screen size in pixels to one of a fixed set
 * of resolution buckets. The no-argument lookup reads the current screen's short and long sides
 * and passes them to the two-argument lookup, which matches exact sizes only.
 */
package com.dradenix.airnut.data.skin;

import com.dradenix.airnut.util.UiUtil;

/**
 * 皮肤 信息
 */
public class SkinInfo {
	public String author = "";// 作者

	public String description = "";// 描述

	/** 获取屏幕类型 */
	public static ScreenResolution getScreeType() {
		int shortSide = UiUtil.getScreenShortSide();
		int longSide = UiUtil.getScreenLongSide();
		return getScreeType(shortSide, longSide);
	}

	/**
	 * Each branch accepts both orders of the pair, so (480, 320) and (320, 480) both give
	 * SR_320_480. Two long sides map to SR_720_1184: (720, 1196) also yields it. Any size not
	 * listed exactly, such as (1080, 1920), stays SR_OTHER.
	 */
	public static ScreenResolution getScreeType(int shortSide, int longSide) {
		ScreenResolution result = ScreenResolution.SR_OTHER;
		if (shortSide == 320 && longSide == 480 || shortSide == 480
				&& longSide == 320) {
			result = ScreenResolution.SR_320_480;
		} else if (shortSide == 320 && longSide == 240 || shortSide == 240
				&& longSide == 320) {
			result = ScreenResolution.SR_240_320;
		} else if (shortSide == 480 && longSide == 800 || shortSide == 800
				&& longSide == 480) {
			result = ScreenResolution.SR_480_800;
		} else if (shortSide == 480 && longSide == 854 || shortSide == 854
				&& longSide == 480) {
			result = ScreenResolution.SR_480_854;
		} else if (shortSide == 360 && longSide == 640 || shortSide == 640
				&& longSide == 360) {
			result = ScreenResolution.SR_360_640;
		} else if (shortSide == 400 && longSide == 240 || shortSide == 240
				&& longSide == 400) {
			result = ScreenResolution.SR_240_400;
		} else if (shortSide == 960 && longSide == 640 || shortSide == 640
				&& longSide == 960) {
			result = ScreenResolution.SR_640_960;
		} else if (shortSide == 960 && longSide == 540 || shortSide == 540
				&& longSide == 960) {
			result = ScreenResolution.SR_540_960;
		} else if (shortSide == 1280 && longSide == 800 || shortSide == 800
				&& longSide == 1280) {
			result = ScreenResolution.SR_800_1280;
		} else if (shortSide == 1280 && longSide == 720 || shortSide == 720
				&& longSide == 1280) {
			result = ScreenResolution.SR_720_1280;
		} else if (shortSide == 1184 && longSide == 720 || shortSide == 720
				&& longSide == 1184 || shortSide == 1196 && longSide == 720
				|| shortSide == 720 && longSide == 1196) {
			result = ScreenResolution.SR_720_1184;
		} else if (shortSide == 1024 && longSide == 600 || shortSide == 600
				&& longSide == 1024) {
			result = ScreenResolution.SR_600_1024;
		}
		return result;
	}

	/** 屏幕分辨率. 例如 240-320 */
	public enum ScreenResolution {
		SR_240_320,
		SR_320_480,
		SR_480_800,
		SR_480_854,
		SR_360_640,
		SR_240_400,
		SR_OTHER,

		SR_640_960,
		SR_540_960,
		SR_800_1280,
		SR_720_1280,
		SR_720_1184,

		SR_600_1024,
		/**
		 * Never returned by getScreeType.
		 */
		SR_END
	}
}
