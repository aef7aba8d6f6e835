/*
 * EditText whose right compound drawable shows only while there is text, and which reports taps on
 * its left or right drawable to listeners. init keeps the left and right drawables given at
 * construction, then hides the right one. onTextChanged restores it for non-empty text and hides
 * it again when the text is empty.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dradenix.airnut.util.Util;

public class CancleEditText extends EditText {
    /**
     * Indices into the array from getCompoundDrawables, which is ordered left, top, right, bottom.
     */
    final int indexLeft = 0;
    final int indexTop = 1;
    final int indexRight = 2;
    final int indexBottom = 3;

    private Drawable leftDrawable;
    private Drawable rightDrawable;

    DrawableLeftListener leftListener;
    DrawableRightListener rightListener;

    public CancleEditText(Context context) {
        super(context);
        init();
    }

    public CancleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CancleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Top and bottom drawables are dropped here and in every later call.
     */
    private void init() {
        rightDrawable = getCompoundDrawables()[indexRight];
        leftDrawable = getCompoundDrawables()[indexLeft];
        // if compoundDrawable[indexRight]not set,there's no effect
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Null before init runs and when no right drawable was given; in those cases nothing
        // changes.
        if (rightDrawable != null) {
            if (Util.isNotEmpty(text.toString())) {
                // mCompoundDrawables ,order: {left, top, right, bottom}
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (CancleEditText.this.rightListener != null) {
                    Drawable rightDrawableTmp = getCompoundDrawables()[indexRight];
                    // getX is relative to this view, so a tap counts on the right drawable when it
                    // falls within the drawable's width of the right edge: width 400 and a 48px
                    // drawable take x from 352.
                    if (rightDrawableTmp != null && event.getX() >= getWidth() - rightDrawableTmp.getBounds().width()) {
                        CancleEditText.this.rightListener.onRightDrawableClicked(this);
                    }
                }

                if (CancleEditText.this.leftListener != null) {
                    Drawable leftDrawableTmp = getCompoundDrawables()[indexLeft];
                    if (leftDrawableTmp != null) {
                        // getRawX is a screen coordinate, and it is compared here with getLeft,
                        // the view's left in its parent, plus the drawable width.
                        float xCood = event.getRawX();// 获取点在屏幕上的坐标
                        int left = getLeft();
                        if (xCood <= left + leftDrawableTmp.getBounds().width()) {
                            CancleEditText.this.leftListener.onLeftDrawableClicked(this);
                        }
                    }

                }
                break;
        }
        // The event always goes on to EditText, so normal text-editing touches still work.
        return super.onTouchEvent(event);
    }

    public interface DrawableLeftListener {
        void onLeftDrawableClicked(View view);
    }

    public interface DrawableRightListener {
        void onRightDrawableClicked(View view);
    }
}
