/*
 * RelativeLayout that holds one BadgeView and places it at one of nine alignments, with 5dp
 * margins on the edges it touches. A pending alignType marks that the badge must be placed again.
 * setAlignType stores it and asks for a redraw, and onDraw then removes the badge, adds it back
 * with new layout params and clears the flag. The message type, clear and text calls go to the
 * badge and then ask for a redraw.
 */
package com.dradenix.airnut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.data.enumdata.ALIGN_TYPE;
import com.dradenix.airnut.eventbus.MessageEvent;

/***
 * THIS LAYOUT IS USED TO CREATE DRAWABLE POINTS , WHICH CAN REPORT MESSAGE
 */
public class BadgeLayout extends RelativeLayout {

    /**
     * Alignment used when the layout is created, which puts the badge at the top right.
     */
    public final static ALIGN_TYPE DEFAULT_ALIGN = ALIGN_TYPE.RIGHT_TOP;

    /**
     * Non-null means the badge must be placed again on the next draw; onDraw sets it back to null.
     */
    private ALIGN_TYPE alignType = null;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private BadgeView badgeView;
    protected final Context context;

    public BadgeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BadgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public BadgeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * init runs from every constructor, so the badge is always placed with DEFAULT_ALIGN on the
     * first draw.
     */
    private void init() {
        // A layout draws nothing by default, and onDraw is where the badge gets attached.
        setWillNotDraw(false);
        marginLeft = dpToPx(5);
        marginTop = marginLeft;
        marginRight = marginLeft;
        marginBottom = marginLeft;

        alignType = DEFAULT_ALIGN;

        badgeView = new BadgeView(context, this);
    }

    /**
     * Removing first is required because addView throws if the badge already has a parent.
     * Clearing alignType stops the badge from being re-added on each later draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (alignType != null) {
            this.removeView(badgeView);

            final RelativeLayout.LayoutParams params = buildLayoutParams(alignType);

            this.addView(badgeView, params);

            alignType = null;
        }

        super.onDraw(canvas);
    }

    /**
     * Each alignment adds two RelativeLayout rules, one per axis, and margins only on the sides
     * that touch the parent; CENTER gets no margin. A null type, or a type with no case, returns
     * wrap_content params with no rules, which leaves the badge at the top left.
     */
    private RelativeLayout.LayoutParams buildLayoutParams(ALIGN_TYPE type) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (type != null) {
            switch (type) {
                case LEFT_TOP:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    params.setMargins(marginLeft, marginTop, 0, 0);
                    break;
                case RIGHT_TOP:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    params.setMargins(0, marginTop, marginRight, 0);
                    break;
                case LEFT_BOTTOM:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    params.setMargins(marginLeft, 0, 0, marginBottom);
                    break;
                case RIGHT_BOTTOM:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    params.setMargins(0, 0, marginRight, marginBottom);
                    break;
                case CENTER_TOP:
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    params.setMargins(0, marginTop, 0, 0);
                    break;
                case CENTER_BOTTOM:
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    params.setMargins(0, 0, 0, marginBottom);
                    break;
                case CENTER:
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case LEFT_CENTER:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);

                    params.setMargins(marginLeft, 0, 0, 0);
                    break;
                case RIGHT_CENTER:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);

                    params.setMargins(0, 0, marginRight, 0);
                    break;
            }
        }
        return params;
    }

    /**
     * Translation between px & dp.
     *
     * @param dp param
     * @return : product
     */
    private int dpToPx(int dp) {
        // The cast truncates: 5dp at density 1.5 is 7.5px and becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setMessageType(MessageEvent.TYPE tye) {
        if (badgeView != null) {
            badgeView.setMessageType(tye);
        }
    }

    /**
     * Null only if the badge was never created, which init prevents.
     */
    public MessageEvent.TYPE getMessageType() {
        return (badgeView != null) ? badgeView.getMessageType() : null;
    }

    /**
     * Uses postInvalidate, so this can be called off the UI thread; the badge moves on the next
     * draw.
     */
    public void setAlignType(ALIGN_TYPE alignType) {
        this.alignType = alignType;
        this.postInvalidate();
    }

    public void clear() {
        if (badgeView != null) {
            badgeView.clear();
            this.postInvalidate();
        }
    }

    /**
     * NORMAL buffer type, so the badge holds plain, non-editable text.
     */
    public void setBadgeText(String text) {
        if (badgeView != null) {
            badgeView.setText(text, TextView.BufferType.NORMAL);
            badgeView.update();
            this.postInvalidate();
        }
    }
}
