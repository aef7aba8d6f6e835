/*
 * Draws a wide bar chart of hourly AQI values with a floating value marker above it. The bar under
 * the indicator's center.x counts as current and is drawn in its AQI level color. The other bars
 * and the odd-indexed labels are dimmed. As center.x moves, the marker's height glides between the
 * tops of neighbouring bars. The bars grow upward as the animator drives animationProgress from 0
 * to 1. Width is measured from the data count, and height is fixed at 102 dp.
 */
package com.dradenix.airnut.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.aqi.IAqiData;
import com.dradenix.airnut.util.AqiValueProvider;

import java.util.List;

public class Hour48View extends View implements ValueAnimator.AnimatorUpdateListener {

	private final static String TAG = Hour48View.class.getSimpleName();

	/**
	 * Starts at 1, so bars draw at full height until the animator delivers values.
	 */
	private float animationProgress = 1;
	private ValueAnimator animator;
	private List<? extends IAqiData> aqiData;
	private List<BarData> bars;
	private List<LabelData> labels;
	private float iconHalfWidth;
	float offsetX;
	private float iconHalfHeight;
	private final float iconBottom;
	/**
	 * Indicator position. center.x starts at iconHalfWidth, which onDraw maps to bar 0 and which
	 * puts the icon's left edge at 0.
	 */
	private PointF center;
	private Bitmap icon;
	HorizontalScrollView scrollView;
	private Paint textPaint;
	private Paint.FontMetrics fontMetrics;
	private final float textHeight;
	private final float lineY;
	private float barHalfWidth;
	private Paint barPaint;
	private RectF tempRect;
	private final float textOffset;
	private Paint labelPaint;

	private final int itemWidth;
	private final int labelMargin;
	private final Context context;

	private float barRadius;
	private float barWidth;
	private float gap;
	private float padding;
	private Runnable invalidateTask = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public Hour48View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Hour48View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		this.context = context;
		itemWidth = dpToPx(30.0f);
		labelMargin = dpToPx(12.0f);
		barRadius = dpToPx(4.0f);
		barWidth = dpToPx(15.0f);
		padding = dpToPx(7.0f);
		gap = dpToPx(4.0f);
		textOffset = dpToPx(2.5f);

