/*
 * Draws a ring of coloured arcs, one per air-quality period, laid out on a 12-hour clock face. It
 * labels the selected period with its start and end names and lets a tap pick a period. setData
 * turns each item's start and end hours into a clock offset, hour spans and a level colour. onDraw
 * then runs drawRing, which draws the arcs and records each arc's end angle in endAngles, and
 * drawLabels, which reads those angles. onTouch maps a tap back to a clock hour, matches it
 * against endAngles, updates selectedIndex, redraws and notifies the listener, so selection
 * depends on at least one draw having filled endAngles.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.AQIAdviseResp;
import com.dradenix.airnut.util.AqiValueProvider;

import java.util.ArrayList;
import java.util.List;

public class RingView extends View implements View.OnTouchListener {

    private Context context;
    private int width;
    private int height;
    private final float defaultRingSize = 100;
    /**
     * Diameter in pixels of the square the arcs are drawn in; the stroke is centred on that
     * square's edge, so a thick selected stroke reaches half its width beyond it.
     */
    private float ringSize = 100;
    private Paint arcPaint;
    private List<Integer> sweepAngles = new ArrayList<>();
    private float strokeWidth = 30;
    private float selectedStrokeWidth = 50;
    /**
     * Index into aqiDataList, sweepAngles and levelColors of the period drawn with
     * selectedStrokeWidth and labelled; it starts at the first period and changes only in onTouch.
     */
    private int selectedIndex = 0;
    private List<AQIAdviseResp.AQIData> aqiDataList;
    /**
     * Degrees trimmed from the start of every arc so neighbouring periods show a visible gap;
     * endAngles still records each period's full hour span.
     */
    private float gapAngle = 2.5f;
    //起始位置，以3点钟方向为0的钟点数
    private float startAngle = 0;
    /**
     * End angle of each arc in canvas degrees (clockwise from 3 o'clock), rebuilt on every
     * drawRing; values can pass 360 because each arc continues from the previous end. The list is
     * created in initPaints.
     */
    private List<Float> endAngles;
    /**
     * Parallel to sweepAngles: entry i is the colour of period i, filled by setData.
     */
    private List<Integer> levelColors = new ArrayList<>();
    private Paint textPaint;
    private OnRingViewChangeListener listener;

    public RingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public RingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public RingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    /**
     * Paints, endAngles and the touch listener are created only when attrs is non-null, as when
     * the view is inflated from a layout. initPaints runs before strokeWidth is read from
     * resources, and this order does not matter because drawRing sets the stroke width again for
     * every arc.
     */
    private void initFromAttributes(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        if (null != attrs) {
            initPaints();
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RingView);
            // Index 0 of the RingView styleable is the ring diameter; 100 px is used when it is
            // absent.
            ringSize = ta.getDimension(0, 100);
            ta.recycle();
            strokeWidth = context.getResources().getDimension(R.dimen.ring_stroke_width);
            selectedStrokeWidth = context.getResources().getDimension(R.dimen.ring_stroke_width_selected);
        }
    }

    /**
     * Shows the view and converts each period into an hour span and a colour, or hides it with
     * INVISIBLE (so it keeps its space) when the list is null or empty. startTime and endTime must
     * hold whole hour numbers, since Integer.parseInt throws NumberFormatException otherwise. Only
     * the first item's start time positions the ring; each later item is placed after the previous
     * one and uses its own start time only to compute its span.
     */
    public void setData(List<AQIAdviseResp.AQIData> aqiDataList) {
        if (null != aqiDataList && !aqiDataList.isEmpty()) {
            setVisibility(VISIBLE);
            this.aqiDataList = aqiDataList;
            for (int i = 0; i < aqiDataList.size(); i++) {
                AQIAdviseResp.AQIData aqiData = aqiDataList.get(i);
                if (0 == i) {
                    // Converts the first start hour into hours clockwise from 3 o'clock, kept in
                    // 1..12, so 3 o'clock maps to 12 rather than 0. Example: startTime "21" gives
                    // 18, minus 12 is 6, which drawRing turns into 180 degrees, the 9 o'clock
                    // position; "1" gives -2, plus 12 is 10, or 300 degrees.
                    int startHour = Integer.parseInt(aqiData.startTime);
                    startAngle = startHour - 3;
                    if (startAngle > 12) {
                        startAngle -= 12;
                    } else if (startAngle <= 0) {
                        startAngle += 12;
                    }
                    // The span in hours is forced into 1..12 by adding or subtracting 12 until it
                    // fits. Example: start 22 and end 6 give -16, then -4, then 8 hours (240
                    // degrees); equal start and end give 0, which becomes 12, a full circle.
                    int sweepHour = Integer.parseInt(aqiData.endTime) - startHour;
                    while (sweepHour <= 0 || sweepHour > 12) {
                        if (sweepHour <= 0) {
                            sweepHour += 12;
                        } else if (sweepHour > 12) {
                            sweepHour -= 12;
                        }
                    }
                    sweepAngles.add(sweepHour);
                } else {
                    int startHour = Integer.parseInt(aqiData.startTime);
                    int sweepHour = Integer.parseInt(aqiData.endTime) - startHour;
                    while (sweepHour <= 0 || sweepHour > 12) {
                        if (sweepHour <= 0) {
                            sweepHour += 12;
                        } else if (sweepHour > 12) {
                            sweepHour -= 12;
                        }
                    }
                    sweepAngles.add(sweepHour);

                }
                int levelColor = AqiValueProvider.getLevelColor(aqiData.aqiLevel);
                levelColors.add(levelColor);
            }
            // Redraws so drawRing rebuilds endAngles from the new spans.
            invalidate();
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void setOnRingViewChangeListener(OnRingViewChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves the origin so the ringSize square is centred in the view; drawLabels runs after
        // restore and uses the view centre directly, which is the same point.
        canvas.translate(width / 2 - ringSize / 2, height / 2 - ringSize / 2);
        drawRing(canvas);
        canvas.restore();
        drawLabels(canvas);
    }

    private void initPaints() {
        endAngles = new ArrayList<>();
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        Resources resources = context.getResources();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(resources.getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(resources.getDimension(R.dimen.ring_text_size));
        setFocusable(true);
        setOnTouchListener(this);
        setFocusableInTouchMode(true);
    }

    private void drawRing(Canvas canvas) {
        endAngles.clear();
        // Hours become canvas degrees at 30 per hour; canvas angles run clockwise from 3 o'clock,
        // which matches the offset stored in startAngle.
        float orbitAngle = startAngle * 360 / 12;
        float sweepAngle = 0;
        for (int i = 0; i < sweepAngles.size(); i++) {
            arcPaint.setColor(levelColors.get(i));
            if (selectedIndex == i) {
                arcPaint.setStrokeWidth(selectedStrokeWidth);
            } else {
                arcPaint.setStrokeWidth(strokeWidth);
            }
            // Each arc begins where the previous one ended: orbitAngle grows by the previous
            // sweep, which is 0 on the first pass.
            orbitAngle += sweepAngle;
            // sweepAngles holds Integer hours, so this is integer arithmetic and exact for whole
            // hours; 8 hours becomes 240 degrees.
            sweepAngle = sweepAngles.get(i) * 360 / 12;
            // The gap is cut from the start of each arc: with orbitAngle 180 and sweep 240, the
            // arc starts at 182.5 degrees and sweeps 237.5.
            canvas.drawArc(new RectF(0, 0, ringSize, ringSize), orbitAngle + gapAngle, sweepAngle - gapAngle, false, arcPaint);
            // Stores the untrimmed end, so onTouch and drawLabels see the periods as touching.
            endAngles.add(orbitAngle + sweepAngle);
        }
    }

    /**
     * Draws the selected period's startName at its start angle and endName at its end angle, on a
     * circle textOrbitSize from the view centre. It returns without drawing when there is no data,
     * the index is out of range, or either time string is empty. It reads endAngles, so it depends
     * on drawRing having run earlier in the same onDraw.
     */
    private void drawLabels(final Canvas canvas) {
        if (null == aqiDataList || aqiDataList.isEmpty() || selectedIndex < 0 || selectedIndex > aqiDataList.size() - 1
                || TextUtils.isEmpty(aqiDataList.get(selectedIndex).startTime) || TextUtils.isEmpty(aqiDataList.get(selectedIndex).endTime)) {
            return;
        }
        AQIAdviseResp.AQIData aqiData = aqiDataList.get(selectedIndex);
        // The selected arc starts at the ring's start offset for index 0, and otherwise at the
        // previous arc's recorded end.
        float startAngle = this.startAngle * 360 / 12;
        if (selectedIndex >= 1) {
            startAngle = endAngles.get(selectedIndex - 1);
        }
        float endAngle = endAngles.get(selectedIndex);
        // Labels sit outside the ring, at its radius plus a margin taken from resources.
        float textOrbitSize = ringSize / 2 + context.getResources().getDimension(R.dimen.ring_text_orbit_margin);
        //开始&结束文字位置
        //开始时间经过90°
        float start90 = startAngle + 90;
        if (startAngle > 360) {
            startAngle -= 360;
        }
        if (start90 > 360) {
            start90 -= 360;
        }
        // Adding 90 degrees re-bases the angle on 12 o'clock, so s is the clock hour of the start
        // label. For example, start angle 180 (9 o'clock) gives 270, so s is 9. Each angle is
        // reduced by 360 at most once, so s and e can exceed 12 for angles beyond one turn, which
        // is why the cases below also test 12 to 23.
        int s = (int) (start90 * 12 / 360);
        //结束时间经过90°
        float end90 = endAngle + 90;
        if (endAngle > 360) {
            endAngle -= 360;
        }
        if (end90 > 360) {
            end90 -= 360;
        }
        int e = (int) (end90 * 12 / 360);
        // The sin and cos helpers return magnitudes, so the sign comes from the quadrant. x is
        // added for 0..90 and 270..360 degrees and subtracted otherwise. y, which grows downward
        // on screen, is added for 0..180. The result is the centre plus the radius times the
        // cosine and sine of the angle.
        float startX = width / 2 + ((startAngle >= 0 && startAngle <= 90) || (startAngle >= 270 && startAngle <= 360) ? cosOffset(startAngle, textOrbitSize)
                : -cosOffset(startAngle, textOrbitSize));
        float startY = height / 2 + (startAngle >= 0 && startAngle <= 180 ? sinOffset(startAngle, textOrbitSize) : -sinOffset(startAngle, textOrbitSize));
        float endX = width / 2 + ((endAngle >= 0 && endAngle <= 90) || (endAngle >= 270 && endAngle <= 360) ? cosOffset(endAngle, textOrbitSize)
                : -cosOffset(endAngle, textOrbitSize));
        float endY = height / 2 + (endAngle >= 0 && endAngle <= 180 ? sinOffset(endAngle, textOrbitSize) : -sinOffset(endAngle, textOrbitSize));
        // When start and end fall on the same clock hour, or on hours 12 apart (the same dial
        // position), the two labels would overlap. The start is therefore rotated forward and the
        // end backward by ring_label_angle_shift degrees, then nudged by per-hour pixel offsets
        // chosen by s.
        if (Math.abs(s - e) == 0 || Math.abs(s - e) == 12) {
            startAngle += context.getResources().getDimension(R.dimen.ring_label_angle_shift);
            if (0 == s || 12 == s || 2 == s || 14 == s || 7 == s || 19 == s || 8 == s || 20 == s || 9 == s || 21 == s || 10 == s || 22 == s) {
                startX = width / 2 + ((startAngle >= 0 && startAngle <= 90) || (startAngle >= 270 && startAngle <= 360) ? cosOffset(startAngle, textOrbitSize)
                        : -cosOffset(startAngle, textOrbitSize));
                startY = height / 2 + (startAngle >= 0 && startAngle <= 180 ? sinOffset(startAngle, textOrbitSize) : -sinOffset(startAngle, textOrbitSize));
            } else {
                startX = width / 2 + ((startAngle >= 0 && startAngle <= 90) || (startAngle >= 270 && startAngle <= 360) ? cosOffset(startAngle, textOrbitSize)
                        : cosOffset(startAngle, textOrbitSize));
                startY = height / 2 + (startAngle >= 0 && startAngle <= 180 ? sinOffset(startAngle, textOrbitSize) : -sinOffset(startAngle, textOrbitSize));
            }
            endAngle -= context.getResources().getDimension(R.dimen.ring_label_angle_shift);
            endX = width / 2 + ((endAngle >= 0 && endAngle <= 90) || (endAngle >= 270 && endAngle <= 360) ? cosOffset(endAngle, textOrbitSize)
                    : -cosOffset(endAngle, textOrbitSize));
            endY = height / 2 + (endAngle >= 0 && endAngle <= 180 ? sinOffset(endAngle, textOrbitSize) : -sinOffset(endAngle, textOrbitSize));
            if (0 == s || 12 == s) {
                startX += context.getResources().getDimension(R.dimen.ring_label_offset_x_start);
                endX += context.getResources().getDimension(R.dimen.ring_label_offset_x_end);
            } else if (2 == s || 14 == s) {
                endY += context.getResources().getDimension(R.dimen.ring_stroke_width);
            } else if (3 == s || 15 == s) {
                startY += context.getResources().getDimension(R.dimen.ring_label_offset_y_start);
                endY += context.getResources().getDimension(R.dimen.ring_label_offset_y_end);
            } else if (4 == s || 16 == s) {
                endY += context.getResources().getDimension(R.dimen.ring_label_offset_y_end);
            } else if (5 == s || 17 == s) {
                startY += context.getResources().getDimension(R.dimen.ring_label_offset_small);
            } else if (6 == s || 18 == s) {
                startX -= context.getResources().getDimension(R.dimen.ring_label_offset_x_start);
                startY += context.getResources().getDimension(R.dimen.ring_stroke_width);
                endX -= context.getResources().getDimension(R.dimen.ring_label_offset_x_end);
                endY += context.getResources().getDimension(R.dimen.ring_stroke_width);
            } else if (8 == s || 20 == s) {
                startY += context.getResources().getDimension(R.dimen.ring_stroke_width);
            } else if (9 == s || 21 == s) {
                startY += context.getResources().getDimension(R.dimen.ring_label_offset_large);
                endY -= context.getResources().getDimension(R.dimen.ring_stroke_width);
            } else if (9 == s || 21 == s) {
                startY += context.getResources().getDimension(R.dimen.ring_stroke_width);
            } else if (10 == s || 22 == s) {
                startY += context.getResources().getDimension(R.dimen.ring_stroke_width);
                endY -= context.getResources().getDimension(R.dimen.ring_stroke_width);
            } else if (11 == s || 23 == s) {
                startX -= context.getResources().getDimension(R.dimen.ring_label_offset_large);
                endX += context.getResources().getDimension(R.dimen.ring_label_offset_small);
                endY -= context.getResources().getDimension(R.dimen.ring_label_offset_small);
            }
        }
        // Start labels on the right half of the dial (hours 0 to 5) are left-aligned, so the text
        // extends away from the ring; all others are right-aligned.
        if (s >= 0 && s < 6) {
            textPaint.setTextAlign(Paint.Align.LEFT);
        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }
        canvas.drawText(aqiData.startName, startX, startY, textPaint);
        // End labels at hours 7 to 12 are right-aligned and all others left-aligned, mirroring the
        // start-label rule.
        if (e > 6 && e <= 12) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(aqiData.endName, endX, endY, textPaint);
    }

    /**
     * Magnitude only; callers in drawLabels choose the sign from the angle's quadrant.
     */
    private float sinOffset(float angle, float textOrbitSize) {
        return Math.abs((float) Math.sin(degreesToRadians(angle)) * textOrbitSize);
    }

    private float cosOffset(float angle, float textOrbitSize) {
        return Math.abs((float) Math.cos(degreesToRadians(angle)) * textOrbitSize);
    }

    private double degreesToRadians(float degrees) {
        return (Math.PI * degrees) / 180.0;
    }


    /**
     * Selects the period under a lifted finger. The touch point becomes a canvas angle around the
     * view centre, then a clock hour, which is compared with each arc's start and end hours
     * derived from startAngle and endAngles. If no arc contains the hour, selectedIndex is kept,
     * but the view still redraws and the listener is still called.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //以圆心为原点，按屏幕坐标（X：左小右大，Y：上小下大）判断触点所在区域，
        //计算 C = atan(|y|/|x|) * 180 / pi，再按区域换算成角度，最后换算成钟点
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                //坐标中心点
                float centerPointX = width / 2;
                float centerPointY = height / 2;
                //滑动距离
                float distanceX = x - centerPointX;
                float distanceY = y - centerPointY;
                //得到滑动角度  ( ( (atan(|y|/|x|)) *180) /  pi )
                double angle = Math.atan2(Math.abs(distanceY), Math.abs(distanceX)) * 180 / Math.PI;
                //确定所在坐标系区域
                if (distanceX < 0 && distanceY < 0) {
                    //左上角
                    angle += 180;
                } else if (distanceX < 0 && distanceY > 0) {
                    //左下角
                    angle = 180 - angle;
                } else if (distanceX >= 0 && distanceY <= 0) {
                    //右上角
                    angle = 360 - angle;
                }
                // Degrees to hours, then plus 3 because canvas angle 0 is 3 o'clock. For example,
                // a tap straight below the centre has dx 0 and positive dy, matches no quadrant
                // branch, keeps 90 degrees and becomes hour 6.
                double h = angle * 12 / 360;
                //起始点是经过3点钟方向的，校正
                h += 3;
                float start, end;
                // Segment bounds use the same scale: canvas degrees divided by 30, plus 3, so they
                // keep rising past 12 as the ring continues around.
                for (int i = 0; i < endAngles.size(); i++) {
                    if (0 == i) {
                        start = this.startAngle + 3;
                        // The ring's first hour can be above the tap hour when the tap lies past
                        // the wrap at 12, and adding 12 once moves the tap onto the same rising
                        // scale. Example: startTime 21 and endTime 5 give start 9 and end 17; a
                        // tap at 4 o'clock gives hour 4, below 9, so it becomes 16 and falls
                        // inside.
                        if (start > h) {
                            h += 12;
                        }
                    } else {
                        start = endAngles.get(i - 1) / 30 + 3;
                    }
                    end = endAngles.get(i) / 30 + 3;
                    // Bounds are inclusive and the loop stops at the first match, so a tap exactly
                    // on a boundary selects the earlier period.
                    if (h - start >= 0 && end - h >= 0) {
                        selectedIndex = i;
                        break;
                    }
                }
                invalidate();
                // Notifies only while visible, so a ring hidden by setData for empty data reports
                // nothing.
                if (null != listener && VISIBLE == getVisibility())
                    listener.onSelectedChanged(selectedIndex);
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }

    /**
     * Receives the selected period's index after each tap on a visible ring, even when the index
     * did not change.
     */
    public interface OnRingViewChangeListener {
        void onSelectedChanged(int index);
    }
}
