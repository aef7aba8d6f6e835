/*
 * Draws a small AQI curve over a background bitmap stretched to the view. Each entry gets a dot, a
 * value and a time label, and the middle entries also get fixed marker labels. setData needs at
 * least five entries; it normalises the values between their minimum and maximum, builds a
 * smoothed path and samples one point per column, and onDraw only reads those results. Columns are
 * spaced so entries one to three fall at the left, centre and right of a layout dpToPx(128) wide,
 * with entry zero and any entries after three outside it. All sizes pass through dpToPx, which
 * triples the usual conversion.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.IAqiData;
import com.dradenix.airnut.util.AqiValueProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AqiLineView extends View {

    private static final String TAG = AqiLineView.class.getSimpleName();

    private final Context context;

    private int smallPadding;
    private int horizontalPadding;
    private float circleRadius;
    private float labelSpacing;

    private Paint valuePaint;
    private Paint.FontMetrics valueFontMetrics;
    private float valueTextHeight;
    private final Paint timePaint;
    private Paint.FontMetrics timeFontMetrics;
	private float timeTextHeight;
    
	/**
	 * Width of a sample time string, used as the label width when placing columns.
	 */
	private final float labelWidth;
	private float chartHeight;
    private float chartBaseline;

    private List<? extends IAqiData> data;
    private int maxAqi;

    private Paint curvePaint;
    private Path curvePath;
    private PathMeasure pathMeasure;
    private ArrayList<PointF> points;

    private Bitmap backgroundBitmap;
    private Rect srcRect;
    private Rect dstRect;
    private Rect clipRect;

    private final SimpleDateFormat timeFormat;
    private List<String> timeLabels;

    public AqiLineView(Context context) {
        this(context, null);
    }

    public AqiLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiLineView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        smallPadding = dpToPx(3);
        horizontalPadding = dpToPx(5);
        circleRadius = dpToPx(2.5f);
        labelSpacing = dpToPx(0);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextSize(dpToPx(10));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valueFontMetrics = valuePaint.getFontMetrics();
        valueTextHeight = valueFontMetrics.bottom - valueFontMetrics.top;

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setTextSize(dpToPx(9));
        timePaint.setColor(0xffffffff);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timeFontMetrics = timePaint.getFontMetrics();
        timeTextHeight = timeFontMetrics.bottom - timeFontMetrics.top;
        labelWidth = timePaint.measureText("07:00");

        // The curve's vertical room is what remains of the 62dp height after two time lines, top
        // and bottom padding, three label spacings and one value line.
        chartHeight = dpToPx(62) - timeTextHeight * 2 - smallPadding * 2 - labelSpacing
                * 3 - valueTextHeight;
        chartBaseline = smallPadding + valueTextHeight + labelSpacing
                + chartHeight;
        // This is enlarged only after the baseline is fixed, so the highest point can rise 3dp
        // above the room reserved for it.
        chartHeight += dpToPx(3);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(0x73ffffff);
        curvePaint.setStrokeWidth(dpToPx(1));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePath = new Path();
        pathMeasure = new PathMeasure();
        points = new ArrayList<PointF>();

        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.aqi_detail_bg_histogram);
        srcRect = new Rect();
        dstRect = new Rect();
        clipRect = new Rect();

		timeFormat = new SimpleDateFormat("HH:00", getContext()
				.getResources().getConfiguration().locale);
        timeLabels = new ArrayList<String>();
    }

    public void setData(List<? extends IAqiData> data) {
        if(data != null){
            // Fewer than five entries leave the previous data and drawing untouched. The marker
            // labels read up to index 3, which this check guarantees.
            if (data.size() < 5) {
                return;
            }
            this.data = data;
            maxAqi = 0;
            int minAqi = 500;
            float lastY = 0;
            float lastX = 0;
            for (int i = 0; i < data.size(); i++) {
                maxAqi = Math.max(maxAqi, data.get(i).getAqi());
                minAqi = Math.min(minAqi, data.get(i).getAqi());
            }

            curvePath.reset();
            timeLabels.clear();
            // d is half the distance between the first and third visible centres. x1 is padding +
            // labelWidth/2, and x3 = x1 + 2d is the width minus padding minus labelWidth/2, so the
            // two outer labels sit symmetrically about the middle.
            float d = (dpToPx(128) - 2 * horizontalPadding - labelWidth) / 2;
            // Starting one step left of the first visible centre places entry zero outside the
            // layout.
            float x = horizontalPadding + labelWidth / 2 - d;
            for (int i = 0; i < this.data.size(); i++) {
                // Values are normalised between min and max: with min 40 and max 120, an AQI of 80
                // sits halfway up. When all values are equal, they all lie on the baseline.
                float y = chartBaseline
                        - (maxAqi == minAqi ? 0 : (float) (this.data.get(i).getAqi() - minAqi) / (maxAqi - minAqi))
                        * chartHeight;

                timeLabels.add(timeFormat.format(new Date(this.data.get(i)
                        .getTime())));

                if (i == 0) {
                    curvePath.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                } else {
                    // mid point
                    curvePath.quadTo(lastX, lastY, (x + lastX) / 2,
                            (y + lastY) / 2);
                    if (i == this.data.size() - 1) {
                        curvePath.lineTo(x, y);
                    }
                    lastX = x;
                    lastY = y;
                }

                x += d;
            }

            points.clear();
            pathMeasure.setPath(curvePath, false);
            float[] pos = { 0, 0 };
            float length = pathMeasure.getLength();
            float pointx = horizontalPadding + labelWidth / 2 - d;
            // As in AqiForecastView, one-unit steps keep the first position at or past each column
            // x. The last point is appended because the steps may stop short of the path end.
            for (float i = 0; i <= length; i++) {
                pathMeasure.getPosTan(i, pos, null);
                if (pos[0] >= pointx) {
                    points.add(new PointF(pos[0], pos[1]));
                    pointx += d;
                }
            }
            points.add(new PointF(x - d, lastY));

            postInvalidate();
        }
        
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = (dpToPx(128) - 2 * horizontalPadding - labelWidth) / 2;
        float x = horizontalPadding + labelWidth / 2 - d;

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            srcRect.set(0, 0, backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            // The bitmap's full area is stretched over the view bounds.
            canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, timePaint);
        }

        if (data != null) {
            // 画曲线

            canvas.save();
            // The clip hides the curve inside the horizontal padding, including the segments that
            // run toward entries outside the layout.
            clipRect.set(horizontalPadding, 0, getWidth() - horizontalPadding,
                    getHeight());
            canvas.clipRect(clipRect);
            canvas.drawPath(curvePath, curvePaint);
            canvas.restore();

            // This works out to -timeFontMetrics.bottom, so each time label's descent ends
            // smallPadding above the bottom.
            float textFullHeight = -timeTextHeight / 2 - timeFontMetrics.top
                    / 2 - timeFontMetrics.bottom / 2;
            for (int i = 0; i < data.size() && i < points.size(); i++) {
                // 画时间
                float y = getHeight() - smallPadding + textFullHeight;
                timePaint.setColor(0x8dffffff);
                canvas.drawText(timeLabels.get(i), x, y, timePaint);

                timePaint.setColor(0xffffffff);
                String nutLabel = "";
                // Entries 2 and 3 are compared with each other: the lower one gets the first of
                // the two strings and the higher one the second. On a tie, both get the second
                // string.
                if (i == 1) {
                    nutLabel = "\u73b0\u5728";
                } else if (i == 2) {
                    nutLabel = data.get(i).getAqi() < data.get(i + 1).getAqi() ? "\u6700\u4f73"
                            : "\u6700\u5dee";
                } else if (i == 3) {
                    nutLabel = data.get(i).getAqi() < data.get(i - 1).getAqi() ? "\u6700\u4f73"
                            : "\u6700\u5dee";
                }
                // The marker line sits one time-text height above the time label.
                y -= labelSpacing + timeTextHeight;
                canvas.drawText(nutLabel, x, y, timePaint);

                // 画文本
                valuePaint
                        .setColor(AqiValueProvider.getAqiLevelColor(data.get(i)
                                .getAqi()));
                // The value baseline sits the time font's descent above the dot, reusing the
                // offset computed for the time labels.
                canvas.drawText(String.valueOf(data.get(i).getAqi()),
                        points.get(i).x,
                        (points.get(i).y + textFullHeight - labelSpacing),
                        valuePaint);

                // 画点
                canvas.drawCircle(points.get(i).x, points.get(i).y,
                        circleRadius, valuePaint);
                x += d;
            }
        }
    }

    private int dpToPx(float dp) {
        // 这里使用了3倍因子
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        // For example, 10dp at density 2 converts to 20px, and this returns 60.
        return px*3 ;
    }

}
