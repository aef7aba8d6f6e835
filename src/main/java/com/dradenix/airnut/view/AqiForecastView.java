/*
 * Draws up to six daily AQI entries as a chart: a baseline, one rounded bar per day whose top
 * follows a smoothed curve through the values, a day label at the top, a level text at the bottom
 * and the number above each bar. setData does all the geometry once: it builds the curve path,
 * samples one point per column and formats the labels. onDraw only reads those lists. setData lays
 * columns out over the screen width, while onDraw spaces its text over the view width, so the two
 * line up when the view spans the screen.
 */
package com.dradenix.airnut.view;


import com.dradenix.airnut.util.UiUtil;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.IAqiData;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AqiForecastView extends View {
    private final Context context;
    private final int lineColor;
    private final int highlightColor;
    private final float textSize;

    private float chartHeight;
    private float marginX;
    private float spacing;
    private float labelOffset;
    private float halfBarWidth;
    private float valueOffset;
    private float baselineY;
    private final int cornerRadius;

    private List<? extends IAqiData> data;
    private int maxAqi;

    private final Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private float textHeight;
    private Paint barPaint;
    private Paint axisPaint;

    // xLabels for week days.
    private String[] weekNames;

    private Paint linePaint;
    private Path curvePath;
    private PathMeasure pathMeasure;
    private ArrayList<PointF> points;
    private RectF barRect;
    private RectF clipRect;

    private ArrayList<String> labels;

    public AqiForecastView(Context context) {
        this(context, null);
    }

    public AqiForecastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AqiForecastView, defStyleAttr, 0);
        // Styled attributes are read by index: 0 is the text size, 1 the line color and 2 the
        // highlight color.
        lineColor = a.getColor(1,
                0x80ffffff);
        highlightColor = a.getColor(2,
                -1);
        int dpi = getResources().getDisplayMetrics().densityDpi;
        // Screens reporting exactly 420 dpi get a 13dp default text size; all others get 12dp.
        float defaultTextSize = dpi == 420 ? 13 : 12;
        textSize = a.getDimension(0,
                dpToPx(defaultTextSize));

        chartHeight = dpToPx(30);
        marginX = dpToPx(10);
        spacing = dpToPx(2.5f);
        labelOffset = dpToPx(11);
        halfBarWidth = dpToPx(13);
        valueOffset = dpToPx(3);
        cornerRadius = dpToPx(4);
        // The baseline sits 30dp above the bottom of the fixed total height, leaving that strip
        // for the level text.
        baselineY = context.getResources().getDimensionPixelSize(
                R.dimen.aqi_detail_forecast_view_total_height)
                - dpToPx(30);
        weekNames = context.getResources().getStringArray(R.array.aqi_detail_week);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(lineColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        curvePath = new Path();
        pathMeasure = new PathMeasure();

        points = new ArrayList<PointF>();
        labels = new ArrayList<String>();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(highlightColor);
        axisPaint.setStrokeWidth(dpToPx(1));
        axisPaint.setStyle(Paint.Style.STROKE);
        barRect = new RectF();
        clipRect = new RectF();

        a.recycle();
    }

    public void setData(List<? extends IAqiData> data) {
        if (data != null) {
            // Only the first six entries are kept, matching the six columns the width is divided
            // into.
            if (data.size() > 6) {
                data = data.subList(0, 6);
            }
            this.data = data;
            float lastY = 0;
            float lastX = 0;
            maxAqi = 0;
            labels.clear();
            for (IAqiData d : data) {
                maxAqi = Math.max(maxAqi, d.getAqi());
                labels.add(formatDayLabel(d));
            }

            curvePath.reset();
            // Each column is a sixth of the screen and points sit at column centres. On a 1080px
            // screen, xStep is 180 and the centres are 90, 270, and so on up to 990.
            float xStep = UiUtil.getScreenWidth() / 6.0F;
            float x = xStep / 2;
            for (int i = 0; i < this.data.size(); i++) {
                // Heights scale against the largest AQI: with a max of 100 and a 30dp chart, an
                // AQI of 50 sits 15dp above the baseline.
                float y = baselineY
                        - ((float) this.data.get(i).getAqi() / maxAqi)
                        * chartHeight;
                // The first point starts the path. Every later point adds a quadratic segment that
                // uses the previous point as its control and ends halfway to the new one. Only the
                // final straight line reaches the last point exactly.
                if (i == 0) {
                    curvePath.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                } else {
                    // mid point
                    curvePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY)
                            / 2);
                    if (i == this.data.size() - 1) {
                        curvePath.lineTo(x, y);
                    }
                    lastX = x;
                    lastY = y;
                }

                x += xStep;
            }

            points.clear();
            pathMeasure.setPath(curvePath, false);
            float pos[] = { 0, 0 };
            float length = pathMeasure.getLength();
            float pointx = xStep / 2;
            // Walks the path in one-unit steps and keeps the first position at or past each column
            // centre, giving one on-curve point per column.
            for (float i = 0; i <= length; i++) {
                pathMeasure.getPosTan(i, pos, null);
                if (pos[0] >= pointx) {
                    points.add(new PointF(pos[0], pos[1]));
                    pointx += xStep;
                }
            }
            // The last point is appended because the unit steps may stop short of the path end. If
            // sampling already reached it, the extra point is ignored, since onDraw stops at the
            // data size.
            points.add(new PointF(x - xStep, lastY));

            postInvalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        float xStep = getWidth() / 6.0F;
        float x = xStep / 2;
        // This works out to -fontMetrics.top, the ascent. With top at -12 it is 12, so the level
        // text baseline sits the ascent plus labelOffset above the bottom.
        float textFullHeight = textHeight / 2 - fontMetrics.top / 2
                - fontMetrics.bottom / 2;
        float y = getHeight() - textFullHeight;
        if (data != null) {
            // 画线
            canvas.drawLine(marginX, baselineY, getWidth() - marginX, baselineY,
                    linePaint);
            float textLineOffset = textHeight / 2 - fontMetrics.top / 2
                    - fontMetrics.bottom / 2;
            for (int i = 0; i < data.size() && i < points.size(); i++) {
                // 画文本
                if (i == 0) {
                    textPaint.setColor(lineColor);
                } else {
                    textPaint.setColor(highlightColor);
                }
                // With this offset, the top of the day label's ascent lands exactly labelOffset
                // below the view's top.
                canvas.drawText(labels.get(i), x, textLineOffset + labelOffset,
                        textPaint);

                canvas.drawText(AqiValueProvider.getAqiLevelText(data.get(i).getAqi()),
                        x, y - labelOffset, textPaint);

                canvas.drawText(String.valueOf(data.get(i).getAqi()), points
                        .get(i).x,
                        (points.get(i).y - textFullHeight - valueOffset),
                        textPaint);
                // The first entry's bar keeps its level color's RGB with the alpha replaced by
                // 0x99; later bars use the level color unchanged.
                int barColor;
                if (i == 0) {
                    barColor = (AqiValueProvider.getAqiLevelColor(data
                            .get(i).getAqi()) & 0xffffff)
                            | 0x99000000;
                } else {
                    barColor = AqiValueProvider.getAqiLevelColor(data.get(i)
                            .getAqi());
                }
                barPaint.setColor(barColor);

                // Each bar runs from its curve point down to the baseline, extending halfBarWidth
                // on either side of the point.
                barRect.set(points.get(i).x - halfBarWidth, points.get(i).y,
                        points.get(i).x + halfBarWidth, baselineY);
                drawBar(canvas, barRect);

                x += xStep;
            }
        }
    }

    /**
     * save and restore confine the clip to this one bar, so later bars and texts draw unclipped.
     */
    private void drawBar(Canvas canvas, RectF rect) {

        // 设置裁剪区域并保存canvas的状态
        canvas.save();
        canvas.clipRect(rect);
        // 由于最底层绘制多个圆角,下半部分圆角被clip掉了,所以把底部也下调,使底部为正常圆角
        clipRect.set(rect.left, rect.top, rect.right, rect.bottom + 50);
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, barPaint);
        // 恢复canvas原来的状态
        canvas.restore();

    }

    private String formatDayLabel(IAqiData d) {
        String label;
        // A time that is today gets the today label. A time that becomes today after subtracting
        // one day gets the tomorrow label.
        if (DateUtils.isToday(d.getTime())) {
            label = getResources().getString(R.string.aqi_detail_today);
        } else if (DateUtils.isToday(d.getTime() - DateUtils.DAY_IN_MILLIS)) {
            label = getResources().getString(R.string.aqi_detail_tomorrow);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(d.getTime());
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday maps to 0, Saturday to 5,
            // and Sunday wraps to 6. weekNames must hold seven names starting with Monday.
            label = weekNames[week - 2 < 0 ? week + 7 - 2 : week - 2];
        }
        return label;
    }

    private int dpToPx(float dp) {
        // Truncates to an int: 2.5dp at density 3 gives 7.5 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
