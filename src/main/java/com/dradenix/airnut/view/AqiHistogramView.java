/*
 * Draws an axis chart with fixed x and y label sets and a draggable time indicator in a track at
 * the top right. barGroups holds one list of bars per selectable position. onDraw draws only the
 * list at currentIndex, and draws no bars while barGroups is empty. Dragging the indicator clamps
 * it to its track, maps its x position to currentIndex and redraws; three time labels under the
 * track light up according to that index. dispatchTouchEvent stops the parent from intercepting
 * touches in the indicator strip.
 */
package com.dradenix.airnut.view;


import com.dradenix.airnut.util.UiUtil;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.ArrayList;
import java.util.List;

public class AqiHistogramView extends View {

	private static final String TAG = AqiHistogramView.class.getSimpleName();

	private static final int[] gradientColors = new int[] { 0xFFFFFF,
			0x4AFFFFFF };

	/**
	 * Equals -(top + bottom) / 2; adding it to a y centres the text vertically on that y instead
	 * of placing the baseline there.
	 */
	private final float textCenterOffset;

	private class HistogramBar {
		private PointF position;
		// 直方图的数字
		private String label;

		public LinearGradient gradient;
	}

	private Bitmap indicatorBitmap;

	private Paint textPaint;
	private Paint labelPaint;
	private Paint pathPaint;
	private Paint barPaint;
	private Paint fillPaint;

	private Paint.FontMetrics fontMetrics;
	private LinearGradient barGradient;

	private List<List<HistogramBar>> barGroups = new ArrayList<List<HistogramBar>>();

	private String[] xLabels;
	private String[] yLabels;

	private float chartTop;
	private float rightMargin;
	private float labelGap;
	private float xLabelOffset;
	private float halfBarWidth;
	private float spacing;
	private float textHeight;
	private float indicatorHalfWidth;
	private float indicatorLeft;
	private float indicatorX;
	private float gradientHeight;
	private float yStep;
	private float xStep;

	private boolean isDragging;
	private final Context context;
	private int axisColor;
	private PointF origin;
	private int currentIndex;

	private String startLabel;
	private String middleLabel;
	private String endLabel;

	public AqiHistogramView(Context context) {
		this(context, null);
	}

	public AqiHistogramView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AqiHistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Resources resources = context.getResources();
		xLabels = resources.getStringArray(R.array.aqi_detail_label_x);
		yLabels = resources.getStringArray(R.array.aqi_detail_label_y);
		chartTop = resources
				.getDimensionPixelSize(R.dimen.aqi_detail_histogram_view_chart_top);
		rightMargin = Util.dpToPx(context, 20);
		labelGap = Util.dpToPx(context, 10);
		xLabelOffset = Util.dpToPx(context, 7);
		spacing = Util.dpToPx(context, 5);

		// labels
		axisColor = context.getResources().getColor(R.color.axis_color);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(Util.dpToPx(context, 12));
		labelPaint.setColor(context.getResources()
				.getColor(R.color.axis_color));
		labelPaint.setTextAlign(Paint.Align.RIGHT);

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setTextSize(Util.dpToPx(context, 12));
		pathPaint.setColor(axisColor);
		pathPaint.setTextAlign(Paint.Align.RIGHT);
		fontMetrics = pathPaint.getFontMetrics();
		textHeight = fontMetrics.bottom - fontMetrics.top;

		float yLabelWidth = pathPaint.measureText(yLabels[0]);
		// The origin leaves room left of the y axis for the first y label with a gap on each side,
		// and room below the x axis for one text line with xLabelOffset above and below it.
		float x = yLabelWidth + labelGap * 2;
		float y = resources
				.getDimensionPixelSize(R.dimen.aqi_detail_histogram_view_total_height)
				- textHeight - xLabelOffset * 2;
		origin = new PointF(x, y);

		// For example, with origin.y at 300, chartTop at 60 and four y labels, each y step is
		// 60px.
		yStep = (origin.y - chartTop) / yLabels.length;
		// The x steps divide the screen width, not the view width, between the origin and the
		// right margin.
		xStep = (UiUtil.getScreenWidth() - rightMargin - origin.x)
				/ xLabels.length;

		// bar
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Bars are drawn as thick round-capped lines, so each end extends half the stroke width
		// past its endpoint; halfBarWidth matches that stroke.
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setStrokeWidth(Util.dpToPx(context, 27));

		// The default gradient runs from the x axis up to chartTop and mirrors beyond it; each
		// bar's own gradient replaces it when that bar is drawn.
		barGradient = new LinearGradient(0, origin.y, 0, chartTop,
				gradientColors, null, Shader.TileMode.MIRROR);
		barPaint.setShader(barGradient);
		gradientHeight = origin.y - chartTop;

		// fill
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		halfBarWidth = Util.dpToPx(context, 27) / 2f;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(Util.dpToPx(context, 11));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textCenterOffset = -fontMetrics.top / 2 - fontMetrics.bottom / 2;

		indicatorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.aqi_time_indicator);

		// The indicator track starts 187dp from the right screen edge. The indicator begins at the
		// track's right end, 8dp in from the edge.
		indicatorLeft = UiUtil.getScreenWidth()
				- Util.dpToPx(context, 187);
		indicatorHalfWidth = indicatorBitmap.getWidth() / 2f;
		indicatorX = UiUtil.getScreenWidth() - indicatorHalfWidth
				- Util.dpToPx(context, 8);

		startLabel = context.getResources().getString(R.string.app_today);
		middleLabel = context.getResources().getString(
				R.string.aqi_histogram_noon);
		endLabel = context.getResources().getString(
				R.string.aqi_detail_today);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw as the coordinate system
		canvas.drawLine(origin.x, chartTop, origin.x, origin.y, pathPaint);
		canvas.drawLine(origin.x, origin.y, getWidth() - rightMargin,
				origin.y, pathPaint);

		// draw x labels
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(axisColor);
		for (int i = 0; i < xLabels.length; i++) {
			// Labels sit half a bar left of each step end. With origin.x at 80, xStep at 100 and
			// halfBarWidth at 40, the first label is at 140.
			float x = origin.x + (i + 1) * xStep - halfBarWidth;
			canvas.drawText(xLabels[i], x, origin.y + textHeight / 2
					+ textCenterOffset + xLabelOffset, labelPaint);
		}

		// draw y labels
		for (int i = 0; i < yLabels.length; i++) {
			// The y labels run downward from chartTop, right-aligned labelGap to the left of the
			// axis, so the first label is the top one.
			canvas.drawText(yLabels[i], origin.x - labelGap, chartTop
					+ textCenterOffset + i * yStep, pathPaint);
		}

		drawTimeLabels(canvas);

		if (barGroups.size() > 0) {
			for (HistogramBar hb : barGroups.get(currentIndex)) {
				barPaint.setShader(hb.gradient);
				canvas.drawLine(hb.position.x, origin.y, hb.position.x,
						hb.position.y, barPaint);
				canvas.drawText(hb.label, hb.position.x, hb.position.y
						+ textCenterOffset, textPaint);
			}
		}
	}

	private void drawTimeLabels(Canvas canvas) {
		float labelTop = 0;
		if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
			// 直线 left
			canvas.drawLine(indicatorLeft, indicatorHalfWidth, indicatorX
					- indicatorHalfWidth, indicatorHalfWidth, pathPaint);
			// right
			canvas.drawLine(indicatorX + indicatorHalfWidth,
					indicatorHalfWidth, getWidth(), indicatorHalfWidth,
					pathPaint);
			canvas.drawBitmap(indicatorBitmap, indicatorX - indicatorHalfWidth,
					labelTop, textPaint);
		}

		// The time labels are centred half a text line below a spacing gap under the indicator,
		// whose height is taken as twice its half width.
		float labelBaseline = indicatorHalfWidth * 2 + spacing
				+ textHeight / 2 + textCenterOffset;

		labelPaint.setTextAlign(Paint.Align.LEFT);
		// The start label lights at index 0, the middle label for indexes 1 to 24, and the end
		// label above 24.
		if (currentIndex == 0) {
			labelPaint.setColor(0xffffffff);
		} else {
			labelPaint.setColor(axisColor);
		}
		canvas.drawText(startLabel, indicatorLeft, labelBaseline, labelPaint);

		// 中间 Label
		labelPaint.setTextAlign(Paint.Align.CENTER);
		if (currentIndex > 0 && currentIndex <= 24) {
			labelPaint.setColor(0xffffffff);
		} else {
			labelPaint.setColor(axisColor);
		}
		canvas.drawText(middleLabel, indicatorLeft + (getWidth() - indicatorLeft)
				/ 2, labelBaseline, labelPaint);

		// 右边 Label
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		if (currentIndex > 24) {
			labelPaint.setColor(0xffffffff);
		} else {
			labelPaint.setColor(axisColor);
		}
		canvas.drawText(endLabel, getWidth() - indicatorHalfWidth,
				labelBaseline, labelPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN and MOVE always return true, so the view keeps receiving the gesture even when the
		// touch missed the indicator.
		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isTouchOnIndicator(event) || isDragging) {
				// The slide event is tracked once per drag, on the event that starts it.
				if (!isDragging) {
					EventManager.getInstance().track(
							EVENT_TAG.AQI_DETAIL_48HOURS_SLIDE);
				}
				isDragging = true;
				indicatorX = event.getX();
				indicatorX = Math.max(indicatorX, indicatorLeft + indicatorHalfWidth);
				indicatorX = Math.min(indicatorX, getWidth()
						- indicatorHalfWidth);
				// Maps the track fraction to an index. With 48 groups, indicatorLeft at 500, a
				// half width of 20 and a view width of 1080, an indicatorX of 810 gives 48 ×
				// 290/540 = 25.8, floored to 25.
				currentIndex = (int) Math
						.floor(barGroups.size()
								* (indicatorX - indicatorLeft - indicatorHalfWidth)
								/ (getWidth() - indicatorLeft - indicatorHalfWidth
										* 2));
				// At the far right end the fraction is exactly 1, which would give
				// barGroups.size(), so the index is capped at the last position.
				currentIndex = Math.min(currentIndex, barGroups.size() - 1);
				MojiLog.debug(TAG, "onTouchEvent mCurrIndex " + currentIndex);
				invalidate();
			}
		} else {
			// Lifting or cancelling ends the drag, so a later touch must start on the indicator
			// again.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				isDragging = false;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	private boolean isTouchOnIndicator(MotionEvent event) {
		// A touch counts when it is right of the track start and no lower than the indicator
		// bitmap's height plus 30dp from the top.
		return (indicatorBitmap != null && !indicatorBitmap.isRecycled()
				&& event.getX() > indicatorLeft && event.getY() < indicatorBitmap
					.getHeight() + Util.dpToPx(30.0f));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isTouchOnIndicator(event)) {
			// The parent is asked not to intercept for the rest of this gesture, so a scrolling
			// container does not take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(event);
	}
}
