/*
 * Adjusts an activity window's status bar: one method sets MIUI window extra flags found by
 * reflection, the other adds the standard translucent-status window flag.
 */
package com.dradenix.airnut.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设置沉浸式状态栏
 */
public class ImmersiveStatusBar {
	/**
	 * 通过 MIUI 的 setExtraFlags 设置状态栏透明，并切换状态栏深色文字标志
	 *
	 * @param activity
	 * @param darkmode
	 *            为 true 时清除深色文字标志，为 false 时状态栏文字变深色
	 */
	public static void setStatusBarDarkMode(Activity activity, boolean darkmode) {
		Window window = activity.getWindow();
		Class windowClass = window.getClass();
		try {
			// The flag values are read from static fields, so the argument passed to getInt is not
			// used. Where MIUI's LayoutParams class is absent, Class.forName throws and the window
			// is left unchanged.
			Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int transparentFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParamsClass);
			int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
			Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
			// Both branches pass the same value as the two arguments: true sends only the
			// transparent bit, false sends it combined with the dark-mode bit.
			if (darkmode) {
				setExtraFlags.invoke(window, transparentFlag, transparentFlag);
			} else {
				setExtraFlags.invoke(window, transparentFlag | darkModeFlag, darkModeFlag | transparentFlag);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置状态栏透明
	 *
	 * @param activity
	 */
	@SuppressLint("InlinedApi")
	public static void setTranslucentStatus(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

}
