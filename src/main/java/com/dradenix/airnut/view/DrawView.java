/*
 * Draws a horizontally scrollable line chart of DrawDataPoint values. A fixed vertical cursor at
 * plotRight picks the nearest point, and the view handles drag, two-finger horizontal zoom and
 * fling. updateLayout derives the pixel geometry from the value ranges and view size and pushes it
 * to DrawDataPoint, and updateScale re-derives the zoom-dependent widths after every density
 * change. offsetX, density and scaleY are shared by the touch code, the ValueAnimator callbacks
 * and onDraw, which draws the data-dependent layers under dataLock. Selection changes and
 * history-load requests leave the view as EventBus ChangeEvent posts, and the constructor's random
 * walk stays on screen until setData replaces it.
 */
package com.dradenix.airnut.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.main.HistoryDataChartActivity;
import com.dradenix.airnut.activity.main.HistoryDataChartActivity.PAGE_DIRECTION;
import com.dradenix.airnut.data.DrawDataPoint;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.anim.AnimationUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class DrawView extends View {
    /**
     * Together with minScale this bounds density between stepWidth/maxScale and
     * stepWidth/minScale; with stepWidth 180 that is 45 to 180 pixels per x unit.
     */
    private final float maxScale = 4;// 最大伸缩比例
    private final float minScale = 1;// 最小伸缩比例
    /**
     * Equals stepWidth/density, the x units covered by one vertical grid step; with stepWidth 180
     * and density 45 it is 4.
     */
    private float gridRatio;// 可视区域为visibleRange（小时）内相对于整体的占比

    private final float initialOffset = 0; // 横坐标起始位移
    private final int translucentWhite = 0x0fffffff; // 半透明白色
    private final int translucentBlack = 0x66ffffff; // 半透明白色（曲线两端及表格线）
    private final int white = 0xffffffff; // 白色
    private final int black = 0xff000000; // 黑色

    private final int baseTextSize = 42;
    private int textSize = baseTextSize;// 画板文字大小
    private float textHeight;// 画板文字高度
    private float textOffset;// 文字居中偏移
    private float unitTextWidth;// 单位文字宽度
    /**
     * drawCursor writes this on every draw, and the pinch code reads it to keep the same x value
     * under the cursor while density changes.
     */
    private float touchDataX; // 最近一次触摸的x轴坐标（相应的x轴坐标值，非页面坐标）
    /**
     * -1 means nothing is selected; computeValueAt overwrites it on each draw once data exists,
     * and selectIndex rejects -1.
     */
    private int selectedIndex = -1;// 选中的点索引
    private float moveTarget;// 移动目标位置
    private float moveStep; // 移动步长
    private float scaleStart;// 比例尺开始比例
    private float scaleEnd;// 比例尺结束比例
    private float scaleStep;// 比例尺步长
    /**
     * Blend factor toward centerY applied to every drawn y: 1 flattens the curve onto centerY, 0
     * draws the real y. The intro animation steps it from 1 down to 0.
     */
    private float scaleY;// 比例尺变更后的Y值
    private float centerY;// Y中心点，基数

    private int strokeWidth = 3;
    private final int textAlpha = 204; // 文字透明度
    /** 屏幕滑出方向 */
    private PAGE_DIRECTION pageDirection = PAGE_DIRECTION.BACKWARD;
    private final int defaultIconRes = R.drawable.anim_loading_default;// 开始的图片ID
    private Bitmap backgroundBitmap;// 背景
    private Bitmap pendingBitmap;// 预备 背景

    private boolean showIcon;

    private final int rotateStep = 15;// 旋转步长
    private final int fullCircle = 360;// 一圈的角度
    private int rotation = 0;// 旋转角
    private boolean rotating = false;

    private boolean backwardEnabled = false;
    private boolean forwardEnabled = true;
    private boolean loadingHistory;

    /**
     * onDraw holds this lock while it draws the grid, curve, points and cursor.
     */
    private final Object dataLock = new Object();

    // 动画状态
    enum ANIMATION_STATUS {
        // 等待
        WAIT,
        // 平移-X轴
        MOVE_X,
        // 平移-Y轴
        MOVE_Y,
        // 惯性滑动
        FLING_X,
        // 结束或无动画
        FINISHED;
    }

    /**
     * Tracking MOVE versus SCALE lets a one-finger move that follows a pinch restart its drag
     * baseline instead of jumping.
     */
    private enum ACTION_STATUS {
        // 平移
        MOVE,
        // 缩放-X轴
        SCALE;
    }

    /** 内容条目格式 */
    private int formatType = 0;
    /** 画布绘制Label文字 */
    private String labelText = "";
    private ANIMATION_STATUS animationStatus;// 动画状态
    private ACTION_STATUS actionStatus = ACTION_STATUS.MOVE;// 动作状态
    /**
     * Pixels per value unit on the vertical axis. It is derived in updateLayout and handed to
     * DrawDataPoint.
     */
    private float xScale;// x轴比例，x坐标乘以该比例进行缩放
    /**
     * With a 1080 px width, stepWidth 180 and contentWidth 1620, minOffset is -900 and maxOffset
     * is 1080. At those limits the cursor reads x = 40 and x = -4, so a drag can run one step past
     * either end of a 0–36 range.
     */
    private float minOffset;// 返回最后一页时，横向右边最大偏移量
    private float maxOffset;// 跳转到第一页时，左边最大偏移量
    private float offsetX;// x轴偏移量
    private float visibleRange; // 可视区域（横坐标），单位：小时
    private float contentWidth; // 最宽内容长

    /**
     * 0 means no pinch is in progress. ACTION_DOWN, ACTION_UP and ACTION_CANCEL reset it, and the
     * first two-finger event seeds it.
     */
    float pinchStartDistance = 0; // 双指缩放的起始距离
    private float pinchStartDensity; // 双指缩放开始时的density
    private float touchStartX; // 触摸开始时的页面x坐标
    private float touchDeltaX; // 触摸的位移量
    private float dragStartOffset; // 拖动开始时的偏移量

    private float firstTimestamp=0;
    private float stepCount;// 间隔数, 垂直方向
    private float stepWidth;// 间隔宽，垂直方向
    /**
     * Pixels per x unit. updateLayout starts it at stepWidth/4, which is the lowest value the
     * pinch clamp allows, so the first view is fully zoomed out.
     */
    private float density;  // 密度（内部数据）
    private float selectedY;// Y坐标
    /**
     * Screen x of the cursor line, one stepWidth in from the right edge; a 1080 px width gives
     * 900.
     */
    private float plotRight;

    private long flingDuration = 2000;// 惯性滑动时间
    private float flingVelocity;
    private String unitText;// 单位说明： 单位：-----
    private final long animDuration = 1000;// 动画总时长，单位：毫秒
    private ValueAnimator animator;// 动画执行专用

    /**
     * Taken off the magnitude of flingVelocity on each animator update, not once per second.
     */
    private final float flingDeceleration = 300;// 惯性减速度
    private final long frameInterval = 40;// 帧间隔，单位：毫秒

    final GestureDetector gestureDetector;

    private final PaintFlagsDrawFilter drawFilter;

    private float viewWidth; // 页面宽
    private float viewHeight; // 页面高
    private float bottomPadding; // 底部padding

    private float dataWidth; // 整体数据的宽
    private float dataRange; // 整体数据的高
    private float minX; // 横坐标起始值
    private float maxX; // 横坐标结束值
    private final Paint cursorPaint;// 十字准星

    private float gridCount; // 表格数
    private float gridValueStep; // 表格值段
    private float plotBottom; // 底部线Y
    private float gridSpacing;// 表格间距
    private final Paint linePaint; // 曲线画笔
    private final Paint gridPaint;// 表格线画笔
    private final Paint textPaint;// 文字画笔
    private final Paint bitmapPaint;// 图片画笔
    private final Paint pointPaint;// 点画笔
    private final Paint labelPaint;
    private final Paint fillPaint;// 填充画笔

    private float maxValue = 0;  // 最大刻度值
    private float minValue = 0;     // 最小刻度值
    /** 历史数据 */
    private Vector<DrawDataPoint> dataPoints;
    /**
     * Seeded with the clock and used only by generatePoints.
     */
    private final Random random;
    private Bitmap axisBitmap;// XY轴上的图形指示灯
    private Bitmap baseMarkerBitmap;// 基础标尺图片
    private Bitmap markerBitmap;// 实际使用的标尺图片
    private Bitmap spinnerBitmap;// 加载花
    private Bitmap touchBitmap;// 手指接触的图片

    /**
     * All field initializers, gestureListener included, run before this body, so the
     * GestureDetector receives a live listener. Default ranges of 0–500 by 0–36 on a 1080×720 view
     * feed updateLayout. generatePoints then fills placeholder data and resetState places the
     * cursor, all before the animator is built.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.valueFormat = new DecimalFormat("#0.000");
        this.valueFormat.setRoundingMode(RoundingMode.HALF_UP);

        Matrix matrix = new Matrix();
        baseMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker);
        matrix.postScale(0.7f, 0.7f);// 将标尺缩小至0.7
        // This 0.7-size copy is the marker drawCursor uses when the cursor sits between points;
        // the full-size baseMarkerBitmap marks an exact hit.
        markerBitmap = Bitmap.createBitmap(baseMarkerBitmap, 0, 0, baseMarkerBitmap.getWidth(), baseMarkerBitmap.getHeight(), matrix,
                true);
        axisBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_axis);
        touchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_touch);
        matrix.postScale(2.0f, 2.0f);// 复用Matrix，并改变状态为*2
        spinnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spinner_48_outer_holo);
        gestureDetector = new GestureDetector(context, gestureListener);
        initTouchListener();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // 称量表格画笔
        this.gridPaint = new Paint();
        this.gridPaint.setColor(translucentBlack);
        this.gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.gridPaint.setStrokeWidth(2);
        // 刻度值文字画笔
        this.textPaint = new Paint();
        this.textPaint.setColor(ResUtil.getColor(R.color.text_color_primary));
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAlpha(textAlpha);
        // 曲线画笔
        this.linePaint = new Paint();
        this.linePaint.setColor(white);
        this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 游标十字线画笔
        this.cursorPaint = new Paint();
        this.cursorPaint.setColor(white);
        this.cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.cursorPaint.setStrokeWidth(2);
        // 点状经过线画笔
        this.pointPaint = new Paint();
        this.pointPaint.setColor(white);
        this.pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 刻度值文字画笔
        this.labelPaint = new Paint();
        this.labelPaint.setColor(ResUtil.getColor(R.color.text_color_primary));
        this.labelPaint.setTextSize(textSize * 1.2f);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        // 位图画笔
        this.bitmapPaint = new Paint();
        this.fillPaint = new Paint();// 数据不足部分填充画笔
        this.unitText = "单位：";
        unitTextWidth = textPaint.measureText(unitText);

        this.dataPoints = new Vector<DrawDataPoint>();
        this.random = new Random(System.currentTimeMillis());
        this.maxValue = 500;
        this.minValue = 0;
        this.maxX = 36;
        this.minX = 0;
        this.viewWidth = 1080;
        this.viewHeight = 720;

        // updateLayout must come first, because generatePoints hands density, xScale and
        // plotBottom to DrawDataPoint.
        updateLayout();
        generatePoints(dataWidth, dataRange);
        resetState();
        // 设置移动动画
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(animDuration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                advanceAnimation();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the final blend however many updates ran, so the curve ends at scaleEnd.
                // A fling that is still running when the 1000 ms ends is stopped and snapped here.
                scaleY = scaleEnd;
                if (animationStatus == ANIMATION_STATUS.FLING_X) {
                    stopFling();
                } else {
                    animationStatus = ANIMATION_STATUS.FINISHED;
                }
                postInvalidate();
            }
        });
    }

    /**
     * Worked through with the defaults (1080×720, values 0–500, x 0–36): bottomPadding 60 and
     * plotBottom 660; gridCount 5, so each grid step is 100 and gridSpacing is 120; xScale is
     * 600/500 = 1.2; stepWidth 180, plotRight 900 and density 45. The method also resets offsetX
     * to 0.
     */
    private void updateLayout() {
        bottomPadding = viewHeight / 12;
        // 页面自适应尺寸
        if (viewWidth > 720) {
            strokeWidth = 7;
            textSize = baseTextSize;
        } else if (viewWidth > 480) {
            strokeWidth = 5;
            textSize = baseTextSize * 2 / 3;
        } else {
            strokeWidth = 3;
            textSize = baseTextSize / 2;
        }
        this.linePaint.setStrokeWidth(strokeWidth);
        this.textPaint.setTextSize(textSize);
        this.labelPaint.setTextSize(textSize * 1.2f);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        textHeight = fm.descent - fm.ascent;
        // Half the full line height minus the descent; drawCursor adds it to centre the time label
        // vertically.
        textOffset = (fm.bottom - fm.top) / 2 - fm.descent;
        this.pointPaint.setStrokeWidth(strokeWidth - 1);

        // 数据的高
        dataRange = maxValue - minValue;
        dataWidth = maxX - minX;
        plotBottom = viewHeight - bottomPadding;

        // 初始化绘图进度
        offsetX = 0;

        // 表格
        float gridCount1 = 5;
        // A range of 60 or more keeps 5 grid lines. From 6 up to 60 there is one grid per 10
        // units, so a range of 30 gives 3 grids. Below 6 there are 4 grids and the range is
        // widened to maxValue; values 2 to 5 then give steps of 1.25.
        if (dataRange < 60) {
            if (dataRange < 6) {
                gridCount1 = 4;
                dataRange = maxValue;// 将数据的范围暴扩数值
            } else {
                gridCount1 = dataRange / 10;// 10个单位的数据为一等份
            }
        }
        this.gridCount = gridCount1;
        this.gridValueStep = dataRange / gridCount;

        // Leaves half a spacing free above the top line: 660/(5+0.5) = 120, so the top line sits
        // at y 60.
        this.gridSpacing = plotBottom / (gridCount + 0.5f);
        this.xScale = (plotBottom - gridSpacing * 0.5f) / dataRange;

        this.stepCount = 6;
        // Six equal vertical steps across the width; the last step lies to the right of the
        // cursor.
        this.stepWidth = (viewWidth - initialOffset) / stepCount;
        this.plotRight = viewWidth - stepWidth;
        // 设定初始的density
        density = stepWidth / 4;
        maxOffset = viewWidth;
        if(dataPoints!=null&&dataPoints.size()!=0){
            firstTimestamp = AirNutDateUtil.hoursUntilNextFourHourSlot(dataPoints.get(0).getTime());
        }

        // Runs after density has been reset so contentWidth and minOffset match the new layout.
        updateScale();
        DrawDataPoint.setInitParameters(density, xScale, plotBottom, minX, minValue);
    }

    /**
     * Must run after every change to density. At density 90 with the defaults, gridRatio is 2,
     * contentWidth 3240, visibleRange 18 and minOffset 1080 - 3240 - 360 = -2520.
     */
    private void updateScale() {
        // 可视化范围
        this.gridRatio = stepWidth / density;
        // 数据变化:内容长度，内容刻度：数据的刻度值（小时），可视化窗口内刻度值
        this.contentWidth = dataWidth * density;
        this.visibleRange = dataWidth / gridRatio;
        // 重新校入，保证右侧有空间
        minOffset = viewWidth - contentWidth - 2 * stepWidth;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // 生成随机的初始数据点
    private void generatePoints(float dataWidth, float dataRange) {
        DrawDataPoint.setInitParameters(density, xScale, plotBottom, minX, minValue);
        int dataCount = (int) (dataWidth / 0.25f - 4);
        float currentX = this.maxX - 4 * 0.25f / 2;
        this.dataPoints.clear();
        float currentY = dataRange / 2;

        for (int i = 0; i < dataCount; i++) {
            // Random walk: each step moves by at most a twentieth of the range (±25 for a range of
            // 500) and is clamped to [0, dataRange].
            currentY += (random.nextFloat() - 0.5f) * dataRange / 10;
            if (currentY < 0)
                currentY = 0;
            else if (currentY > dataRange)
                currentY = dataRange;

            DrawDataPoint newPoint = new DrawDataPoint(currentX - 0.25f * i, currentY);
            dataPoints.add(newPoint);
        }

        // The points are generated from right to left, so sorting restores the order the drawing
        // and cursor code walk in.
        Collections.sort(dataPoints);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        canvas.clipRect(0, 0, viewWidth, viewHeight);

        // 绘制深色背景
        drawBackground(canvas);

        synchronized (dataLock) {
            // 绘制表格
            drawGrid(canvas, this.offsetX);
            // 绘制曲线
            drawLines(canvas, this.offsetX);
            // 绘制点
            drawPoints(canvas, this.offsetX);
            // 绘制游标
            drawCursor(canvas, this.offsetX);// 游标包含标尺，所以在最上层
            // 与绘制页面会覆盖游标，写在最顶部
            drawOverlay(canvas, this.offsetX);
        }
        // 绘制加载花
        drawSpinner(canvas);

    }

    // 旋转绘制
    private void drawSpinner(Canvas canvas) {
        if (!rotating || spinnerBitmap == null) {
            return;
        }

        float x = 0;
        float y = 0;
        Matrix matrix = new Matrix();
        int bw = spinnerBitmap.getWidth();
        int bh = spinnerBitmap.getHeight();
        if (pageDirection == null) {
            y = (viewHeight - bh) / 2f;
            x = (viewWidth - bw) / 2f;
        } else {
            switch (pageDirection) {
                case BACKWARD:
                    if(dataPoints!=null&&dataPoints.size()!=0){
                        y = dataPoints.get(0).getY() - bh;
                    } else {
                        y = (viewHeight - bh) / 2f;
                    }
                    x = 0;
                    break;
                case FORWARD:
                    x = viewWidth - bw;
                    if(dataPoints!=null&&dataPoints.size()!=0){
                        y = dataPoints.get(dataPoints.size() - 1).getY() - bh;
                    } else {
                        y = (viewHeight - bh) / 2f;
                    }
                    break;
                default:
                    y = (viewHeight - bh) / 2f;
                    x = (viewWidth - bw) / 2f;
                    break;
            }
        }

        matrix.setTranslate(x, y);
        matrix.postRotate(rotation, x + bw / 2, y + bh / 2);
        canvas.drawBitmap(spinnerBitmap, matrix, bitmapPaint);
        rotation += rotateStep;
        if (rotation >= fullCircle) {
            rotation = 0;
        }
    }

    // 绘制深色背景
    private void drawBackground(Canvas canvas) {
        if (pendingBitmap != null) {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = pendingBitmap;
            pendingBitmap = null;
        }
        if (backgroundBitmap == null || backgroundBitmap.isRecycled())
            backgroundBitmap = AnimationUtil.loadBgBitmap(Gl.getAppContext(), defaultIconRes);
        if (backgroundBitmap != null && showIcon) {
            canvas.drawBitmap(backgroundBitmap, (viewWidth - backgroundBitmap.getWidth()) / 2,
                    (viewHeight - backgroundBitmap.getHeight()) / 2, null);
        }
    }
    public void setShowIcon(boolean show){
        showIcon = show;
    }

    public void setFormatType(int formatType){
        this.formatType = formatType;
    }

    // 绘制表格
    private void drawGrid(Canvas canvas, float shiftDX) {
        float startX = initialOffset;
        float usefulWidth = viewWidth - startX;
        // 刻度文字的绘制
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.fillPaint.setColor(translucentWhite);
        for (int i = 0; i < gridCount + 1; i++) {
            float y = plotBottom - i * gridSpacing;
            canvas.drawLine(startX, y, startX + usefulWidth, y, this.gridPaint);
            labelText = "";
            // formatType 6 prints three decimals rounded half-up, so a step of 0.25 gives 0.000,
            // 0.250, 0.500. Every other format truncates to int, so a step of 33.3 gives 0, 33,
            // 66.
            if(formatType==6){
                labelText += this.valueFormat.format(this.minValue + this.gridValueStep * i * 1000f / 1000.0);
            } else {
                labelText += (int) (this.minValue + i * this.gridValueStep);
            }

            // Labels start 15 dp from the left, with the baseline a stroke width above their line.
            canvas.drawText(labelText, UiUtil.dpToPx(15), plotBottom - gridSpacing * i - strokeWidth, textPaint);

            if (i % 2 == 1) {
            }
        }
        // 单位文字
        unitText = HistoryDataChartActivity.unitLabel;
        unitTextWidth = textPaint.measureText(unitText);
        if(showUnit){
            canvas.drawText(unitText, viewWidth - unitTextWidth - 2, textHeight, textPaint);
        }
    }
    private boolean showUnit;

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    // 单纯绘制线条，不需要绘制圆形点
    private void drawLines(Canvas canvas, float shiftDX) {
        if (dataPoints == null || dataPoints.size() == 0)
            return;
        DrawDataPoint point1 = new DrawDataPoint();
        int dataSize = dataPoints.size();
        for (int i = 0; i < dataSize + 1; i++) {
            DrawDataPoint point0 = point1;
            if (i == 0) {
                this.linePaint.setColor(translucentBlack);
                point0 = new DrawDataPoint(minX - 24, dataPoints.get(0).getDataY());
            }
            if (i == dataSize) {
                this.linePaint.setColor(translucentBlack);
                point1 = new DrawDataPoint(maxX + 24, point0.getDataY());
            } else {
                if (i != 0) {
                    this.linePaint.setColor(this.white);
                }
                point1 = dataPoints.get(i);
            }

            // The drawn y is y + (centerY - y)·scaleY; with centerY 330, y 100 and scaleY 0.5 the
            // point is drawn at 215.
            float scaleY0 = (centerY - point0.getY()) * scaleY;
            float scaleY1 = (centerY - point1.getY()) * scaleY;
            canvas.drawLine(point0.getX() + shiftDX, point0.getY() + scaleY0, point1.getX() + shiftDX, point1.getY() + scaleY1,
                    this.linePaint);
        }
    }

    private void drawPoints(Canvas canvas, float shiftDX) {
        for (DrawDataPoint point : dataPoints) {
            float scaleY = (centerY - point.getY()) * this.scaleY;
            canvas.drawPoint(point.getX() + shiftDX, point.getY() + scaleY, this.pointPaint);
        }
    }

    // 计算point根据touchX在当前坐标中的值
    private float computeValueAt(float shiftX) {
        if (dataPoints == null || dataPoints.size() == 0)
            return 0;
        int dataSize = dataPoints.size();
        float touchValue = 0;
        float lastX = dataSize - 1;

        if (plotRight <= shiftX + dataPoints.get(0).getX()) {// 在最左侧
            touchValue = dataPoints.get(0).getY();
            selectedIndex = 0;
        } else if (plotRight >= shiftX + dataPoints.get((int) lastX).getX()) {// 在最右侧
            touchValue = dataPoints.get((int) lastX).getY();
            selectedIndex = (int) lastX;
        } else {
            // 遍历，判断其所在区间，计算出value
            for (int i = 1; i < dataSize; i++) {
                DrawDataPoint point1 = dataPoints.get(i);
                DrawDataPoint point0 = dataPoints.get(i - 1);
                float dPosX1 = plotRight - (point1.getX() + shiftX);
                float dPosX0 = plotRight - (point0.getX() + shiftX);

                if (dPosX1 == 0) {
                    touchValue = point1.getY();
                    selectedIndex = i;
                } else if (dPosX0 > 0 && dPosX1 < 0) {// 之间夹带point
                    // Picks the nearer neighbour; an exact tie goes to the left point.
                    if (dPosX0 <= -dPosX1) {
                        selectedIndex = i - 1;
                    } else if (dPosX0 > -dPosX1) {
                        selectedIndex = i;
                    }
                    // Linear interpolation. With point0 at screen x 880, y 300, point1 at x 920, y
                    // 340, and the cursor at 900, the offsets are 20 and -20 and the result is 300
                    // + 20·40/40 = 320.
                    touchValue = point0.getY() + dPosX0 * (point1.getY() - point0.getY()) / (dPosX0 - dPosX1);
                }
            }
        }
        return touchValue;
    }

    // 游标：竖线、标尺与时间文字
    private void drawCursor(Canvas canvas, float shiftDX) {
        if (dataPoints == null || dataPoints.size() == 0)
            return;
        // 绘制准星标识点:准星对应此时的timestamp，turn to 有效的measurepoint
        int lastIndex = selectedIndex;
        selectedY = computeValueAt(shiftDX);
        // Applies the same centerY blend as the curve, so the marker stays on the line during the
        // intro animation.
        selectedY += (centerY - selectedY) * scaleY;
        if (selectedIndex != lastIndex) {
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.POINT_CHANGED));
        }
        // 准星位置，x轴实际值
        touchDataX = (plotRight - shiftDX) / density + minX;

        // 实际绘制准星
        Bitmap viewBitmap = markerBitmap;
        String touchText = "";
        // Within 0.03 x units of the selected point, the cursor counts as on it and shows that
        // point's time with the full-size marker.
        if (selectedIndex >= 0 && Math.abs(touchDataX - dataPoints.get(selectedIndex).getDataX()) < 0.03f) {
            viewBitmap = baseMarkerBitmap;
            touchText = AirNutDateUtil.formatTime(dataPoints.get(selectedIndex).getTime());
        }

        canvas.drawLine(plotRight, plotBottom, plotRight, selectedY, cursorPaint);
        // 十字准星横向居中
        canvas.drawBitmap(viewBitmap, plotRight-viewBitmap.getWidth()/2, selectedY-viewBitmap.getHeight()/2, bitmapPaint);
        // 底部横线上的指示图
        canvas.drawBitmap(axisBitmap, plotRight-axisBitmap.getWidth()/2, plotBottom-axisBitmap.getHeight()/2, bitmapPaint);
        if (Util.isEmpty(touchText)) {
            // Between points, the label shows the cursor's x as an offset from
            // HistoryDataChartActivity.lastLoadTime.
            touchText = AirNutDateUtil.formatHoursOffset(touchDataX, HistoryDataChartActivity.lastLoadTime);// 显示出当时准星对应的小时天差
        }
        canvas.drawText(touchText, plotRight, plotBottom + bottomPadding / 2 + textOffset + UiUtil.dpToPx(5), labelPaint);
    }

    // 绘制页面（有可能覆盖游标=星 等信息）
    private void drawOverlay(Canvas canvas, float shiftDX) {
    }

    /**
     * Matches dataX by exact float equality. If nothing matches it returns false and offsetX keeps
     * the 0 that updateLayout set.
     */
    private boolean selectByX(float x) {
        int targetIndex = -1;
        int size = dataPoints.size();
        for (int i = 0; i < size; i++) {
            if (dataPoints.get(i).getDataX() == x) {
                targetIndex = i;
                break;
            }
        }
        return selectIndex(targetIndex);
    }
    /**
     * Scrolls so the chosen point sits exactly under the cursor: a point at screen x 1500 with
     * plotRight 900 gives offsetX -600. An out-of-range index, including -1, changes nothing.
     */
    private boolean selectIndex(int targetIndex) {
        if(targetIndex < 0 || targetIndex >= dataPoints.size()){
            return false;
        }
        float x = dataPoints.get(targetIndex).getX();
        this.offsetX = plotRight - x;
        this.selectedIndex = targetIndex;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a MOVE_X or MOVE_Y animation runs or the spinner is on, touches are swallowed
        // without moving anything.
        if (animationStatus == ANIMATION_STATUS.MOVE_X || animationStatus == ANIMATION_STATUS.MOVE_Y || rotating) {// 如果正在执行动画，则不处理拖动
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionStatus = ACTION_STATUS.MOVE;
                // Records the drag baseline and clears any pinch, so a fresh touch never inherits
                // an earlier pinch distance.
                this.dragStartOffset = this.offsetX;
                this.touchStartX = event.getX();
                pinchStartDistance = 0;// 重置缩放操作
                break;
            case MotionEvent.ACTION_MOVE:
                // 缩放或拖动
                if (event.getPointerCount() == 1) {// 拖动
                    // The first one-finger move after a pinch restarts the baseline at the current
                    // finger and at the offset the pinch left, so the chart does not jump.
                    if (actionStatus != ACTION_STATUS.MOVE) {
                        actionStatus = ACTION_STATUS.MOVE;
                        this.touchStartX = event.getX();
                        this.touchDeltaX = 0;
                    } else {
                        this.touchDeltaX = event.getX() - this.touchStartX;
                    }

                    this.offsetX = this.dragStartOffset + this.touchDeltaX;
                    // Pressing past the right end pins offsetX at minOffset and marks FORWARD. If
                    // forward paging is disabled, a history load is flagged and sent on release.
                    if (this.offsetX < minOffset) {// 下一页加载类比
                        this.offsetX = minOffset;
                        this.pageDirection = PAGE_DIRECTION.FORWARD;// 相反事件在外出处理
                        if(!forwardEnabled){
                            loadingHistory = true;
                        }
                    } else if (this.offsetX > maxOffset) {
                        this.offsetX = maxOffset;
                        this.pageDirection = PAGE_DIRECTION.BACKWARD;
                    }

                } else if (event.getPointerCount() == 2) {// 缩放
                    actionStatus = ACTION_STATUS.SCALE;
                    float xTouch = event.getX(0) - event.getX(1);
                    float yTouch = event.getY(0) - event.getY(1);
                    float touchDistance = (float) Math.sqrt(xTouch * xTouch + yTouch * yTouch);// 取最新触点的距离

                    // If POINTER_DOWN did not seed the pinch, the first two-finger move does.
                    if (pinchStartDistance == 0) {
                        pinchStartDistance = touchDistance;
                        pinchStartDensity = density;
                    } else if (touchDistance - pinchStartDistance >= 5
                            || touchDistance - pinchStartDistance <= -5) {
                        // Changes under 5 px are ignored. The start distance and density stay
                        // fixed, so density becomes the start density times the mean of 1 and
                        // the ratio; twice the start distance gives ×1.5.
                        density = ((touchDistance / pinchStartDistance) + 1) / 2 * pinchStartDensity;
                    }

                    // 缩放比例调整
                    if (density > stepWidth / minScale) {
                        density = stepWidth / minScale;
                    } else if (density < stepWidth / maxScale) {
                        density = stepWidth / maxScale;
                    }
                    // density会传递到其他对象，所以需要同步
                    DrawDataPoint.setmDensityX(density);
                    // 更新相关的值
                    updateScale();

                    // 以最后记录的触摸点为基点的比例缩放
                    offsetX = plotRight - (touchDataX - minX) * density;
                    dragStartOffset = this.offsetX;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinchStartDistance = 0;// 重置缩放操作
                actionStatus = ACTION_STATUS.MOVE;
                // On release the chart snaps so the selected point sits exactly under the cursor.
                selectIndex(this.selectedIndex);
                // The load request goes out once per gesture, then the direction falls back to
                // BACKWARD.
                if(loadingHistory){
                    // 请求历史数据
                    EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.LOAD_HISTOEY_DATA));
                    loadingHistory = false;
                    pageDirection = PAGE_DIRECTION.BACKWARD;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Seeds the pinch with the current finger distance and density, so the first
                // two-finger move scales from 1.
                if (event.getPointerCount() == 2) {
                    actionStatus = ACTION_STATUS.SCALE;
                    float xTouch = event.getX(0) - event.getX(1);
                    float yTouch = event.getY(0) - event.getY(1);
                    pinchStartDistance = (float) Math.sqrt(xTouch * xTouch + yTouch * yTouch);// 刚开始，两点间距为缩放起始距离
                    pinchStartDensity = density;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * offsetX = minOffset + stepWidth puts maxX under the cursor, since (plotRight -
     * offsetX)/density reduces to dataWidth. scaleStep is (0-1)·40/1000 = -0.04, so the MOVE_Y
     * phase reaches 0 after 25 updates.
     */
    private void resetState() {
        animationStatus = ANIMATION_STATUS.WAIT;
        this.offsetX = this.minOffset + stepWidth;
        scaleStart = 1;// 开始比例
        scaleEnd = 0;// 结束比例
        scaleStep = (scaleEnd - scaleStart) * 40 / 1000;// 在1000毫秒走完
        scaleY = scaleStart;
        centerY = this.plotBottom / 2;
    }

    /**
     * One step of the animation state machine, called on each animator update; every branch ends
     * by requesting a redraw.
     */
    final void advanceAnimation() {
        switch (animationStatus) {
            case WAIT:// 等待
                // The first update waits here and then hands over to the MOVE_Y unfolding.
                Util.sleep(100);
                animationStatus = ANIMATION_STATUS.MOVE_Y;
                break;
            case MOVE_X:// 执行X轴动画
                // Moves offsetX by moveStep until it reaches moveTarget or passes below it, then
                // hands over to MOVE_Y.
                this.offsetX += moveStep;
                if (this.offsetX - moveTarget <= 0) {
                    animationStatus = ANIMATION_STATUS.MOVE_Y;
                }
                break;
            case MOVE_Y:// 向下移动
                scaleY += scaleStep;
                if (scaleY <= scaleEnd) {
                    scaleY = scaleEnd;
                    animationStatus = ANIMATION_STATUS.FINISHED;
                }
                break;
            case FLING_X:// 惯性X轴
                // Treats each update as 40 ms. A velocity of 3000 px/s moves 120 px, then slows to
                // 2700 and moves 108 px, and so on until the magnitude is 300 or less. Hitting
                // minOffset or maxOffset ends the fling at once.
                this.offsetX += flingVelocity * 40 / 1000;
                if (this.offsetX < minOffset) {
                    this.offsetX = minOffset;
                    stopFling();
                } else if (this.offsetX > maxOffset) {
                    this.offsetX = maxOffset;
                    stopFling();
                }

                // 模拟惯性减速
                if (Math.abs(flingVelocity) <= flingDeceleration) {
                    stopFling();
                } else {
                    if (flingVelocity > 0) {
                        flingVelocity -= flingDeceleration;
                    } else {
                        flingVelocity += flingDeceleration;
                    }
                }
                break;
            case FINISHED:// 什么都不做
                break;
            default:
                animationStatus = ANIMATION_STATUS.FINISHED;
                break;
        }
        this.postInvalidate();
    }

    /**
     * Returning false lets the event continue to onTouchEvent after the GestureDetector has seen
     * it.
     */
    private void initTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 交给手势检测器识别惯性滑动，事件继续交给onTouchEvent处理
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * dx is the horizontal velocity in pixels per second from onFling. The animator is started
     * again to drive the FLING_X steps.
     */
    protected void startFling(MotionEvent downEvent, MotionEvent moveEvent, float dx, float dy) {
        flingVelocity = dx;
        animationStatus = ANIMATION_STATUS.FLING_X;
        animator.start();
    }

    /**
     * Snaps the selected point under the cursor, as on finger release.
     */
    public void stopFling() {
        flingVelocity = 0;
        animationStatus = ANIMATION_STATUS.FINISHED;
        selectIndex(this.selectedIndex);
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    public boolean isRotating() {
        return this.rotating;
    }
    /**
     * The caller's Vector is sorted in place and then held by reference. updateLayout rebuilds the
     * geometry and resets offsetX before selectByX scrolls to the point whose x equals selectedX.
     * POINT_CHANGED is posted even when nothing matched.
     */
    public void setData(Vector<DrawDataPoint> data, float minX, float maxX, float minValue, float maxValue,
            float viewW, float viewH, float selectedX) {
        Collections.sort(data);
        this.dataPoints = data;
        this.minX = minX;
        this.maxX = maxX;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.viewWidth = viewW;
        this.viewHeight = viewH;
        updateLayout();
        // 根据选中x调整数据
        selectByX(selectedX);
        if(dataPoints!=null&&dataPoints.size()!=0){
            firstTimestamp = AirNutDateUtil.hoursUntilNextFourHourSlot(dataPoints.get(0).getTime());
        }
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.POINT_CHANGED));
    }

    /**
     * Restores the flattened curve and the cursor at maxX, then runs the WAIT then MOVE_Y
     * unfolding.
     */
    public void startAnimation() {
        resetState();
        animator.start();
    }

    public PAGE_DIRECTION getPageDirection() {
        return pageDirection;
    }

    public void setPageDirection(PAGE_DIRECTION pageDir) {
        this.pageDirection = pageDir;
    }
    
    /**
     * forwardEnabled false makes a drag past the right end request history data on release; a null
     * direction is ignored.
     */
    public void setDirectionEnabled(PAGE_DIRECTION dir, boolean enabled){
        if(dir!=null){
            switch (dir) {
                case BACKWARD:
                    backwardEnabled = enabled;
                    break;
                case FORWARD:
                    forwardEnabled = enabled;
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isDirectionEnabled(PAGE_DIRECTION dir){
        if(dir!=null){
            switch (dir) {
                case BACKWARD:
                    return backwardEnabled;
                case FORWARD:
                    return forwardEnabled;
                default:
                    break;
            }
        }
        return false;
    }

    private final FlingListener gestureListener = new FlingListener();

    /**
     * Flings are ignored during MOVE_X and MOVE_Y but are allowed to restart a fling that is
     * already running.
     */
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float dx, float dy) {
            if (animationStatus == ANIMATION_STATUS.MOVE_X || animationStatus == ANIMATION_STATUS.MOVE_Y) {
                return true;
            }

            startFling(downEvent, moveEvent, dx, dy);
            return true;
        }
    }
    
    /**
     * Visible x units at the current zoom: 1080/45 = 24 at the initial density.
     */
    public float getVisibleCount() {
        return (viewWidth - initialOffset) / density;
    }
    
    private int placeholderRes = defaultIconRes;

    /**
     * After this call the marker, axis and spinner bitmaps are null, so the cursor and spinner
     * must not be drawn again; only the background is reloaded on the next draw.
     */
    public void recycleBitmaps() {
        if (this.baseMarkerBitmap != null) {
            this.baseMarkerBitmap.recycle();
            this.baseMarkerBitmap = null;
        }
        if (this.axisBitmap != null) {
            this.axisBitmap.recycle();
            this.axisBitmap = null;
        }
        if (this.markerBitmap != null) {
            this.markerBitmap.recycle();
            this.markerBitmap = null;
        }
        if (this.touchBitmap != null) {
            this.touchBitmap.recycle();
            this.touchBitmap = null;
        }
        if (this.spinnerBitmap != null) {
            this.spinnerBitmap.recycle();
            this.spinnerBitmap = null;
        }
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        if (this.pendingBitmap != null) {
            this.pendingBitmap.recycle();
            this.pendingBitmap = null;
        }
    }

    private DecimalFormat valueFormat;
    /**
     * ValueAnimator.cancel also fires onAnimationEnd, so cancelling applies the final blend and
     * stops any fling with a snap.
     */
    public void cancelAnimator() {
        if(animator!=null){
            animator.cancel();
        }
    }

}
