/*
 * Red badge text view owned by a BadgeLayout, which is told to redraw whenever the badge is shown.
 * update picks the dot or pill size from the current text, and clear hides the badge again. It
 * starts with no text and hidden, so it shows nothing until text is set and update is called.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.eventbus.MessageEvent;

/**
 * The red mark a BadgeLayout places on its content: a small dot when the text is empty, a pill
 * with the count otherwise. Hidden until update is called, and again after clear.
 */
public class BadgeView extends TextView {
    private final BadgeLayout badgeLayout;
    /**
     * A tag that callers set and read; nothing in this class reads it.
     */
    private MessageEvent.TYPE messageType;
    private final GradientDrawable background;

    public BadgeView(Context context, BadgeLayout badgeLayout) {
        super(context);
        this.badgeLayout = badgeLayout;
        background = new GradientDrawable();
        background.setColor(Color.RED);
        // A 9dp radius is half the 18dp pill height, so the ends of the pill are fully round.
        background.setCornerRadius(dpToPx(9));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setVisibility(View.GONE);
    }

    public void setMessageType(MessageEvent.TYPE type) {
        this.messageType = type;
    }

    public MessageEvent.TYPE getMessageType() {
        return messageType;
    }

    /**
     * Empties and hides the badge.
     */
    public void clear() {
        setText("");
        setVisibility(View.GONE);
    }

    /**
     * Shows the badge sized for its current text: an 8dp dot for no text, otherwise at least 18dp
     * high and as wide as the text needs.
     */
    public void update() {
        if (TextUtils.isEmpty(getText())) {
            int dot = dpToPx(8);
            setPadding(0, 0, 0, 0);
            // setWidth fixes both the minimum and the maximum width, which is why the pill branch
            // has to lift the maximum again.
            setWidth(dot);
            setHeight(dot);
        } else {
            int min = dpToPx(18);
            setPadding(dpToPx(5), 0, dpToPx(5), 0);
            setMinWidth(min);
            // Undoes the maximum width left by an earlier dot, so a count such as "99+" can grow
            // wider than 18dp.
            setMaxWidth(Integer.MAX_VALUE);
            setHeight(min);
        }
        setVisibility(View.VISIBLE);
        // The parent layout is redrawn as well, since it draws around the badge.
        badgeLayout.postInvalidate();
    }

    private int dpToPx(int dp) {
        // The result is truncated, e.g. 9dp at density 2.75 is 24.75 and becomes 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
