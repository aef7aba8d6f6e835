/*
 * Screen, status-bar and indicator helpers for an Android UI. The screen-side methods share one
 * lazily cached DisplayMetrics and put the short side first. They then snap the measured size onto
 * a fixed table of known resolutions: first by matching the short side, then by the nearest long
 * side. Status bar height comes from the window's visible frame or from reflection on an internal
 * dimen resource. The Context variant caches its reflection result in Gl. Other helpers read
 * system properties through a getprop subprocess, map weather condition codes and level values to
 * drawables and labels, and convert dp to px.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class UiUtil {

	/**
	 * Each entry is "short x long". The lookup helpers split on "x" and parse both halves, so
	 * every entry must keep that format. List order also decides ties in findClosestDimension.
	 */
	private static final ArrayList<String> resolutions;
	private static int defaultIndex = 0;

	static {
		resolutions = new ArrayList<String>();
		Collections.addAll(resolutions, "240x320", "240x400", "320x480",
				"480x800", "480x854", "540x960", "640x960", "600x1024",
				"720x1280", "720x1184", "800x1280");
	}

	/**
	 * Filled on the first call of any screen getter and never refreshed by these methods.
	 */
	private static DisplayMetrics displayMetrics;

	public static int getScreenLongSide() {
		if (displayMetrics == null)
			displayMetrics = Gl.getAppContext().getResources()
					.getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		// 交换后 height 为短边，width 为长边
		if (width <= height) {
			width = width ^ height;
			height = width ^ height;
			width = width ^ height;
		}
		String str = height + "x" + width;
		if (resolutions.contains(str)) {
			return width;
		} else {
			// Example: a 720x1208 screen is not listed. The short side 720 matches 720x1280 and
			// 720x1184, and 1184 is nearer (24 vs 72), so 1184 is returned.
			ArrayList<String> tmp = findResolutionsByShortSide(height);
			if (!tmp.isEmpty()) {
				width = findClosestDimension(tmp, width, true);
			} else {
				// No entry shares the short side, so the nearest listed short side is used
				// instead. For 768x1280, 800 is nearer than 720 (32 vs 48), which gives the single
				// entry 800x1280 and a long side of 1280.
				tmp = findResolutionsByShortSide(findClosestDimension(
						resolutions, height, false));
				width = findClosestDimension(tmp, width, true);
			}

			return width;
		}
	}

	public static int getScreenShortSide() {
		if (displayMetrics == null)
			displayMetrics = Gl.getAppContext().getResources()
					.getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		// 交换后 height 为短边，width 为长边
		if (width <= height) {
			width = width ^ height;
			height = width ^ height;
			width = width ^ height;
		}
		String str = height + "x" + width;
		MojiLog.debug(
				"UiUtil",
				str + "density：" + displayMetrics.density + "xDPI:"
						+ displayMetrics.xdpi);
		if (resolutions.contains(str)) {
			return height;
		} else {
			ArrayList<String> tmp = findResolutionsByShortSide(height);
			if (!tmp.isEmpty()) {
				// The short side is returned unsnapped whenever some entry shares it. Otherwise it
				// becomes the nearest listed short side, e.g. 768 becomes 800.
				return height;
			} else {
				height = findClosestDimension(resolutions, height, false);
			}
			return height;
		}
	}

	/**
	 * 找出与该短边最匹配的分辨率（相同短边）
	 */
	private static ArrayList<String> findResolutionsByShortSide(int shortside) {
		ArrayList<String> tmp = new ArrayList<String>();
		Iterator<String> it = resolutions.iterator();
		while (it.hasNext()) {
			String tmpStr = it.next();
			// Matches by comparing the decimal text of shortside with the part before "x".
			boolean bool = (shortside + "").equalsIgnoreCase(tmpStr.split("x")[0]);
			if (bool) {
				tmp.add(tmpStr);
			}
		}
		return tmp;
	}

	/**
	 * 根据待匹配的项找出集合中最接近的值
	 * 
	 * @param isLong
	 *            是否为长边
	 */
	private static int findClosestDimension(ArrayList<String> list, int key,
			boolean isLong) {
		ArrayList<Integer> tmpInt = new ArrayList<Integer>();
		try {

			Iterator<String> it = list.iterator();
			while (it.hasNext()) {
				String tmpStr = it.next();
				if (isLong)
					tmpInt.add(Integer.parseInt(tmpStr.split("x")[1]));
				else
					tmpInt.add(Integer.parseInt(tmpStr.split("x")[0]));

			}
			// tmpKey is sorted to find the smallest difference, while cha keeps the original
			// order. indexOf then returns the first entry with that difference, so ties go to the
			// earlier list entry. For key 1232, both 1280 and 1184 differ by 48, and 1280 wins.
			int[] tmpKey = new int[tmpInt.size()];
			ArrayList<Integer> cha = new ArrayList<Integer>();
			for (int i = 0; i < tmpInt.size(); i++) {
				tmpKey[i] = Math.abs(tmpInt.get(i) - key);
				cha.add(tmpKey[i]);
			}
			Arrays.sort(tmpKey);

			key = tmpInt.get(cha.indexOf(tmpKey[0]));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * 判断系统版本是否为4.4及以上
	 */
	public static boolean isKitKatOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
	}

	/**
	 * 判断是否为MIUI V6系统
	 */
	public static boolean isMiuiV6() {
		String rom = UiUtil.getSystemProperty("ro.miui.ui.version.name");
		// Only the exact value "V6" counts. Null, empty or other versions return false.
		return Util.isNotEmpty(rom) && rom.equals("V6");
	}

	/**
	 * 获取系统状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		int statusBarHeight = 0;
		try {
			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// A frame top of 0 means no offset was measured, so the internal status_bar_height
			// resource id is read by reflection instead.
			statusBarHeight = frame.top;
			if (statusBarHeight != 0) {
				return statusBarHeight;
			}
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int dimenId = Integer
					.parseInt(dimenClass.getField("status_bar_height").get(
							dimenInstance).toString());
			return activity.getResources().getDimensionPixelSize(dimenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays 0 if reflection fails.
		return statusBarHeight;
	}

	public static String getSystemProperty(String key) {
		String ret = null;
		BufferedReader inputStream = null;

		try {
			// Runs the getprop shell command and keeps only the first line of its output. The
			// result is null when reading throws IOException or the output is empty.
			java.lang.Process process = Runtime.getRuntime().exec(
					("getprop " + key));
			inputStream = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);

			ret = inputStream.readLine();
		} catch (IOException ex) {
			MojiLog.error("SystemProperty", "Unable to read sysprop " + key, ex);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					MojiLog.error("SystemProperty",
							"Exception while closing InputStream", e);
				}
			}
		}

		return ret;
	}

	public static int getScreenHeight() {
		if (displayMetrics == null)
			displayMetrics = Gl.getAppContext().getResources()
					.getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	public static int getScreenWidth() {
		if (displayMetrics == null)
			displayMetrics = Gl.getAppContext().getResources()
					.getDisplayMetrics();

		return displayMetrics.widthPixels;
	}

	/**
	 * Codes 10 and 11 share one icon, as do 45 and 46. Unlisted codes such as 12, 21 to 28 and 33
	 * fall to the default icon.
	 */
	public static int getIconResId(int condition) {
		switch (condition) {
		case 0:
			return R.drawable.condition_0;
		case 1:
			return R.drawable.condition_1;
		case 2:
			return R.drawable.condition_2;
		case 3:
			return R.drawable.condition_3;
		case 4:
			return R.drawable.condition_4;
		case 5:
			return R.drawable.condition_5;
		case 6:
			return R.drawable.condition_6;
		case 7:
			return R.drawable.condition_7;
		case 8:
			return R.drawable.condition_8;
		case 9:
			return R.drawable.condition_9;
		case 10:
		case 11:
			return R.drawable.condition_10;
		case 13:
			return R.drawable.condition_13;
		case 14:
			return R.drawable.condition_14;
		case 15:
			return R.drawable.condition_15;
		case 16:
			return R.drawable.condition_16;
		case 17:
			return R.drawable.condition_17;
		case 18:
			return R.drawable.condition_18;
		case 19:
			return R.drawable.condition_19;
		case 20:
			return R.drawable.condition_20;
		case 29:
			return R.drawable.condition_29;
		case 30:
			return R.drawable.condition_30;
		case 31:
			return R.drawable.condition_31;
		case 32:
			return R.drawable.condition_32;
		case 34:
			return R.drawable.condition_34;
		case 35:
			return R.drawable.condition_35;
		case 36:
			return R.drawable.condition_36;
		case 45:
		case 46:
			return R.drawable.condition_45;
		default:
			return R.drawable.condition_default;
		}
	}

	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = Gl.getAppContext().getResources()
				.getDisplayMetrics();
		// Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5, which is 5. The metrics are read fresh here, not from the
		// cached field.
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Returns 0 unless the device is MIUI V6 or on KitKat or later. A nonzero value cached
			// in Gl is used first. A reflected value is stored back into Gl so later calls skip
			// reflection. If reflection fails, the result is 0.
			if (isMiuiV6() || isKitKatOrLater()) {
				statusBarHeight = Gl.getStatusBarHeight();
				if (statusBarHeight != 0) {
					return statusBarHeight;
				}
				try {
					Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
					Object dimenInstance = dimenClass.newInstance();
					int dimenId = Integer
							.parseInt(dimenClass.getField("status_bar_height").get(
									dimenInstance).toString());
					statusBarHeight = context.getResources()
							.getDimensionPixelSize(dimenId);
					Gl.setStatusBarHeight(statusBarHeight);
					return statusBarHeight;
				} catch (Exception e) {
					e.printStackTrace();
					return statusBarHeight;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static void setPollutionLevelView(TextView view, double pollutionLevel) {
		if (view != null) {
			// Bands are below 0.1, 0.1 up to 0.3, 0.3 up to 2, and 2 or more; 0.25, for example,
			// shows the second label. NaN fails every comparison and lands in the last branch.
			if (pollutionLevel < 0.1) {
				view.setText("优");
				view.setBackgroundResource(R.drawable.level_bg_1);
			} else if (pollutionLevel >= 0.1 && pollutionLevel < 0.3) {
				view.setText("轻度污染");
				view.setBackgroundResource(R.drawable.level_bg_3);
			} else if (pollutionLevel >= 0.3 && pollutionLevel < 2) {
				view.setText("重度污染");
				view.setBackgroundResource(R.drawable.level_bg_5);
			} else {
				view.setText("严重污染");
				view.setBackgroundResource(R.drawable.level_bg_6);
			}
		}
	}
	
	public static void setOverStandardLevelView(TextView view, double angle) {
		if (view != null) {
			// Bands are below 1000, 1000 up to 2000, and 2000 or more. A NaN value matches no
			// branch, so the view is left unchanged.
			if (angle < 1000) {
				view.setText("优");
				view.setBackgroundResource(R.drawable.level_bg_1);
			} else if (angle >= 1000 && angle < 2000) {
				view.setText("超标");
				view.setBackgroundResource(R.drawable.level_bg_4);
			} else if (angle >= 2000) {
				view.setText("严重超标");
				view.setBackgroundResource(R.drawable.level_bg_6);
			} 
		}
	}
	
	
	/**
	 * 转dp为px
	 */
	public static int dipToPx(float dip, Context context) {  
		Resources r = context.getResources();  
		// applyDimension multiplies dip by density, and the cast truncates instead of rounding. So
		// 3 dip at density 1.5 gives 4 here but 5 from dpToPx.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,  
		r.getDisplayMetrics());  
		return (int)px;  
	}
}