		barHalfWidth = barWidth / 2.0f;
		animator = new ValueAnimator();
		animator.setDuration(800);
		// Each frame of this 800 ms run from 0 to 1 reaches onAnimationUpdate, which stores it as
		// animationProgress.
		animator.setFloatValues(0, 1);
		animator.addUpdateListener(this);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);// white
		int size = 12;
		// Text is one dp larger only at a density of exactly 420 dpi, and both textPaint and
		// labelPaint use this size.
		if (getResources().getDisplayMetrics().densityDpi == 420) {
			size = 13;
		}
		textPaint.setTextSize(dpToPx(size));
		fontMetrics = textPaint.getFontMetrics();
		textHeight = fontMetrics.bottom - fontMetrics.top;
		// The baseline sits above the bottom of the fixed 102 dp height by one text height plus
		// two paddings, which leaves room for the labels beneath it.
		lineY = dpToPx(102) - textHeight - padding * 2;

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(0xffffffff);// white
		tempRect = new RectF();

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(0xffffffff);// white
		labelPaint.setTextSize(dpToPx(size));
		labelPaint.setTextAlign(Paint.Align.CENTER);

		icon = BitmapFactory.decodeResource(getResources(), R.drawable.air_cardview_indicate);
		iconHalfWidth = icon.getWidth() / 2.0f;
		iconHalfHeight = icon.getHeight() / 2.0f;
		center = new PointF();
		center.x = iconHalfWidth;
		iconBottom = icon.getHeight() + gap;
	}

	/**
	 * Clips to the full bar rectangle, then lowers the top of the rounded rect by (1 -
	 * animationProgress) of the bar height. At progress 0.25, a 100 px bar shows only its bottom
	 * 25 px. The bottom is pushed 50 px past the clip, so only the top corners appear rounded.
	 */
	private void drawBar(Canvas canvas, RectF rect) {
		canvas.save();
		canvas.clipRect(rect);
		tempRect.set(rect.left, rect.top + (rect.bottom - rect.top) * (1.0f - animationProgress), rect.right,
				rect.bottom + 50);
		canvas.drawRoundRect(tempRect, barRadius, barRadius, barPaint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textPaint.setColor(0x4cffffff);
		canvas.drawLine(0, lineY, getWidth(), lineY, textPaint);
		// Index of the bar under the indicator, rounded to the nearest. With itemWidth 60 px and
		// center.x - iconHalfWidth = 100, (100 + 30) / 60 truncates to 2.
		int barCurrentIndex = (int) ((center.x - iconHalfWidth + itemWidth / 2.0f) / itemWidth);
		if (labels != null) {
			for (int i = 0; i < labels.size(); i++) {
				// Only odd-indexed labels are drawn, and a label is bright only when its index
				// equals the current bar index.
				if (i % 2 != 0) {
					if (barCurrentIndex == i) {// 索引=1,3,5
						textPaint.setColor(0xffffffff);
					} else {
						textPaint.setColor(0x33ffffff);
					}
					canvas.drawText(labels.get(i).label, labels.get(i).position.x + 0, labels.get(i).position.y + 0,
							textPaint);
				}
			}
		}
		if (bars != null) {
			for (int i = 0; i < bars.size(); i++) {
				if (barCurrentIndex == i) {
					// Only the current bar takes its AQI level color; the rest share a faint
					// white.
					barPaint.setColor(AqiValueProvider.getAqiLevelColor(bars.get(i).aqiValue));
				} else {
					barPaint.setColor(0x33ffffff);
				}
				drawBar(canvas, bars.get(i).rect);
			}
		}
		// Drawn after the bars, so the marker paints over them.
		drawValueLabel(canvas, barCurrentIndex);
	}

	private void drawValueLabel(Canvas canvas, int index) {
		// 画标识图片和文字
		if (bars == null) {
			return;
		}

		// Fraction of the way through the current bar's cell. Continuing the example, (100 + 30 -
		// 120) / 60 ≈ 0.17, which is below 0.5, so the marker lies left of bar 2's centre.
		float rate = (center.x - iconHalfWidth + itemWidth / 2.0f - itemWidth * index) / itemWidth;
		if (index < bars.size()) {

			BarData data = bars.get(index);
			float y;
			// The first bar's left half and the last bar's right half have no neighbour to blend
			// with, so the marker rests on the bar's own top.
			if ((index == 0 && rate < 0.5f) || (index >= bars.size() - 1 && rate >= 0.5f)) {
				y = data.rect.top - gap;
			} else if (rate >= 0.5f) {// 向右插值
				y = data.rect.top + (bars.get(index + 1).rect.top - data.rect.top) * (rate - 0.5f) - gap;
			} else {// 向左插值
				// Blends from the previous bar's top with weight rate + 0.5. At rate 0.17 that is
				// two thirds of the way to bar 2, and gap lifts the marker clear of the bars.
				y = bars.get(index - 1).rect.top + (data.rect.top - bars.get(index - 1).rect.top) * (rate + 0.5f) - gap;
			}

			// labelPaint is centre-aligned, so the text centres on center.x with its baseline half
			// an icon above y, nudged down by textOffset. The icon is placed with its bottom edge
			// at y.
			canvas.drawText(data.aqiValue + " " + AqiValueProvider.getLevelText(data.aqiValue), center.x, (y
					- iconHalfHeight + textOffset), labelPaint);
			if (icon == null || icon.isRecycled()) {
				return;
			}
			canvas.drawBitmap(icon, center.x - iconHalfWidth, y - icon.getHeight(), labelPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are overridden: width comes from the data count, and height
		// is always 102 dp rounded up.
		setMeasuredDimension(computeContentWidth(), (int) Math.ceil(dpToPx(102)));
	}

	private int computeContentWidth() {
		// 默认24条记录
		int count = aqiData == null ? 24 : aqiData.size();
		// With 24 items, itemWidth 60 px and a 40 px icon, the width is 24 * 60 + 40 - 60 = 1420
		// px.
		int width = (int) Math.ceil(count * itemWidth + icon.getWidth() - itemWidth);
		return width;
	}

	private int dpToPx(final float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	private class BarData {
		private int aqiValue;
		private RectF rect;
	}

	private class LabelData {
		private String label;
		private PointF position;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// postInvalidate queues a redraw so that drawBar picks up the new progress.
		this.animationProgress = (Float) animation.getAnimatedValue();
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
