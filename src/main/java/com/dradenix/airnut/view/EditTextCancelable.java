/*
 * Adds a clear icon to an EditText that sits in the right compound slot only while there is text,
 * and hides when focus leaves. The two constructors that take attributes run init, which picks the
 * icon and registers the view as its own focus and text listener. setClearIconVisible then swaps
 * only the right slot. Taps are detected in onTouchEvent on finger release and passed to the right
 * or left listener; clearing the text is left to the right listener.
 */
package com.dradenix.airnut.view;

import com.dradenix.airnut.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带删除自己的edittext
 */
public class EditTextCancelable extends EditText implements TextWatcher,
        android.view.View.OnFocusChangeListener {

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables draws a drawable with its
     * own bounds and does not size it.
     */
    private Drawable clearDrawable;

    private boolean focused;

    /**
     * This constructor and the two-argument one call init(), so focus and text listeners are
     * registered only when the view is built through one of them.
     */
    public EditTextCancelable(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
        init();
    }

    public EditTextCancelable(Context con, AttributeSet attrs) {
        super(con, attrs);
        init();
    }

    public EditTextCancelable(Context con) {
        super(con);
    }

    private void init() {
        // A right drawable from the layout becomes the icon; otherwise the search_clear resource
        // is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.search_clear);
        }
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                    clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // A view holds one focus listener, so a caller's setOnFocusChangeListener replaces this
        // one and stops the hide on focus loss.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Loads the icon if it is absent, as after the one-argument constructor, then rewrites the
     * slots with left, top and bottom kept as they are.
     */
    public void setClearIconVisible(boolean visible) {
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.search_clear);
            if (clearDrawable != null) {
                clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                        clearDrawable.getIntrinsicHeight());
            }
        }
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[leftIndex],
                getCompoundDrawables()[topIndex], right,
                getCompoundDrawables()[bottomIndex]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the icon whenever the text is non-empty, without checking focus, so setText on an
        // unfocused field also shows it.
        setClearIconVisible(getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * Positions in the array returned by getCompoundDrawables.
     */
    final int leftIndex = 0;
    final int topIndex = 1;
    final int rightIndex = 2;
    final int bottomIndex = 3;

    DrawableRightListener rightListener;// 右边的图标点击监听器
    DrawableLeftListener leftListener;

    public void setDrawableRightListener(DrawableRightListener rightListener) {
        this.rightListener = rightListener;
    }

    public interface DrawableRightListener {
        void onRightDrawableClick(View view);
    }

    public interface DrawableLeftListener {
        void onLeftDrawableClick(View view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (rightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[rightIndex];
                    // A release whose X within this view is at or past its width minus the icon
                    // width counts as a tap on the right icon.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                        rightListener.onRightDrawableClick(EditTextCancelable.this);
                    }
                }
                if (leftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[leftIndex];
                    if (drawableLeft != null && event.getRawX() <= (getLeft() + drawableLeft.getBounds().width())) {
                        leftListener.onLeftDrawableClick(EditTextCancelable.this);
                    }
                }
                break;
        }

        // The event always goes on to super, so the listeners do not consume the tap.
        return super.onTouchEvent(event);
    }
}
