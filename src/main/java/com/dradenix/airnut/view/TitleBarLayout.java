/*
 * Extends RelativeLayout so that on MIUI V6, or on KitKat and later, the status bar height is
 * added to the height spec before measuring.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;

public class TitleBarLayout extends RelativeLayout {

	public TitleBarLayout(Context context) {
		super(context);
	}

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (UiUtil.isMiuiV6() || UiUtil.isKitKatOrLater()) {
				// Adding px to the packed spec raises its size and leaves the mode bits alone
				// while the sum fits. For example, EXACTLY 48px plus 72 becomes EXACTLY 120px.
				heightMeasureSpec += Util.getStatusBarHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
