/*
 * Watermark that shows today's date. It inflates a layout, fills in the formatted date, and
 * returns the measured and laid-out view's drawing cache. There is no data to check, so it never
 * returns null early.
 */
package com.dradenix.airnut.personalshare.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateWatermark extends AbstractWatermark {
    public DateWatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DateWatermark(Context context) {
        super(context);
    }

    public DateWatermark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createWatermarkBitmap() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_share_watermark_date, null);
        ((TextView) rootView.findViewById(R.id.tv_date)).setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        // The view is detached, so it is measured with UNSPECIFIED specs and laid out at its
        // measured size before the cache is built; otherwise the cache would be empty.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(false);
        return rootView.getDrawingCache();
    }
}
