/*
 * Shows a horizontal row of CheckBox stars whose checked prefix is the rating. createStars
 * rebuilds every star from the styled attributes and the current rating, and setRating calls it
 * again. When the row is editable, tapping a star sets the rating to that star's position,
 * re-checks the row in place and notifies the listener.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.UiUtil;

public class MJRatingBar extends LinearLayout {

    private int starCount;
    private int rating;
    private boolean editable;
    private float starSize;
    private float starMargin;
    private boolean scaleMiddleStars;
    private int starDrawable;
    private OnRatingChangeListener listener;

    public MJRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 star count (default 5), 4 rating (0), 1 editable
        // (false), 6 middle scaling (false), 2 size and 3 margin (0 px), 5 drawable (-1 means use
        // the built-in star).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.R);
        starCount = array.getInt(0, 5);
        rating = array.getInt(4, 0);
        editable = array.getBoolean(1, false);
        scaleMiddleStars = array.getBoolean(6, false);
        starSize = array.getDimension(2, UiUtil.dipToPx(0, context));
        starMargin = array.getDimension(3, UiUtil.dipToPx(0, context));
        starDrawable = array.getResourceId(5, -1);
        createStars();
    }

    public void setRating(int rating) {
        // Values above starCount are ignored; any other value rebuilds the row.
        if (rating <= starCount) {
            this.rating = rating;
            createStars();
        }
    }

    private void createStars() {
        removeAllViews();
        for (int i = 0; i < this.starCount; i++) {
            CheckBox star = new CheckBox(getContext());
            LayoutParams params;
            // A size of 0 leaves each star at wrap-content size.
            if (starSize == 0) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                params = new LayoutParams((int) starSize, (int) starSize);
            }
            // Odd counts only, growing toward the centre: 5 stars of size 40 get positions
            // 1,2,3,2,1 over a divisor of 3, giving widths 13, 26, 40, 26, 13.
            if (scaleMiddleStars && starCount % 2 != 0) {
                int position;
                if (i > starCount / 2) {
                    position = starCount - 1 - i;
                } else {
                    position = i;
                }
                position += 1;
                float scale = (float) position / (starCount / 2 + 1);
                params.width *= scale;
                params.height = params.width;
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            // The first star gets only a right margin and the last only a left one, so the row has
            // no outer margin; a single star gets just the right margin.
            if (i == 0 || i == starCount - 1) {
                if (i == 0) {
                    params.rightMargin = (int) starMargin;
                } else if (i == starCount - 1) {
                    params.leftMargin = (int) starMargin;
                }
            } else {
                params.leftMargin = (int) starMargin;
                params.rightMargin = (int) starMargin;
            }
            addView(star, params);
            // A transparent button drawable hides the default check box, so only the background
            // resource shows.
            star.setButtonDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            if (starDrawable == -1) {
                starDrawable = R.drawable.bg_rating_star;
            }
            star.setBackgroundResource(starDrawable);
            // Rating 3 checks stars 0, 1 and 2.
            if (i + 1 <= rating) {
                star.setChecked(true);
            }
            // Disabled stars ignore taps, so the row is read-only unless editable.
            star.setEnabled(editable);
            star.setOnClickListener(new RatingClickListener(i));
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }

    private class RatingClickListener implements OnClickListener {

        int position;

        public RatingClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Updates the existing stars in place instead of rebuilding them: tapping index 2
            // gives rating 3, checks stars 0 to 2 and unchecks the rest.
            rating = position + 1;
            for (int i = 0; i < starCount; i++) {
                CheckBox star = (CheckBox) getChildAt(i);
                if (i <= position) {
                    star.setChecked(true);
                } else if (i > position) {
                    star.setChecked(false);
                }
            }
            if (listener != null) {
                listener.onRatingChanged(rating);
            }
        }
    }
}
