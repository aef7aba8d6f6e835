/*
 * Draws an hourly AQI chart with a smoothed line, a dot per hour, time labels, rounded badges and
 * a marker bitmap. The line is stroked faintly for past hours and strongly from the current hour
 * on, the badges group runs of hours sharing an AQI level, and the marker shows the selected
 * value. setAqiData builds AqiPoint entries, and setData derives the range, layout and requested
 * width; onSizeChanged derives the vertical bands and scale. redraw acts only once both data and
 * size are set, then invalidates and posts HourSelectTask to report the current hour's scroll
 * offset. onScrollChanged maps a scroll offset onto the span from the first to the last point to
 * move the marker.
 */
package com.dradenix.airnut.view.aqi48hour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.IAqiData;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class Aqi48HourView extends View {
    private static final String TAG = "Aqi48HourView";

    /**
     * Starting value range until computeRange replaces it with the data's minimum and maximum, or
     * with 0 to 300 when fixedRange is set.
     */
    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 1;

    /**
     * Progress value that redraw passes to setProgress, so each redraw shows the full state;
     * alphaFor and scaleByProgress read progress in the range 0 to 1.
     */
    private static final float ANIMATION_TIME = 1.0f;

    private int viewHeight = 0;
    private int viewWidth = 0;
    private int count = 0;

    /**
     * Pixels per AQI unit, set by updateScale as (chartTop - topInset) / (maxValue - minValue).
     */
    private float scaleY = 0f;
    private float minValue = MIN_VALUE;
    private float maxValue = MAX_VALUE;
    /**
     * x of the first column: paddingX plus labelWidth plus 10dp, leaving room for a label at the
     * left edge.
     */
    private float leftOffset;
    /**
     * Horizontal distance between consecutive hours; a point with AqiPoint.x = i sits at
     * leftOffset + i * columnWidth.
     */
    private float columnWidth;
    private float paddingX;
    /**
     * View width minus screen width minus paddingX; updateSelection and notifySelected scale
     * between this range and the span from firstX to lastX.
     */
    private float scrollRange;

    /**
     * Set by every change to geometry or progress; drawCurve rebuilds the paths and resamples the
     * dots only when it is set or when the clock hour has moved since lastDrawTime.
     */
    private boolean dirty;
    /**
     * Scales point heights and label alpha; drawTimeAxis draws nothing until it passes 0.8.
     */
    private float animProgress = 0.0f;

    /**
     * Largest y the curve may reach, above the badge band and the extraBottom gap; chartBottom
     * below is the top of the bottom label strip, where the baseline and badge tops rest.
     */
    private float chartTop;
    private float chartBottom;
    /**
     * Size requested in onMeasure; measuredWidth grows with the point count.
     */
    private float measuredWidth;
    private float measuredHeight;
    /**
     * Width of the wider of two sample label strings, reserved at the left and used by
     * computePoint to clamp label x.
     */
    private float labelWidth;

    private Context appContext;
    private Hour48ViewListener listener;

    private Paint curvePaint;
    private Path curvePath;
    /**
     * 保存采样点，用于绘制跟手的点
     */
    private ArrayList<PointF> drawnPoints;
    private Path fillPath;
    /**
     * Raw point coordinates in data order, filled by drawCurve and read by the dot matching, the
     * labels, the badges and interpolateY.
     */
    private ArrayList<PointF> points;
    private Path gridPath;
    private Paint gridPaint;

    private Paint labelPaint;

    /**
     * Multiplier on the 1dp gap added per item in the width formula.
     */
    private final static int DISTANCE_PER_ITEM = 1;

    private float dotRadius;
    private float selectedDotRadius;
    private float ringRadius;
    private Paint selectedPaint;

    private Paint dotPaint;
    private Paint ringPaint;

    private float topInset;
    private float extraBottom;
    private PathMeasure solidMeasure;
    private PathMeasure fillMeasure;
    /**
     * firstX is the x of the first point and lastX the end of the drawn line; the marker is
     * clamped between them.
     */
    private float lastX;
    /**
     * x distance between the first two points, used to turn a marker offset into an hour index and
     * back.
     */
    private float hourStep;
    private float firstX;
    private float itemWidth;
    private Path markerPath;
    private Vector<AqiPoint> aqiList;
    /**
     * Hour whose value the marker shows, set from the scroll offset in updateSelection.
     */
    private int selectedIndex;
    private float badgeHeight;
    private Paint badgePaint;
    private RectF badgeRect;
    /**
     * Marker x for the current frame, firstX plus touchOffsetX clamped to lastX; dots and badges
     * near it are highlighted.
     */
    private float touchX;
    private float smallGap;
    private Paint dashPaint;

    /**
     * sizeReady and dataReady gate redraw; needsLayout records a redraw requested before both were
     * set.
     */
    private AtomicBoolean sizeReady;
    private AtomicBoolean needsLayout;
    private AtomicBoolean dataReady;
    private float labelMargin;
    /**
     * Marker distance from firstX, derived from the scroll offset.
     */
    private float touchOffsetX;
    /**
     * Holds UiUtil.getScreenWidth(), which onSizeChanged subtracts from the view width to get
     * scrollRange.
     */
    private float screenScale;

    private float headerHeight;
    private float labelBaselineOffset;
    /**
     * Time of the last full rebuild; once its hour no longer matches the current hour, the split
     * between past and later hours is rebuilt.
     */
    private long lastDrawTime;

    private Bitmap markerBitmap;
    private float bitmapGap;
    private float secondaryBaselineOffset;
    // 当前等级背景块覆盖到的最后一个下标，用于判断背景是否重复
    private int lastBadgeIndex = -1;
    private boolean fixedRange = false; // aqi分级，固定0-300范围
    private int[] gradientColors; // 渐变颜色
    private float[] gradientStops; // 渐变States
    private int[] lineColors; // 非分级折现颜色
    private Calendar nowCalendar; // 当前时间
    private Calendar pointCalendar; // 数据点时间

    // 时间轴文字，不同状态透明度
    private int alphaFor(float progress, boolean bg) {
        return (int) ((bg ? 128 : 255) * ((clamp(0.8f, 1.0f,
                progress) - 0.8f) / 0.2f));
    }

    /**
     * The argument order is (min, max, value), and every caller passes them that way.
     */
    private float clamp(float min, float max, float value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Shrinks a value toward zero as progress falls; at progress 1 it is unchanged.
     */
    private float scaleByProgress(float value, float progress) {
        return value * clamp(0.0f, 1.0f, progress);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 3dp gives (int) (8.25 + 0.5) = 8.
     */
    private int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public Aqi48HourView(Context context) {
        this(context, null);
    }

    public Aqi48HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Aqi48HourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs, defStyle);
    }

    /**
     * Replaces the series, recomputes the range, layout and requested width, then redraws. The
     * point lists are reallocated only for a non-empty series; with an empty one count is 0 and
     * both drawing passes skip. computeLayout here may still see a zero viewWidth, and
     * onSizeChanged recomputes it later.
     */
    public void setData(Vector<AqiPoint> data) {
        this.aqiList = data;
        if (this.aqiList == null) {
            this.count = 0;
        } else {
            this.count = this.aqiList.size();
        }
        if (this.count > 0) {
            this.drawnPoints = new ArrayList(this.count);
            this.points = new ArrayList(this.count);
        }

        computeRange();
        computeLayout();

        this.dirty = true;
        this.dataReady.set(true);

        if (this.needsLayout.get()) {
            this.needsLayout.set(false);
        }
        // Requested width is one itemWidth plus a 1dp gap per point, plus padding, the label
        // column, 10dp and 1dp. At density 2 with 48 points and labelWidth 60 this is 78 * 48 + 60
        // + 20 + 2 = 3826 px. With that width, columnWidth works out to itemWidth + 1dp + 1dp /
        // count, so drawAqiBadge's per-column width matches the column spacing.
        this.measuredWidth = (this.itemWidth + dpToPx(this.appContext, 1) * DISTANCE_PER_ITEM)
                * this.count + this.paddingX * 2
                + this.labelWidth + dpToPx(this.appContext, 10);
        this.measuredWidth += 1.0f * dpToPx(this.appContext, 1);
        redraw();
    }

    /**
     * Creates every paint, path and size once per instance; onDraw and the layout helpers expect
     * all of them to exist.
     */
    private void initPaints(final Context context, AttributeSet attrs,
                            int defStyle) {
        sizeReady = new AtomicBoolean(false);
        needsLayout = new AtomicBoolean(false);
        dataReady = new AtomicBoolean(false);
        appContext = context.getApplicationContext();

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(dpToPx(getContext(), 11));
        labelPaint.setColor(Color.WHITE);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextSize(dpToPx(getContext(), 12));
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // Added to a vertical centre line, this gives the baseline that centres the text: half the
        // text height minus the descent.
        this.labelBaselineOffset = ((fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.descent;
        this.labelMargin = dpToPx(getContext(), 15);
        fontMetrics = selectedPaint.getFontMetrics();
        this.secondaryBaselineOffset = ((fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.descent;
        this.headerHeight = dpToPx(getContext(), 25);
        // The wider sample string sets the reserved label width used for padding and clamping.
        this.labelWidth = Math.max(this.labelPaint.measureText("888°"), this.labelPaint.measureText("88:88"));
        this.minValue = MIN_VALUE;
        this.maxValue = MAX_VALUE;

        this.curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.curvePaint.setStyle(Paint.Style.STROKE);
        this.curvePaint.setAlpha(200);
        this.curvePaint.setStrokeWidth(dpToPx(context, 2));
        this.paddingX = dpToPx(getContext(), 0);
        this.curvePath = new Path();
        this.curvePath.setFillType(Path.FillType.WINDING);
        // drawCurve points both PathMeasure objects at the rebuilt paths with setPath before
        // measuring.
        this.solidMeasure = new PathMeasure(this.curvePath, false);
        this.fillPath = new Path();
        this.fillPath.setFillType(Path.FillType.WINDING);
        this.fillMeasure = new PathMeasure(this.fillPath, false);
        this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gridPaint.setColor(Color.WHITE);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        this.gridPaint.setStrokeWidth((float) 0);
        this.gridPath = new Path();

        this.gridPaint.setColor(Color.WHITE);
        this.gridPaint.setAlpha(76); // 底线色值
        this.markerPath = new Path();
        this.dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setColor(Color.WHITE);
        this.dashPaint.setAlpha(56);
        // Dash pattern of 5 px on and 5 px off for the marker's vertical line.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{5.0f,
                5.0f, 5.0f, 5.0f}, 1.0f));

        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint.setColor(Color.WHITE);
        this.dotPaint.setStyle(Paint.Style.FILL);

        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setColor(context.getResources().getColor(R.color.aqi_48hour_dot));
        this.ringPaint.setStyle(Paint.Style.FILL);

        this.dotRadius = ((float) dpToPx(context, 3));
        this.selectedDotRadius = ((float) dpToPx(context, 4));
        this.ringRadius = ((float) dpToPx(context, 7));
        this.topInset = ((float) dpToPx(context, 10));
        this.extraBottom = ((float) dpToPx(context, 16));

        this.itemWidth = ((float) dpToPx(context, 38));

        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint.setColor(Color.WHITE);
        this.badgePaint.setAlpha(76);
        this.badgePaint.setStyle(Paint.Style.FILL);
        this.badgeRect = new RectF();
        this.smallGap = ((float) dpToPx(context, 3));
        // A decoding failure is logged and leaves markerBitmap null; drawCurrentMarker then skips
        // the marker, and topInset gets no extra room.
        try {
            this.markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_aqibadge_near);
        } catch (Throwable t) {
            MojiLog.error(TAG, t);
        }
        this.bitmapGap = ((float) dpToPx(context, 3));
        if (this.markerBitmap != null && !this.markerBitmap.isRecycled()) {
            // Lowers the top of the curve area by the marker height plus a gap, so the marker
            // drawn above the highest point stays inside the view.
            this.topInset += this.markerBitmap.getHeight() + this.bitmapGap;
        }


        this.badgeHeight = ((float) dpToPx(context, 25));
        this.nowCalendar = Calendar.getInstance();
        this.pointCalendar = Calendar.getInstance();
        this.dirty = true;
        this.screenScale = UiUtil.getScreenWidth();
        // Placeholder width for 26 items until setData supplies the real count.
        this.measuredWidth = (this.itemWidth + dpToPx(getContext(), 1) * DISTANCE_PER_ITEM) * 26
                + this.paddingX * 2 + this.labelWidth + dpToPx(getContext(), 10);
        this.measuredWidth += 1.0f * dpToPx(getContext(), 1);
        this.measuredHeight = dpToPx(getContext(), 102);

        // Colour stops used only when fixedRange is set; updateGradient spreads them from
        // chartBottom up to topInset.
        gradientColors = new int[]{
                0xff45e27d, 0xffeec51e, 0xfffa9d00, 0xffef6d57, 0xff8670f1, 0xffa44b7e
        };
        gradientStops = new float[]{
                0.f, 0.16f, 0.33f, 0.5f, 0.66f, 0.83f
        };
        // Two equal colours make the non-fixed gradient a single line colour.
        lineColors = new int[]{Color.WHITE, Color.WHITE};
    }

    /**
     * Centres the label on centerX in the bottom strip via computePoint and fades it by progress;
     * past selects the dimmer base alpha of 128.
     */
    private void drawLabel(Canvas canvas, float centerX, String label,
                           float progress, boolean past) {
        float labelWidth = this.labelPaint.measureText(label);
        PointF labelPoint = computePoint(centerX, (float) this.viewHeight,
                labelWidth, this.labelBaselineOffset);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setAlpha(alphaFor(progress, past));
        canvas.drawText(label, labelPoint.x, labelPoint.y, this.labelPaint);
    }

    /**
     * Draws the baseline, one time label per point and the level badges, and relies on points
     * already being filled by drawCurve, which onDraw calls first. The current-hour point is
     * labelled today, and midnight of the next two days gets the tomorrow and day-after strings.
     * Every other point shows its HH:00 label, dimmed for hours already past.
     */
    private void drawTimeAxis(Canvas canvas, float progress) {
        int index;

        lastBadgeIndex = -1;
        if (this.count > 0 && this.animProgress > 0.8f) {
            this.gridPath.reset();
            this.gridPath.moveTo(0.0f, this.chartBottom);
            this.gridPath.lineTo((float) this.viewWidth, this.chartBottom);
            canvas.drawPath(this.gridPath, this.gridPaint);
            AqiPoint aqiData;
            PointF point;

            for (index = 0; index < count; index++) {

                aqiData = aqiList.get(index);
                point = this.points.get(index);

                // compareToNow returns 0 for the current hour, a negative value for later hours
                // and a positive value for earlier ones.
                int relativeToNow = this.compareToNow(aqiData.time);
                if (relativeToNow == 0) {
                    this.drawLabel(canvas, point.x, this.getResources().getString(R.string.today), progress, false);
                } else if (this.compareToTomorrow(aqiData.time) == 0) {
                    this.drawLabel(canvas, point.x, this.getResources().getString(R.string.tomorrow), progress, false);
                } else if (compareToTomorrow(aqiData.time - 3600 * 24 * 1000) == 0) {
                    this.drawLabel(canvas, point.x, this.getResources().getString(R.string.relative_day_after_tomorrow), progress, false);
                } else if (relativeToNow < 0) {
                    this.drawLabel(canvas, point.x, aqiData.label, progress, false);
                } else if (relativeToNow > 0) {
                    this.drawLabel(canvas, point.x, aqiData.label, progress, true);
                }

                // 画badge
                if (index > lastBadgeIndex) {
                    int originStart = lastBadgeIndex;
                    for (int i = index + 1; i < count; i++) {
                        if (!AqiValueProvider.getAqiLevelText((int) aqiList.get(i).aqi)
                                .equals(AqiValueProvider.getAqiLevelText((int) aqiList.get(index).aqi))) {
                            lastBadgeIndex = i - 1;
                            // Setting i to count ends the scan at the first level change.
                            i = count;
                        } else if (i == count - 1) {
                            lastBadgeIndex = i;
                        }
                    }
                    int span = Math.max(lastBadgeIndex - originStart, 1);
                    drawAqiBadge(canvas, point, aqiData, span);
                }
            }
        }
    }

    /**
     * The badge starts half an item left of the run's first point and spans cxs columns, each
     * extra column adding itemWidth + 1dp. The rect reaches 50 px below chartBottom and is clipped
     * at chartBottom, leaving only its rounded top corners visible. A badge containing touchX is
     * drawn brighter with a full-alpha label, and the level text is centred in the visible band.
     */
    private void drawAqiBadge(Canvas canvas, PointF point, AqiPoint aqiData, int cxs) {
        float badgeHeight = this.badgeHeight - 0f;
        float badgeLeft = (point.x - itemWidth / 2);
        float badgeTop = (this.chartBottom - 0f) - badgeHeight;
        float badgeRight = (point.x + itemWidth / 2) + (cxs - 1) * (this.itemWidth + dpToPx(this.appContext, 1));


        float badgeBottom = (this.chartBottom - 0f) + 50;
        this.badgeRect.set(badgeLeft, badgeTop, badgeRight, badgeBottom);

        boolean active = badgeLeft <= this.touchX && this.touchX <= badgeRight;
        if (active) {
            this.badgePaint.setAlpha(52);
            this.labelPaint.setAlpha(255);
        } else {
            this.badgePaint.setAlpha(18);
            this.labelPaint.setAlpha(128);
        }

        // 只显示圆角矩形的上半部分
        canvas.save();
        canvas.clipRect(badgeLeft, badgeTop, badgeRight, this.chartBottom);
        canvas.drawRoundRect(this.badgeRect, 7.0f, 7.0f, this.badgePaint);
        canvas.restore();

        String label = AqiValueProvider.getAqiLevelText((int) aqiData.aqi);
        canvas.drawText(label, badgeLeft + ((badgeRight - badgeLeft) / 2.0f) - (this.labelPaint.measureText(label) / 2.0f),
                ((badgeTop + this.chartBottom) / 2.0f) + this.labelBaselineOffset, this.labelPaint);
    }

    /**
     * Draws the marker bitmap above the curve at the marker x, with the selected hour's rounded
     * AQI inside it and a dashed line from the bitmap down to the badge band. The marker's y comes
     * from interpolateY, so it follows the line between hours. Nothing is drawn when the bitmap
     * failed to load, the series is empty or selectedIndex is out of range.
     */
    private void drawCurrentMarker(Canvas canvas) {
        if (this.markerBitmap != null && !this.markerBitmap.isRecycled() &&
                this.aqiList != null && !this.aqiList.isEmpty() && this.selectedIndex < this.aqiList.size()) {
            float centerX = this.firstX + this.touchOffsetX;
            centerX = clamp(this.firstX, this.lastX, centerX);
            float markerY = interpolateY(this.points, centerX);
            float bitmapX = centerX - ((float) (this.markerBitmap.getWidth() / 2));
            // The bitmap bottom sits 2 * smallGap + bitmapGap above the curve.
            float bitmapY = markerY - this.markerBitmap.getHeight() - this.smallGap * 2.0f - this.bitmapGap;
            float textBottom = markerY - this.smallGap - this.bitmapGap;
            this.markerPath.reset();
            this.markerPath.moveTo(this.touchX, this.markerBitmap.getHeight() + bitmapY);
            this.markerPath.lineTo(this.touchX, ((float) this.viewHeight) - this.badgeHeight);
            canvas.drawPath(this.markerPath, this.dashPaint);
            canvas.drawBitmap(this.markerBitmap, bitmapX, bitmapY,
                    this.selectedPaint);
            // selectedPaint centres the text on centerX; the value is centred vertically between
            // the bitmap top and textBottom, then raised 3dp.
            canvas.drawText(String.valueOf(Math.round(this.aqiList.get(this.selectedIndex).aqi)), centerX,
                    (((bitmapY + textBottom) / 2.0f) + this.secondaryBaselineOffset) - ((float) this.dpToPx(this.appContext, 3)), this.selectedPaint);
        }
    }

    /**
     * Compares now and pointTime at hour resolution by zeroing Calendar fields 12, 13 and 14
     * (minute, second, millisecond): 0 for the same clock hour, negative when the point is later
     * and positive when it is earlier. It overwrites nowCalendar and pointCalendar, which
     * compareToTomorrow also uses.
     */
    private int compareToNow(long pointTime) {
        this.nowCalendar.setTimeInMillis(System.currentTimeMillis());
        this.pointCalendar.setTimeInMillis(pointTime);
        this.nowCalendar.set(12, 0);
        this.nowCalendar.set(13, 0);
        this.nowCalendar.set(14, 0);
        this.pointCalendar.set(12, 0);
        this.pointCalendar.set(13, 0);
        this.pointCalendar.set(14, 0);
        return this.nowCalendar.compareTo(this.pointCalendar);
    }

    /**
     * Truncates now + 24h to midnight by also zeroing field 11 (hour of day), but truncates the
     * point only to its hour, so the result is 0 only for a point at 00:00 tomorrow.
     */
    private int compareToTomorrow(long pointTime) {
        this.nowCalendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);

        this.pointCalendar.setTimeInMillis(pointTime);
        this.nowCalendar.set(11, 0);
        this.nowCalendar.set(12, 0);
        this.nowCalendar.set(13, 0);
        this.nowCalendar.set(14, 0);
        this.pointCalendar.set(12, 0);
        this.pointCalendar.set(13, 0);
        this.pointCalendar.set(14, 0);
        return this.nowCalendar.compareTo(this.pointCalendar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MojiLog.debug(TAG, "onDraw");
        // A size different from the cached one replays onSizeChanged, so the bands, scale and
        // columns match before drawing.
        if (getWidth() != this.viewWidth || getHeight() != this.viewHeight) {
            MojiLog.error(TAG, "onDraw but viewWidth/viewHeight changed oldViewWidth:" + this.viewWidth + " oldViewHeight:" + this.viewHeight
                    + " newViewWidth:" + getWidth() + " newViewHeight:" + getHeight());
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }

        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.curvePaint.setStyle(Paint.Style.STROKE);
        drawCurve(canvas);
        this.touchX = this.firstX + this.touchOffsetX;
        this.touchX = clamp(this.firstX, this.lastX, this.touchX);
        drawTimeAxis(canvas, this.animProgress);
        drawCurrentMarker(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize fits measuredWidth and measuredHeight to the parent's measure specs.
        setMeasuredDimension(View.resolveSize((int) this.measuredWidth, widthMeasureSpec), View.resolveSize((int) this.measuredHeight, heightMeasureSpec));
        MojiLog.debug(TAG, "onMeasure " + getMeasuredWidth() + ", " + getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;

        this.chartTop = (((float) this.viewHeight) - this.headerHeight) - this.badgeHeight;
        this.chartTop = this.chartTop - this.extraBottom;
        this.chartBottom = ((float) this.viewHeight) - this.headerHeight;
        // The scale must follow chartTop, which was just changed.
        this.updateScale();
        // The gradient spans only the curve area in the non-fixed case, and reaches down to
        // chartBottom for the level colours.
        if (!fixedRange) {
            updateGradient(chartTop, topInset, lineColors, null);
        } else {
            updateGradient(chartBottom, topInset, gradientColors, gradientStops);
        }
        computeLayout();
        // Scroll extent that updateSelection maps onto the marker span.
        this.scrollRange = ((float) viewWidth) - this.screenScale - this.paddingX;
        sizeReady.set(true);
        if (this.needsLayout.get()) {
            this.needsLayout.set(false);
        }
        redraw();
    }

    /**
     * Takes the value range from the data, or 0 to 300 when fixedRange is set, then rescales;
     * values 35 to 160 give minValue 35 and maxValue 160.
     */
    private void computeRange() {
        float minAqi = Float.MAX_VALUE;
        float maxAqi = -Float.MAX_VALUE;
        if (!fixedRange) {
            for (int i = 0; i < this.count; i++) {
                AqiPoint aqi = this.aqiList.get(i);
                if (aqi.aqi < minAqi) {
                    minAqi = aqi.aqi;
                }
                if (aqi.aqi > maxAqi) {
                    maxAqi = aqi.aqi;
                }
            }
        } else {
            minAqi = 0;
            maxAqi = 300;
        }
        this.maxValue = maxAqi;
        this.minValue = minAqi;
        updateScale();
    }

    /**
     * Divides the width left after the label column and padding evenly among count points. With
     * count 0 the result goes unused, since drawing needs count > 0.
     */
    private void computeLayout() {
        this.leftOffset = (this.paddingX + this.labelWidth)
                + dpToPx(getContext(), 10);
        this.columnWidth = (((float) this.viewWidth) - (this.paddingX + this.leftOffset))
                / ((float) this.count);
        this.dirty = true;
    }

    /**
     * A range of 0 (all values equal) is treated as 1 so the division holds, and every point then
     * sits at topInset. For example, chartTop 200, topInset 40 and range 100 give 1.6 px per AQI
     * unit.
     */
    private void updateScale() {
        float range = this.maxValue - this.minValue;
        if (range == 0.0f) {
            range = 1.0f;
        }
        this.scaleY = (this.chartTop - this.topInset) / range;
        MojiLog.debug(TAG, "updateDensityY " + this.scaleY);
        this.dirty = true;
    }

    /**
     * Installs a vertical gradient from startY to endY as the curve paint's shader; MIRROR repeats
     * it reversed beyond that span, and null states spread the colours evenly.
     */
    private void updateGradient(float startY, float endY, int[] colors, float[] states) {
        Shader shader = new LinearGradient(0.0f, startY, 0.0f, endY, colors, states, Shader.TileMode.MIRROR);
        this.curvePaint.setShader(shader);
        this.dirty = true;
    }

    /**
     * Returns the text origin. x is centerX minus half the text width, clamped to between
     * labelWidth / 2 and viewWidth - labelWidth / 2 using the field labelWidth. y is baseY -
     * headerHeight / 2 plus the baseline offset, centring the text in the bottom strip. A
     * non-positive centre, width or offset yields (minX, 0).
     */
    private PointF computePoint(float centerX, float baseY, float labelWidth, float baselineOffset) {
        float minX = this.labelWidth / 2.0f;
        float maxX = ((float) this.viewWidth) - (this.labelWidth / 2.0f);
        if (centerX <= 0.0f || labelWidth <= 0.0f || baselineOffset <= 0.0f) {
            return new PointF(minX, 0.0f);
        }
        float y = ((baseY + baseY) - this.headerHeight) / 2.0f + baselineOffset;
        float x = clamp(minX, maxX, centerX - (labelWidth / 2.0f));

        return new PointF(x, y);
    }

    /**
     * Until both data and size are known it only sets needsLayout; setData and onSizeChanged call
     * it again later. Otherwise it sets full progress, requests a new measure because the width
     * depends on the count, invalidates, and posts a HourSelectTask after one second; each call
     * posts its own task.
     */
    public void redraw() {
        if (this.dataReady.get() && this.sizeReady.get()) {
            setProgress(ANIMATION_TIME);
            requestLayout();
            postInvalidate();
            postDelayed(new HourSelectTask(this), 1000L);
            return;
        }
        this.needsLayout.set(true);
    }

    private void setProgress(float progress) {
        this.animProgress = clamp(0.0f, 1.0f, progress);
        this.dirty = true;
    }

    /**
     * Picks the first point in the current hour, or the last point if none matches, and reports
     * index * hourStep / (lastX - firstX) * scrollRange, the inverse of updateSelection. For
     * example, index 12, hourStep 40, span 2000 and scrollRange 1000 give 240, which
     * updateSelection maps back to offset 480 and index 12.
     */
    final void notifySelected() {
        int currentIndex = 0;
        while (currentIndex < this.count && this.compareToNow(this.aqiList.get(currentIndex).time) != 0) {
            currentIndex++;
        }
        if (currentIndex == this.count && this.count > 0) {
            currentIndex = this.count - 1;
        }
        if (this.listener != null) {
            this.listener.onHourSelected(
                    (int) (currentIndex * this.hourStep / (this.lastX - this.firstX) * this.scrollRange), 0.0f);
        }
    }

    /**
     * Rebuilds both paths when dirty or when the hour has changed. Each data point is a quadratic
     * control point, and each segment ends at the midpoint to the next point, so the line passes
     * through the midpoints. Earlier hours go into fillPath and later hours into curvePath; the
     * current-hour point closes fillPath with a straight line and starts curvePath there. Dots are
     * then placed by walking each path with PathMeasure, so they sit on the drawn line; otherwise
     * the cached paths and drawnPoints are repainted.
     */
    private void drawCurve(Canvas canvas) {
        int index;
        PointF point;

        if (this.count > 0) {
            if (this.dirty || compareToNow(this.lastDrawTime) != 0) {
                this.lastDrawTime = System.currentTimeMillis();
                float[] firstCoord = new float[]{0.0f, 0.0f};
                float[] nextCoord = new float[]{0.0f, 0.0f};
                float firstX = 0.0f;
                float firstY = 0.0f;
                float prevX = 0.0f;
                float prevY = 0.0f;
                float currentX = 0.0f;
                this.curvePath.reset();
                this.fillPath.reset();

                if (this.count > 0) {
                    this.drawnPoints.clear();
                    this.points.clear();
                }
                for (index = 0; index < this.count; index++) {
                    AqiPoint exp = this.aqiList.get(index);
                    // x comes from the point's index: leftOffset + columnWidth * x.
                    firstX = this.leftOffset + (this.columnWidth * exp.x);
                    // The value is clamped to the range, scaled by progress, then flipped so
                    // maxValue lands at topInset and minValue at chartTop. With min 20, max 120,
                    // scaleY 1.6 and topInset 40, value 70 gives (120 - 70) * 1.6 + 40 = 120.
                    firstY = clamp(this.minValue, this.maxValue, exp.aqi);
                    firstY = scaleByProgress(firstY, this.animProgress);
                    firstY = ((this.maxValue - firstY) * this.scaleY) + this.topInset;
                    if (index == 0) {
                        this.fillPath.moveTo(firstX, firstY);
                        this.curvePath.moveTo(firstX, firstY);
                        this.firstX = firstX;
                        prevX = firstX;
                        prevY = firstY;
                    } else {
                        if (index == 1) {
                            // Equals columnWidth, since x steps by one per point.
                            this.hourStep = firstX - prevX;
                        }
                        currentX = (firstX + prevX) / 2.0f;
                        float currentY = (firstY + prevY) / 2.0f;

                        int dateRelation = compareToNow(exp.time);
                        if (dateRelation == 0) {
                            this.fillPath.quadTo(prevX, prevY, currentX, currentY);
                            this.fillPath.lineTo(firstX, firstY);
                            this.curvePath.moveTo(firstX, firstY);
                        } else if (dateRelation < 0) {
                            this.curvePath.quadTo(prevX, prevY, currentX, currentY);
                        } else if (dateRelation > 0) {
                            this.fillPath.quadTo(prevX, prevY, currentX, currentY);
                        }
                        prevX = firstX;
                        prevY = firstY;
                    }
                    this.points.add(new PointF(firstX, firstY));
                }

                if (this.count > 0) {
                    // With two or more points the last midpoint lies before the last point, so a
                    // straight segment finishes whichever path the last point belongs to, and
                    // lastX is the line's end.
                    if (firstX > currentX) {
                        if (this.compareToNow(this.aqiList.get(this.count - 1).time) > 0) {
                            this.fillPath.lineTo(firstX, firstY);
                        } else {
                            this.curvePath.lineTo(firstX, firstY);
                        }
                        this.lastX = firstX;
                    } else {
                        this.lastX = currentX;
                    }
                    // Past hours are stroked at alpha 78 and later hours at 200, both with the
                    // gradient shader.
                    this.curvePaint.setAlpha(78);
                    canvas.drawPath(this.fillPath, this.curvePaint);
                    this.curvePaint.setAlpha(200);
                    canvas.drawPath(this.curvePath, this.curvePaint);
                    // The sampling loops below never reach the last point, so its dot is drawn
                    // here.
                    canvas.drawCircle(firstX, firstY, this.dotRadius,
                            this.dotPaint);
                    this.solidMeasure.setPath(this.curvePath, false);
                    this.fillMeasure.setPath(this.fillPath, false);
                    float fillLength = this.fillMeasure.getLength();
                    float lineLength = this.solidMeasure.getLength();
                    // Each path is walked in Util.getSampleCount() equal steps of its own length.
                    float lineStep = lineLength / Util.getSampleCount();
                    float fillStep = fillLength / Util.getSampleCount();
                    index = 1;
                    // A sample within half a step in x of the next point's x counts as that
                    // point. Each loop uses the step of its own path.
                    float lineTolerance = lineStep / 2.0f;
                    float fillTolerance = fillStep / 2.0f;

                    float nextPointX = this.points.get(0).x;
                    float length = 0.f;

                    this.dotPaint.setAlpha(255);
                    while (length < fillLength) {
                        this.fillMeasure.getPosTan(length, firstCoord, null);
                        // index is one ahead of the point being matched, so index - 1 is its data
                        // index.
                        if (Math.abs(firstCoord[0] - nextPointX) < fillTolerance) {
                            PointF d = new PointF(firstCoord[0], firstCoord[1]);
                            this.drawnPoints.add(d);
                            // A dot within 4dp of touchX is drawn as the selected dot: a ring with
                            // a larger white centre.
                            if (Math.abs(d.x - this.touchX) < ((float) dpToPx(
                                    this.appContext, 4))) {
                                this.dotPaint.setColor(Color.WHITE);
                                canvas.drawCircle(d.x, d.y, this.ringRadius,
                                        this.ringPaint);
                                canvas.drawCircle(d.x, d.y, this.selectedDotRadius,
                                        this.dotPaint);
                            } else {
                                // Past hours take their AQI level's colour; the current hour stays
                                // white.
                                if (this.compareToNow(aqiList.get(index - 1).time) > 0) {
                                    this.dotPaint.setColor(AqiValueProvider.
                                            getAqiBackgroundColor((int) aqiList.get(index - 1).aqi));
                                } else {
                                    this.dotPaint.setColor(Color.WHITE);
                                }
                                canvas.drawCircle(d.x, d.y, this.dotRadius,
                                        this.dotPaint);
                            }

                            // Advancing to points[index] before the index == count test leaves the
                            // last point unmatched.
                            nextPointX = this.points.get(index++).x;
                            // 超过count则不进行叠加比对
                            if (index == count) {
                                break;
                            }
                        }
                        length += fillStep;
                    }
                    // 遍历折线路径，接着上面未匹配到的数据点继续
                    float lineOffset = 0.f;
                    this.dotPaint.setColor(Color.WHITE);
                    // Continues from the first point the fill walk did not reach; these later-hour
                    // dots stay white.
                    while (lineOffset < lineLength && index < this.count) {
                        this.solidMeasure.getPosTan(lineOffset, nextCoord, null);
                        if (Math.abs(nextCoord[0] - nextPointX) < lineTolerance) {
                            PointF d = new PointF(nextCoord[0], nextCoord[1]);
                            this.drawnPoints.add(d);
                            if (Math.abs(d.x - this.touchX) < ((float) dpToPx(
                                    this.appContext, 4))) {
                                canvas.drawCircle(d.x, d.y, this.ringRadius,
                                        this.ringPaint);
                                canvas.drawCircle(d.x, d.y, this.selectedDotRadius,
                                        this.dotPaint);
                            } else {
                                canvas.drawCircle(d.x, d.y, this.dotRadius,
                                        this.dotPaint);
                            }
                            nextPointX = this.points.get(index++).x;
                        }
                        lineOffset += lineStep;
                    }
                    // drawnPoints ends with the last point so the cached branch can redraw its
                    // dot.
                    this.drawnPoints.add(new PointF(firstX, firstY));
                }
                this.dirty = false;
            } else {
                // Cached frame: the same paths, with dots redrawn from drawnPoints, whose entries
                // follow data order, so entry i pairs with aqiList.get(i).
                this.curvePaint.setAlpha(78);
                canvas.drawPath(this.fillPath, this.curvePaint);
                this.curvePaint.setAlpha(200);
                canvas.drawPath(this.curvePath, this.curvePaint);

                this.dotPaint.setAlpha(255);
                for (index = 0; index < this.drawnPoints.size(); index++) {
                    point = this.drawnPoints.get(index);
                    AqiPoint aqiData = this.aqiList.get(index);
                    if (Math.abs(point.x - this.touchX) < ((float) dpToPx(
                            this.appContext, 4))) {
                        this.dotPaint.setColor(Color.WHITE);
                        canvas.drawCircle(point.x, point.y, this.ringRadius, this.ringPaint);
                        canvas.drawCircle(point.x, point.y, this.selectedDotRadius, this.dotPaint);
                    } else {
                        if (this.compareToNow(aqiData.time) > 0) {
                            this.dotPaint.setColor(AqiValueProvider.getAqiBackgroundColor((int) aqiData.aqi));
                        } else {
                            this.dotPaint.setColor(Color.WHITE);
                        }
                        canvas.drawCircle(point.x, point.y, this.dotRadius, this.dotPaint);
                    }
                }
            }
        }
    }

    /**
     * Scroll offset for selectedIndex, using the same mapping as notifySelected.
     */
    public int getSelectedPosition() {
        return (int) ((this.hourStep * this.selectedIndex / (this.lastX - this.firstX)) * this.scrollRange);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        updateSelection((float) l);
        invalidate();
    }

    /**
     * 贝塞尔插值函数
     *
     * @param points 曲线上的数据点
     * @param x      x坐标值
     * @return x对应的y坐标
     */
    public static float interpolateY(ArrayList<PointF> points, float x) {
        float currentPointX;
        float currentPointY;
        float nextPointX;
        float nextPointY;

        try {
            if (points != null && points.size() > 0) {
                //首点和末点
                if (x < points.get(0).x) {
                    return points.get(0).y;
                }
                if (x > points.get(points.size() - 1).x) {
                    return points.get(points.size() - 1).y;
                }

                for (int i = 0; i < points.size() - 1; i++) {
                    currentPointX = points.get(i).x;
                    currentPointY = points.get(i).y;
                    nextPointX = points.get(i + 1).x;
                    nextPointY = points.get(i + 1).y;
                    //判断当前x坐标所处区间
                    if (x >= currentPointX && x <= nextPointX) {
                        // Equal heights return directly; the formula would give the same value.
                        if (nextPointY == currentPointY) {
                            return currentPointY;
                        }
                        float kk = (x - currentPointX) / (nextPointX - currentPointX);
                        return (float) (currentPointY * Math.pow(1 - kk, 3) + currentPointY * 3 * kk * Math.pow(1 - kk, 2)
                                + 3 * nextPointY * (1 - kk) * Math.pow(kk, 2) + nextPointY * Math.pow(kk, 3));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0.f;
    }

    /**
     * Maps the scroll offset linearly onto the span from firstX to lastX and rounds to the nearest
     * hour. For example, scrollX 250, scrollRange 1000 and span 2000 give offset 500; with
     * hourStep 40, (int) (12.5 + 0.5) = 13. An out-of-range result leaves selectedIndex unchanged
     * and returns false, and onScrollChanged ignores the return value.
     */
    private boolean updateSelection(float scrollX) {
        float distance = this.lastX - this.firstX;

        //确定居中点
        this.touchOffsetX = Math.abs(scrollX) / this.scrollRange * distance;

        final int selected = (int) ((this.touchOffsetX / this.hourStep) + 0.5);

        // Pulls a selection left over from a longer series back into range.
        if (this.selectedIndex >= count) {
            this.selectedIndex = count - 1;
        }
        if (selected < 0 || selected >= this.count) {
            return false;
        }

        this.selectedIndex = selected;
        return true;
    }

    /**
     * 设置数据
     */
    public void setAqiData(List<? extends IAqiData> aqiDataList, long baseHour) {
        this.fixedRange = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:00", this.getContext().getResources().getConfiguration().locale);
        Vector<AqiPoint> aqiList = new Vector<>();
        Date date = new Date();
        if (aqiDataList != null && !aqiDataList.isEmpty()) {
            for (int i = 0; i < aqiDataList.size(); i++) {
                IAqiData data = aqiDataList.get(i);
                AqiPoint point = new AqiPoint(i, data.getAqi());

                date.setTime(data.getTime());
                String label = sdf.format(date);
                point.time = data.getTime();
                point.label = label;
                aqiList.add(point);
            }
        }
        this.setData(aqiList);
    }

    public void setListener(Hour48ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the scroll offset from notifySelected as x; the shown caller passes 0 for y.
     */
    public interface Hour48ViewListener {
        void onHourSelected(float x, float y);
    }

    /**
     * aqi逐小时实体数据
     */
    private static class AqiPoint {

        public float aqi;

        public String label;//刻度,如 00:00

        /**
         * Column index, multiplied by columnWidth to give the point's x.
         */
        public float x;

        /**
         * Epoch milliseconds, compared by hour against the current time.
         */
        public long time;

        public AqiPoint(float x, float aqi) {
            this.x = x;
            this.aqi = aqi;
        }
    }
}
