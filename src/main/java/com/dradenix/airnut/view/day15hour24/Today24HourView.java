/*
 * Draws a horizontally scrollable 24-hour forecast chart: a smoothed temperature curve with
 * per-hour dots, time labels along the bottom, and a marker bubble that follows the scroll
 * position. setForecast turns forecast hours into Hour24Data entries, inserting sunrise and sunset
 * entries, and hands them to setHourData, which normalises temperatures and wind levels and
 * computes spacing. onSizeChanged supplies the geometry, and only once both have happened does
 * startIfReady request a draw. Each onDraw first runs drawCurve, which fills hourPoints and
 * curvePoints; the label, wind-box and marker passes then read those lists together with
 * selectedX, which onScrollChanged moves through updateSelectedIndex.
 */
package com.dradenix.airnut.view.day15hour24;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.day15hour24.ForecastHourList;
import com.dradenix.airnut.net.data.day15hour24.Hour24Data;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.WeatherUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class Today24HourView extends View {
	private int viewHeight = 0, viewWidth = 0;
	/**
	 * Distance of the marker from the first point, mapped from the scroll position in
	 * updateSelectedIndex; adding half the bubble bitmap width gives selectedX.
	 */
	private float scrollOffset;
	/**
	 * Scroll distance that maps onto the full curve width; onSizeChanged sets it to viewWidth
	 * minus rightMargin minus labelPadding.
	 */
	private float scrollRange;
	private float iconGap;
	private float bubbleGap;
	private float rightMargin;
	private float labelPadding;
	private float chartTop;
	private float gridBottom;
	private float tempChartBottom;
	private float tempAreaHeight;
	private float bottomMargin;
	private float bottomPadding;
	private float measuredHeight;
	private float measuredWidth;
	private float maxLabelWidth;
	/**
	 * Marker x, clamped between firstPointX and lastPointX. onDraw sets it after drawCurve, so the
	 * dot highlighting inside drawCurve uses the value from the previous frame.
	 */
	private float selectedX;
	private float columnWidth;
	/**
	 * Pixel gap between the first two points, set in drawCurve; updateSelectedIndex divides by it
	 * to get the selected index.
	 */
	private float pointSpacing;
	private float dotRadiusSmall;
	private float dotRadiusMedium;
	private float dotRadiusLarge;
	/**
	 * First and last x of the curve, set while drawCurve builds the paths; they bound the marker
	 * position and scale the scroll mapping.
	 */
	private float firstPointX;
	private float lastPointX;
	private float windBottomMargin;
	/**
	 * Set whenever data, scales, gradient or progress change; drawCurve rebuilds its paths and dot
	 * lists only when it is set or the current hour has moved.
	 */
	private boolean needsRebuild;
	private Path tempPath;
	private Path lowPath;
	private PathMeasure tempPathMeasure;
	private PathMeasure lowPathMeasure;
	private Paint linePaint;
	private Paint textPaint;
	private Paint valueTextPaint;
	private Paint gridPaint;
	private Paint dotPaint;
	private Paint highlightPaint;
	private Paint bubblePaint;
	private Paint dashPaint;
	private RectF bubbleRect;
	private Path gridPath;
	private Drawable backgroundDrawable;
	/**
	 * layoutReady and dataReady are set by onSizeChanged and setHourData; startIfReady draws only
	 * when both are true and otherwise raises pendingInvalidate.
	 */
	private AtomicBoolean layoutReady;
	private AtomicBoolean pendingInvalidate;
	private AtomicBoolean dataReady;
	private int pendingCount = 0;
	private float minTemp = 0;
	private float maxTemp = 1;
	private double maxWindLevel = 1;
	private double minWindLevel = 0;
	private float hourStep;
	private float contentWidth;
	private float yScale;
	private double timeScale;
	private float textBaselineOffset;
	private float valueTextBaseline;
	private float dateY;
	private Vector<Hour24Data> hourDataList;
	private int hourCount = 0;
	private float animProgress = 0;
	private long lastDrawTime;
	/**
	 * Dot positions found along the drawn paths, plus the final point; scrollToNow reads them, and
	 * the cached draw pairs them by index with hourDataList.
	 */
	private ArrayList<PointF> curvePoints;
	/**
	 * One point per entry, in list order, computed from its X slot and temperature; labels, wind
	 * boxes and interpolateCurve use them.
	 */
	private ArrayList<PointF> hourPoints;
	/**
	 * Index of the last entry covered by the most recent wind box; reset to -1 at the start of
	 * each label pass.
	 */
	private int lastWindGroupEnd = -1;
	/**
	 * Sunrise and sunset instants from setForecast; isSameDay matches forecast hours against them
	 * and isOutsideRange tests times against them.
	 */
	private Date startDate;
	private Date endDate;
	private Bitmap currentIconBitmap;
	private Rect iconRect;
	private Matrix matrix;
	private int[] gradientColors;
	private float[] gradientStops;
	private int[] solidColors;
	private String tempUnit;
	private String sunriseText;
	private String sunsetText;
	private int selectedIndex;
	/**
	 * Chooses the drawing variant. setForecast clears it; when it is set, computeTempRange uses a
	 * fixed 0 to 300 range and drawCurve a colour gradient over the grid height.
	 */
	private boolean isNightMode;
	private SparseArray<Drawable> drawableCache;
	private SparseArray<Bitmap> iconBitmapCache;
	private SparseArray<Bitmap> smallBitmapCache;
	private Calendar nowCalendar;
	private Calendar itemCalendar;
	private Context appContext;
	private Hour24ViewListener listener;
	private SimpleDateFormat dateFormat;
	private Date displayDate;
	private TimeZone timeZone;
	/**
	 * Created in setForecast with the forecast's time zone; drawDateHeader needs it, so
	 * setForecast must run before any draw that reaches drawDateHeader.
	 */
	private Calendar dayStartCalendar;

	/**
	 * Callback for the host: onScrollTo receives the target computed by scrollToNow, and
	 * onTemperatureRange the rounded, degree-suffixed extremes from computeTempRange.
	 */
	public interface Hour24ViewListener {
		void onScrollTo(float scrollX, float scrollY);
		void onTemperatureRange(String maxTemp, String minTemp);
	}

	public Today24HourView(Context context) {
		this(context, null);
	}

	public Today24HourView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Stores the list, derives the temperature range and spacing, then marks data as ready. Point
	 * lists are replaced only for a non-empty list, so an empty or null list leaves the old lists
	 * in place while hourCount drops to 0, which makes every per-entry drawing loop skip. Clearing
	 * pendingInvalidate first lets startIfReady raise it again only if layout is still missing.
	 */
	public void setHourData(Vector<Hour24Data> hourData) {
		hourDataList = hourData;
		if (hourDataList == null) {
			hourCount = 0;
		} else {
			hourCount = hourDataList.size();
		}
		if (hourCount > 0) {
			curvePoints = new ArrayList<PointF>(hourCount);
			hourPoints = new ArrayList<PointF>(hourCount);
		}
		computeTempRange();
		computeSpacing();
		needsRebuild = true;
		dataReady.set(true);
		if (pendingInvalidate.get()) {
			pendingInvalidate.set(false);
		}
		startIfReady();
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		layoutReady = new AtomicBoolean(false);
		pendingInvalidate = new AtomicBoolean(false);
		dataReady = new AtomicBoolean(false);
		appContext = context.getApplicationContext();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(dpToPx(context, 11.0f));
		textPaint.setColor(0xFFFFFFFF);

		valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valueTextPaint.setTextSize(dpToPx(context, 12.0f));
		valueTextPaint.setColor(0xFFFFFFFF);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offset added to a vertical centre to get the baseline that centres the text: (descent −
		// ascent) / 2 − descent. With ascent −10 and descent 3 it is 6.5 − 3 = 3.5.
		textBaselineOffset = (fm.descent - fm.ascent) / 2f - fm.descent;

		dateY = dpToPx(context, 15);
		Paint.FontMetrics fm2 = valueTextPaint.getFontMetrics();
		valueTextBaseline = (fm2.descent - fm2.ascent) / 2f - fm2.descent;

		bottomPadding = dpToPx(context, 25);
		// Widest expected label, taken from a three-digit temperature sample and a time sample; it
		// reserves horizontal room at both edges and inside contentWidth.
		float temp = textPaint.measureText("888°");
		float hours = textPaint.measureText("88:88");
		maxLabelWidth = Math.max(temp, hours);
		maxTemp = 1;
		minTemp = 0;

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAlpha(200);
		linePaint.setStrokeWidth(dpToPx(context, 2));

		labelPadding = dpToPx(context, 20);
		tempPath = new Path();
		tempPath.setFillType(Path.FillType.WINDING);
		tempPathMeasure = new PathMeasure(tempPath, false);
		lowPath = new Path();
		lowPath.setFillType(Path.FillType.WINDING);
		lowPathMeasure = new PathMeasure(lowPath, false);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xFFFFFFFF);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(0f);
		gridPath = new Path();
		gridPaint.setColor(0xFFFFFFFF);
		gridPaint.setAlpha(76);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(0xFFFFFFFF);
		dashPaint.setAlpha(0x38);
		// Dashes of 5px with 5px gaps, starting 1px into the pattern; used for the vertical guide
		// line under the marker.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		dashPaint.setPathEffect(dashPathEffect);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(0xFFFFFFFF);
		dotPaint.setStyle(Paint.Style.FILL);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setColor(context.getResources().getColor(R.color.hour24_dot_highlight));
		highlightPaint.setStyle(Paint.Style.FILL);
		dotRadiusSmall = dpToPx(context, 3.0f);
		dotRadiusMedium = dpToPx(context, 4.0f);
		dotRadiusLarge = dpToPx(context, 7.0f);

		chartTop = dpToPx(context, 70.0f);
		tempAreaHeight = dpToPx(context, 60.0f);
		bottomMargin = dpToPx(context, 30.0f);
		columnWidth = dpToPx(context, 45.0f);

		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setColor(0xFFFFFFFF);
		bubblePaint.setAlpha(76);
		bubblePaint.setStyle(Paint.Style.FILL);
		bubbleRect = new RectF();

		iconGap = dpToPx(context, 3);
		try {
			backgroundDrawable = getResources().getDrawable(R.drawable.hour24_cloud_line);
			// The bitmap decoded here is the marker bubble; its width also sets the offset between
			// scrollOffset and selectedX. If decoding fails it stays null and both marker passes
			// return early.
			currentIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hour24_temp_bubble);
		} catch (Throwable e) {
			MojiLog.error("Today24HourView", e);
		}
		matrix = new Matrix();
		iconRect = new Rect();
		bubbleGap = dpToPx(context, 5);
		windBottomMargin = dpToPx(context, 25);
		drawableCache = new SparseArray<Drawable>(9);
		smallBitmapCache = new SparseArray<Bitmap>(4);
		iconBitmapCache = new SparseArray<Bitmap>();
		nowCalendar = Calendar.getInstance();
		itemCalendar = Calendar.getInstance();
		needsRebuild = true;
		rightMargin = UiUtil.getScreenWidth();

		// Desired width for onMeasure: labelPadding on both sides, 26 columns of columnWidth plus
		// 1dp each, one label width and 11dp. At density 2 that is 80 + 26 × 92 + maxLabelWidth +
		// 22 px.
		measuredWidth = labelPadding * 2 + (columnWidth + dpToPx(context, 1) * 1) * 26 + maxLabelWidth
				+ dpToPx(context, 10) + dpToPx(context, 1);
		measuredHeight = dpToPx(context, 165);
		// Month-day pattern with literal characters, used by drawDateHeader in the device locale.
		dateFormat = new SimpleDateFormat("M月d日", getContext().getResources().getConfiguration().locale);
		displayDate = new Date();
		// Colours and stops for the gradient variant, spread roughly evenly over its height;
		// solidColors gives the plain white stroke of the other variant.
		gradientColors = new int[] { 0xFF45E27D, 0xFFEEC51E, 0xFFFA9D00, 0xFFEF6D57, 0xFF8670F1, 0xFFA44B7E };
		gradientStops = new float[] { 0.00f, 0.16f, 0.33f, 0.50f, 0.66f, 0.83f };
		solidColors = new int[] { 0xFFFFFFFF, 0xFFFFFFFF };
	}

	/**
	 * Draws a label horizontally centred on x in the bottom padding strip, with its alpha faded in
	 * by calcAlpha and roughly halved when dimmed.
	 */
	private void drawLabel(Canvas canvas, float x, String label, float animProgress, boolean dimmed) {
		float textWidth = textPaint.measureText(label);
		PointF pos = calcPointPosition(x, viewHeight, textWidth, textBaselineOffset);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAlpha(calcAlpha(animProgress, dimmed));
		canvas.drawText(label, pos.x, pos.y, textPaint);
	}

	/**
	 * Label pass for the variant without the grid, skipped until hourCount is positive and
	 * animProgress exceeds 0.8. Each entry is labelled as now, or with its time at full or half
	 * strength depending on whether it is later or earlier than the current hour. Wind boxes are
	 * drawn once per run of equal windLevel values.
	 */
	private void drawTimeLabels(Canvas canvas, float animProgress) {
		PointF nowPoint = null;
		Hour24Data nowHourData = null;
		lastWindGroupEnd = -1;
		if (hourCount > 0 && (this.animProgress > 0.8f)) {
			gridPath.reset();
			gridPath.moveTo(0, gridBottom);
			gridPath.lineTo(viewWidth, gridBottom);
			canvas.drawPath(gridPath, gridPaint);
			for (int i = 0; i < hourCount; i++) {
				Hour24Data hourData = hourDataList.get(i);
				PointF point = hourPoints.get(i);
				// compareWithNow returns 0 for the current hour, a negative value for later
				// entries and a positive one for earlier entries.
				int compareResult = compareWithNow(hourData.predictTimeL, hourData.isSun);
				if (compareResult == 0) {
					String nowLabel = getResources().getString(R.string.hour24_now);
					drawLabel(canvas, point.x, nowLabel, animProgress, false);
					nowPoint = point;
					nowHourData = hourData;
				}
				if (hourCount > 0 && i == selectedIndex) {
				}
				if (compareResult < 0) {
					drawLabel(canvas, point.x, hourData.predictTimeStr, animProgress, false);
				} else if (compareResult > 0) {
					drawLabel(canvas, point.x, hourData.predictTimeStr, animProgress, true);
				}

				// Starts a new wind run at the first entry past the previous run, and the inner
				// loop extends it over the following entries with the same windLevel string.
				// Example: if entries 0–2 share a level and entry 3 differs, lastWindGroupEnd
				// becomes 2 and the group size is 2 − (−1) = 3; the next run starts at entry 3.
				if (i > lastWindGroupEnd) {
					int groupStart = lastWindGroupEnd;
					int groupEnd;
					lastWindGroupEnd = i;
					for (groupEnd = i + 1; groupEnd < hourCount; groupEnd++) {
						if (!hourDataList.get(groupEnd).windLevel
								.equals(hourDataList.get(i).windLevel)) {
							lastWindGroupEnd = groupEnd - 1;
							break;
						} else if (groupEnd == hourCount - 1) {
							lastWindGroupEnd = groupEnd;
						}
					}
					drawWindBubble(canvas, point, hourData, lastWindGroupEnd - groupStart);
				}
			}

		}
	}

	/**
	 * Draws a translucent box from the first column of a wind run across groupSize columns, each
	 * extra column adding columnWidth plus 1dp, with the wind level and its suffix centred inside.
	 * The box is brighter and its text opaque when selectedX falls inside it. textPaint's alpha is
	 * left changed, and drawLabel sets it again before the next label.
	 */
	private void drawWindBubble(Canvas canvas, PointF point, Hour24Data hourData, int groupSize) {
		float top = gridBottom - windBottomMargin;
		float left = point.x - columnWidth / 2f;
		float right = point.x + columnWidth / 2f;
		right = right + (groupSize - 1) * (columnWidth + dpToPx(appContext, 1));
		float bottom = gridBottom + 50;
		bubbleRect.set(left, top, right, bottom);
		boolean isInRange = left <= selectedX && selectedX <= right;
		if (isInRange) {
			bubblePaint.setAlpha(52);
			textPaint.setAlpha(255);
		} else {
			bubblePaint.setAlpha(18);
			textPaint.setAlpha(128);
		}
		// only the part above the grid line is shown, so the bubble's lower corners stay square
		canvas.save();
		canvas.clipRect(left, top, right, gridBottom);
		canvas.drawRoundRect(bubbleRect, 7, 7, bubblePaint);
		canvas.restore();
		String windText = hourData.windLevel + "级";
		float textWidth = textPaint.measureText(windText);
		float textX = left + (right - left) / 2f - textWidth / 2f;
		float textY = (top + gridBottom) / 2f + textBaselineOffset;
		canvas.drawText(windText, textX, textY, textPaint);
	}

	/**
	 * Marker for the variant without the grid. It places the bubble bitmap above the curve at the
	 * marker x, then draws a dashed guide line from the bubble down to the wind boxes. Inside the
	 * bubble it writes the selected entry's temperature, or the sunrise or sunset text, next to a
	 * 0.8-scale weather icon.
	 */
	private void drawSelectedIcon(Canvas canvas) {
		if (currentIconBitmap == null || currentIconBitmap.isRecycled()) {
			return;
		}
		if (hourDataList == null || hourDataList.isEmpty()) {
			return;
		}
		// Same clamped x as selectedX in onDraw. The y comes from interpolateCurve over
		// hourPoints, so the bubble rides the smoothed curve between entries.
		float fixX = scrollOffset + currentIconBitmap.getWidth() / 2;
		fixX = clamp(firstPointX, lastPointX, fixX);
		float fixY = interpolateCurve(hourPoints, fixX);
		float left;
		// top and bottom bound the bubble's inner band, 6dp higher than in drawSelectedTemp; the
		// text and icon are centred vertically on (top + bottom) / 2.
		float top = fixY - currentIconBitmap.getHeight() - iconGap * 2 - dpToPx(getContext(), 6);
		float bottom = fixY - iconGap - bubbleGap - dpToPx(getContext(), 6);
		left = fixX - currentIconBitmap.getWidth() / 2;
		canvas.drawLine(selectedX, top + currentIconBitmap.getHeight(), selectedX, viewHeight - windBottomMargin,
				dashPaint);
		canvas.drawBitmap(currentIconBitmap, left, top, null);
		Hour24Data hourData = hourDataList.get(selectedIndex);
		String tempText = Math.round(hourData.Y) + "°";
		// 915 and 916 are the icon codes that setForecast gives to its inserted sunrise and sunset
		// entries.
		if (hourData.icon == 916) {
			tempText = sunsetText;
		} else if (hourData.icon == 915) {
			tempText = sunriseText;
		}
		float textWidth = valueTextPaint.measureText(tempText);
		// For the two literal texts checked here, the text starts 4dp left of the marker x; any
		// other text starts 4dp right of it. The icon is placed to the left of the marker x.
		if (tempText.equals("日出") || tempText.equals("日落")) {
			canvas.drawText(tempText, fixX - Util.dpToPx(getContext(), 4.0f), (top + bottom) / 2f
					+ valueTextBaseline, valueTextPaint);
		} else {
			canvas.drawText(tempText, Util.dpToPx(getContext(), 4.0f) + fixX, (top + bottom) / 2f
					+ valueTextBaseline, valueTextPaint);
		}

		// Fetches the icon through the resource cache, then scales a copy to 80% on every call.
		Bitmap icon = getIconBitmap(hourData.icon, hourData.predictTimeL);

		Matrix iconMatrix = new Matrix();
		iconMatrix.postScale(0.8f, 0.8f);
		Bitmap iconSmall = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), iconMatrix, true);

		if (iconSmall == null || iconSmall.isRecycled()) {
			return;
		}
		// Icon box ends 2dp left of the marker x and is centred vertically on the bubble's band.
		iconRect.set((int) fixX - iconSmall.getWidth() - dpToPx(getContext(), 2), (int) (top + bottom) / 2
				- (iconSmall.getHeight() / 2), (int) (fixX - dpToPx(getContext(), 2)), (int) (top + bottom) / 2
				+ (iconSmall.getHeight() / 2));
		canvas.drawBitmap(iconSmall, null, iconRect, null);

	}

	/**
	 * Marker for the gradient variant: the bubble is centred at the marker x just above the curve,
	 * and the rounded temperature is drawn without a unit, using textPaint. centerX shifts the
	 * text by half the difference between half the bubble width and the text width.
	 */
	private void drawSelectedTemp(Canvas canvas) {
		if (currentIconBitmap == null || currentIconBitmap.isRecycled()) {
			return;
		}
		if (hourDataList == null || hourDataList.isEmpty()) {
			return;
		}
		float fixX = scrollOffset + currentIconBitmap.getWidth() / 2;
		fixX = clamp(firstPointX, lastPointX, fixX);
		float fixY = interpolateCurve(hourPoints, fixX);
		float top = fixY - currentIconBitmap.getHeight() - iconGap * 2;
		float bottom = fixY - iconGap - bubbleGap;
		canvas.drawBitmap(currentIconBitmap, fixX - currentIconBitmap.getWidth() / 2, top, null);
		String tempText = String.valueOf(Math.round(hourDataList.get(selectedIndex).Y));
		float textWidth = valueTextPaint.measureText(tempText);
		float centerX = (currentIconBitmap.getWidth() / 2 - textWidth) / 2;
		canvas.drawText(tempText, fixX + centerX, (top + bottom) / 2f + valueTextBaseline, textPaint);
	}

	/**
	 * Compares now with an entry time at hour resolution; Calendar fields 12, 11, 13 and 14 are
	 * MINUTE, HOUR_OF_DAY, SECOND and MILLISECOND. After minute 55 the current hour counts as the
	 * next one, so at 14:57 a 15:00 entry compares equal. Setting hour 24 rolls into the next day
	 * under the default lenient calendar. Entries flagged isSun skip truncation and compare to the
	 * millisecond.
	 */
	private int compareWithNow(long timeMs, boolean isSunriseSunset) {
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		itemCalendar.setTimeInMillis(timeMs);
		if (nowCalendar.get(12) > 55) {
			nowCalendar.set(11, nowCalendar.get(11) + 1);
		}
		if (!isSunriseSunset) {
			nowCalendar.set(12, 0);
			nowCalendar.set(13, 0);
			nowCalendar.set(14, 0);
			itemCalendar.set(12, 0);
			itemCalendar.set(13, 0);
			itemCalendar.set(14, 0);
		}
		return nowCalendar.compareTo(itemCalendar);
	}

	/**
	 * Maps progress in 0.8–1.0 linearly to 0–1 and scales 255, or 128 when dimmed. Below 0.8 the
	 * label is invisible; at 0.9 the alpha is about 127, or about 64 when dimmed.
	 */
	private int calcAlpha(float progress, boolean dimmed) {
		float alpha = dimmed ? 0x80 : 0xFF;
		return (int) (alpha * ((clamp(0.8f, 1.0f, progress) - 0.8f) / 0.2f));
	}

	/**
	 * Scales a value by progress clamped to 0–1; drawCurve uses it to grow temperatures toward
	 * their value. With startIfReady setting progress to 1, the value is unchanged.
	 */
	private float progressScaled(float value, float progress) {
		return clamp(0.0f, 1.0f, progress) * value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int newWidth = getWidth();
		int newHeight = getHeight();

		// If the size changed without onSizeChanged having run for it, the geometry is recomputed
		// before drawing, passing the new size as the old one too.
		if (newWidth != viewWidth || newHeight != viewHeight) {
			MojiLog.debug("Today24HourView", "onDraw but viewWidth/viewHeight changed oldViewWidth:" + viewWidth
					+ " oldViewHeight:" + viewHeight + " newViewWidth:" + newWidth + " newViewHeight:" + newHeight);
			onSizeChanged(newWidth, newHeight, newWidth, newHeight);
		}


		gridPaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		// drawCurve must run first because it rebuilds hourPoints, curvePoints, firstPointX and
		// lastPointX, which the label and marker passes read.
		drawCurve(canvas);

		// Marker x is the scroll offset plus half the bubble width, clamped to the curve's span.
		selectedX = scrollOffset + currentIconBitmap.getWidth() / 2;
		selectedX = clamp(firstPointX, lastPointX, selectedX);


		if (!isNightMode) {
			drawTimeLabels(canvas, animProgress);
			drawSelectedIcon(canvas);
		} else {
			drawGrid(canvas);
			drawHourLabels(canvas, animProgress);
			drawSelectedTemp(canvas);
		}
	}

	/**
	 * Writes a month-day header centred on x. From the current time in the forecast zone it clears
	 * the hour, minute and millisecond and adds one day, giving a boundary. Entries before that
	 * boundary show their own date, and later ones show the boundary's date. The header is drawn
	 * at half alpha, and full alpha is restored afterwards.
	 */
	private void drawDateHeader(Canvas canvas, float x, long predictTimeL) {
		dayStartCalendar.setTimeInMillis(System.currentTimeMillis());
		dayStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dayStartCalendar.set(Calendar.MINUTE, 0);
		dayStartCalendar.set(Calendar.MILLISECOND, 0);
		dayStartCalendar.set(Calendar.DAY_OF_YEAR, dayStartCalendar.get(Calendar.DAY_OF_YEAR) + 1);
		if (predictTimeL < dayStartCalendar.getTimeInMillis()) {
			displayDate.setTime(predictTimeL);
		} else {
			displayDate.setTime(dayStartCalendar.getTimeInMillis());
		}
		String dateLabel = dateFormat.format(displayDate);
		textPaint.setAlpha(128);
		canvas.drawText(dateLabel, x - textPaint.measureText(dateLabel) / 2f, (dateY + textBaselineOffset) / 2f,
				textPaint);
		textPaint.setAlpha(255);
	}

	/**
	 * Draws seven horizontal lines, evenly spaced in six gaps from gridBottom up to chartTop, the
	 * bottom line at full alpha and the others at 128, then a vertical axis at x = 0.
	 */
	private void drawGrid(Canvas canvas) {
		float lineY = gridBottom;
		float lineStep = (gridBottom - chartTop) / 6f;
		int index = 0;
		while (index < 7) {
			if (index == 0) {
				gridPaint.setAlpha(255);
			} else {
				gridPaint.setAlpha(128);
			}
			gridPath.reset();
			gridPath.moveTo(0, lineY);
			gridPath.lineTo(viewWidth, lineY);
			canvas.drawPath(gridPath, gridPaint);
			lineY = lineY - lineStep;
			index++;
		}
		gridPaint.setAlpha(255);
		canvas.drawLine(0, gridBottom, 0, chartTop, gridPaint);
	}

	/**
	 * Label pass for the gradient variant: the same labelling as drawTimeLabels without wind
	 * boxes, plus a date header over the first entry and over each entry whose time string is
	 * 00:00.
	 */
	private void drawHourLabels(Canvas canvas, float animProgress) {
		if (animProgress > 0.8f) {
			gridPath.reset();
			gridPath.moveTo(0, gridBottom);
			gridPath.lineTo(viewWidth, gridBottom);
			canvas.drawPath(gridPath, gridPaint);
			int index = 0;
			for (index = 0; index < hourCount; index++) {
				Hour24Data hourData = hourDataList.get(index);
				PointF point = hourPoints.get(index);
				int compareResult = compareWithNow(hourData.predictTimeL, hourData.isSun);
				String label;
				if (compareResult == 0) {
					label = getResources().getString(R.string.hour24_now);
					drawLabel(canvas, point.x, label, animProgress, false);
				}
				if (index == 0 || "00:00".equals(hourData.predictTimeStr)){
					drawDateHeader(canvas, point.x, hourData.predictTimeL);
				}

				if (compareResult < 0) {
					drawLabel(canvas, point.x, hourData.predictTimeStr, animProgress, false);
				} else if (compareResult > 0) {
					drawLabel(canvas, point.x, hourData.predictTimeStr, animProgress, true);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		widthMeasureSpec = resolveSize((int) measuredWidth, widthMeasureSpec);
		heightMeasureSpec = resolveSize((int) measuredHeight, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		tempChartBottom = viewHeight - bottomPadding - tempAreaHeight;
		gridBottom = viewHeight - bottomPadding;

		computeScales();
		if (!isNightMode) {
			setGradient(tempChartBottom, chartTop, solidColors, null);
		} else {
			setGradient(gridBottom, chartTop, gradientColors, gradientStops);
		}
		computeSpacing();
		scrollRange = viewWidth - rightMargin - labelPadding;
		layoutReady.set(true);
		if (pendingInvalidate.get()) {
			pendingInvalidate.set(false);
		}
		startIfReady();
	}

	/**
	 * For the variant without the grid, rewrites each entry in place. windLevel becomes the
	 * Beaufort-formatted string, replacing the value copied by setForecast, and windLevelFloat
	 * becomes the Beaufort number. Y becomes the temperature parsed back from WeatherUtil's
	 * Celsius formatting, or keeps its old value if parsing fails. The loop tracks the extremes,
	 * then the method rescales and reports the range to the listener. The gradient variant uses a
	 * fixed 0–300 range and keeps the previous wind extremes.
	 */
	private void computeTempRange() {
		float minT = Float.MAX_VALUE;
		float maxT = -Float.MAX_VALUE;
		double minWind = Float.MAX_VALUE;
		double maxWind = Float.MIN_VALUE;
		if (!isNightMode) {
			for (int i = 0; i < hourCount; i++) {
				Hour24Data data = hourDataList.get(i);
				float temp = data.Y;
				data.windLevel = WeatherUtil.formatSpeed(data.windSpeed, false, appContext,
						WeatherUtil.UNIT_SPEED.BEAUFORT_SCALE);
				data.windLevelFloat = WeatherUtil.convertSpeed(data.windSpeed, WeatherUtil.UNIT_SPEED.BEAUFORT_SCALE,
						appContext);
				try {
					temp = Float.parseFloat(WeatherUtil.formatTemp(data.Y, false, WeatherUtil.UNIT_TEMP.CENTIGRADE,
							appContext));
				} catch (Exception e) {
					MojiLog.error("Today24HourView", e);
				}
				data.Y = temp;
				if (data.windLevelFloat < minWind) {
					minWind = data.windLevelFloat;
				}
				if (data.windLevelFloat > maxWind) {
					maxWind = data.windLevelFloat;
				}
				if (data.Y < minT) {
					minT = data.Y;
				}
				if (data.Y > maxT) {
					maxT = data.Y;
				}
			}
		} else {
			maxT = 300;
			minT = 0;
		}
		maxTemp = maxT;
		minTemp = minT;
		if (!isNightMode) {
			minWindLevel = minWind;
			maxWindLevel = maxWind;
		}
		computeScales();
		if (this.listener != null && !isNightMode) {
			this.listener.onTemperatureRange(Math.round(maxTemp) + "°", Math.round(minTemp) + "°");
		}
	}

	/**
	 * contentWidth is the x of slot 0: labelPadding, one label width and 10dp. hourStep divides
	 * the remaining width, less labelPadding on the right, by hourCount. Example: at 1000px width,
	 * with contentWidth 120 and labelPadding 40, 20 entries get (1000 − 160) / 20 = 42px each.
	 * Before layout viewWidth is 0, so onSizeChanged calls this again.
	 */
	private void computeSpacing() {
		contentWidth = labelPadding + maxLabelWidth + dpToPx(getContext(), 10);
		hourStep = (viewWidth - (labelPadding + contentWidth)) / hourCount;
		needsRebuild = true;
	}

	/**
	 * yScale is pixels per degree over the plain curve band. Example: a 20–30 range over 60px
	 * gives 6px per degree, so 25° lands at chartTop + 5 × 6. A zero range is treated as 1 to
	 * avoid dividing by zero.
	 */
	private void computeScales() {
		float tempRange = maxTemp - minTemp;
		if (tempRange == 0) {
			tempRange = 1;
		}
		yScale = (tempChartBottom - chartTop) / tempRange;
		double windRange = maxWindLevel - minWindLevel;
		timeScale = bottomMargin - windBottomMargin;
		needsRebuild = true;
	}

	/**
	 * Applies a vertical gradient between the two y values to the curve paint, mirrored beyond
	 * them; a null positions array spreads the colours evenly.
	 */
	private void setGradient(float top, float bottom, int[] colors, float[] positions) {
		LinearGradient gradient = new LinearGradient(0, top, 0, bottom, colors, positions, Shader.TileMode.MIRROR);
		linePaint.setShader(gradient);
		needsRebuild = true;
	}

	/**
	 * Returns the left x and baseline y of a label. The y is halfway between viewHeight and
	 * viewHeight − bottomPadding, plus the text offset, which is the middle of the bottom padding
	 * strip. The x centres the text on x, with the left edge clamped to within half a label width
	 * of either side. Non-positive inputs fall back to (minX, 0).
	 */
	private PointF calcPointPosition(float x, float viewHeight, float textWidth, float textHeight) {
		float minX = maxLabelWidth / 2;
		float maxX = viewWidth - maxLabelWidth / 2;
		if (x <= 0 || textWidth <= 0 || textHeight <= 0) {
			return new PointF(minX, 0);
		}
		float centerY = viewHeight + viewHeight - bottomPadding;
		float y = centerY / 2 + textHeight;
		float left = clamp(minX, maxX, x - textWidth / 2);
		return new PointF(left, y);
	}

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
	 * Once both data and layout are in place, it jumps to full progress with no intermediate
	 * steps, requests a draw and posts a Today24HourViewRefresher for this view. Otherwise
	 * pendingInvalidate is raised until the next setHourData or onSizeChanged.
	 */
	public void startIfReady() {
		if (dataReady.get() && layoutReady.get()) {
			setProgress(1.0f);
			postInvalidate();
			post(new Today24HourViewRefresher(this));
		} else {
			pendingInvalidate.set(true);
		}
	}

	private void setProgress(float progress) {
		animProgress = clamp(0.0f, 1.0f, progress);
		needsRebuild = true;
	}

	/**
	 * Finds the first entry that matches the current hour and asks the listener to scroll so that
	 * the entry's dot lines up with the marker. It reads curvePoints, so it does nothing before
	 * drawCurve has run. If no entry matches, index ends at hourCount, which picks the dot at that
	 * position if one exists, or the last dot when the list holds exactly hourCount items.
	 */
	final void scrollToNow() {
		int index = 0;
		if (hourCount > 0 && curvePoints != null && !curvePoints.isEmpty()) {
			while (index < hourCount) {
				Hour24Data data = hourDataList.get(index);
				if (compareWithNow(data.predictTimeL, data.isSun) == 0) {
					break;
				}
				index++;
			}
			PointF point = null;
			if (curvePoints != null && index < curvePoints.size()) {
				point = curvePoints.get(index);
			} else if (curvePoints != null && index == curvePoints.size()) {
				point = curvePoints.get(curvePoints.size() - 1);
			}
			if (this.listener != null && point != null) {
				// Scroll target is the dot's distance from the first point plus half a label
				// width.
				this.listener.onScrollTo(point.x - firstPointX + maxLabelWidth / 2, 0);
			}
		}
	}

	/**
	 * Builds and draws the curve. On a rebuild, each entry gets x = contentWidth + X × hourStep
	 * and a y from its clamped, progress-scaled temperature. Consecutive points are joined by
	 * quadratic segments through midpoints, split between the faint low path and the solid temp
	 * path. Both paths are then sampled to place a dot at each entry's x. Without a rebuild, the
	 * stored paths and the dots from curvePoints are redrawn.
	 */
	private void drawCurve(Canvas canvas) {
		if (hourCount > 0) {
			if (isNightMode) {
				// The gradient variant rescales over the full grid height, using the fixed range
				// from computeTempRange.
				float tempRange = maxTemp - minTemp;
				yScale = (gridBottom - chartTop) / tempRange;
				LinearGradient gradient = new LinearGradient(0, gridBottom, 0, chartTop, gradientColors, gradientStops,
						Shader.TileMode.MIRROR);
				linePaint.setShader(gradient);
			}
			// Rebuilds when flagged, or when the hour of the last rebuild is no longer the current
			// hour, so the past/future split moves as time passes.
			if (needsRebuild || compareWithNow(lastDrawTime, false) != 0) {
				lastDrawTime = System.currentTimeMillis();
				float[] tempPos = new float[] { 0, 0 };
				float[] lowPos = new float[] { 0, 0 };
				tempPath.reset();
				lowPath.reset();
				if (hourCount > 0) {
					curvePoints.clear();
					hourPoints.clear();
				}
				float x = 0;
				float y = 0;
				float lastX = 0;
				float lastY = 0;
				float midX = 0;
				for (int index = 0; index < hourCount; index++) {
					Hour24Data data = hourDataList.get(index);
					float temp = clamp(minTemp, maxTemp, data.Y);
					float animatedTemp = progressScaled(temp, animProgress);
					x = contentWidth + data.X * hourStep;
					y = chartTop + (maxTemp - animatedTemp) * yScale;
					if (index == 0) {
						lowPath.moveTo(x, y);
						tempPath.moveTo(x, y);
						firstPointX = x;
						lastY = y;
						lastX = x;
					} else {
						// pointSpacing comes only from the first gap, and updateSelectedIndex uses
						// it as the spacing for every entry.
						if (index == 1) {
							pointSpacing = x - lastX;
						}
						// Each quadratic segment uses the previous point as its control and ends
						// at the midpoint of the new pair, so the line passes through the
						// midpoints rather than through the points themselves.
						midX = (x + lastX) / 2f;
						float midY = (y + lastY) / 2f;
						int compareResult = compareWithNow(data.predictTimeL, data.isSun);
						// past hours go on the faint path, hours from now on on the solid one
						if (compareResult == 0 && !data.isSun) {
							lowPath.quadTo(lastX, lastY, midX, midY);
							lowPath.lineTo(x, y);
							tempPath.moveTo(x, y);
						} else if (compareResult < 0 && !data.isSun) {
							tempPath.quadTo(lastX, lastY, midX, midY);
						} else if (compareResult > 0 && !data.isSun) {
							lowPath.quadTo(lastX, lastY, midX, midY);
						}
						lastY = y;
						lastX = x;
					}
					hourPoints.add(new PointF(x, y));
				}
				// The temp path is finished with a straight line to the last point when that point
				// lies right of the last midpoint.
				if (hourCount > 0) {
					if (x > midX) {
						tempPath.lineTo(x, y);
						lastPointX = x;
					} else {
						lastPointX = midX;
					}
					linePaint.setAlpha(78);
					canvas.drawPath(lowPath, linePaint);
					linePaint.setAlpha(200);
					canvas.drawPath(tempPath, linePaint);
					canvas.drawCircle(x, y, dotRadiusSmall, dotPaint);
					tempPathMeasure.setPath(tempPath, false);
					lowPathMeasure.setPath(lowPath, false);
					float lowLength = lowPathMeasure.getLength();
					float tempLength = tempPathMeasure.getLength();
					// Each path is sampled in 720 equal steps, and a sample hits an entry when its
					// x is within half a step of that entry's x. Example: a 1440px path gives 2px
					// steps and a 1px tolerance.
					float tempStep = tempLength / 720f;
					float lowStep = lowLength / 720f;
					float tempThreshold = tempStep / 2f;
					float lowThreshold = lowStep / 2f;
					// walk along each path and put a dot where it passes the next hour's x position
					int pointIndex = 1;
					// pointIndex and hourX carry over from the low-path walk to the temp-path
					// walk, so the temp walk continues from the first entry not yet matched.
					float hourX = hourPoints.get(0).x;
					dotPaint.setAlpha(60);
					for (float distance = 0; distance < lowLength; distance += lowStep) {
						lowPathMeasure.getPosTan(distance, lowPos, null);
						if (Math.abs(lowPos[0] - hourX) < lowThreshold) {
							canvas.drawCircle(lowPos[0], lowPos[1], dotRadiusSmall, dotPaint);
							curvePoints.add(new PointF(lowPos[0], lowPos[1]));
							hourX = hourPoints.get(pointIndex).x;
							pointIndex++;
							if (pointIndex == hourCount) {
								break;
							}
						}
					}
					dotPaint.setAlpha(255);
					for (float distance = 0; distance < tempLength; distance += tempStep) {
						tempPathMeasure.getPosTan(distance, tempPos, null);
						if (Math.abs(tempPos[0] - hourX) < tempThreshold) {
							// Dots within 4dp of selectedX get the highlight ring; the others are
							// faded when their entry is earlier than the current hour.
							if (Math.abs(tempPos[0] - selectedX) < dpToPx(appContext, 4)) {
								canvas.drawCircle(tempPos[0], tempPos[1], dotRadiusLarge, highlightPaint);
								canvas.drawCircle(tempPos[0], tempPos[1], dotRadiusMedium, dotPaint);
							} else {
								Hour24Data data = hourDataList.get(pointIndex);
								if (compareWithNow(data.predictTimeL, data.isSun) > 0) {
									dotPaint.setAlpha(60);
								} else {
									dotPaint.setAlpha(255);
								}
								canvas.drawCircle(tempPos[0], tempPos[1], dotRadiusSmall, dotPaint);
							}
							curvePoints.add(new PointF(tempPos[0], tempPos[1]));
							hourX = hourPoints.get(pointIndex).x;
							pointIndex++;
							if (pointIndex == hourCount) {
								break;
							}
						}
					}
					// The final point is appended so that curvePoints ends at the last entry.
					curvePoints.add(new PointF(x, y));
				}
				needsRebuild = false;
			} else {
				// Redraws the stored paths and reads hourDataList at the same index as each stored
				// dot to decide its fade.
				linePaint.setAlpha(78);
				canvas.drawPath(lowPath, linePaint);
				linePaint.setAlpha(200);
				canvas.drawPath(tempPath, linePaint);
				int index = 0;
				while (index < curvePoints.size()) {
					PointF point = curvePoints.get(index);
					Hour24Data data = hourDataList.get(index);
					if (Math.abs(point.x - selectedX) < dpToPx(appContext, 4)) {
						dotPaint.setAlpha(255);
						canvas.drawCircle(point.x, point.y, dotRadiusLarge, highlightPaint);
						canvas.drawCircle(point.x, point.y, dotRadiusMedium, dotPaint);
					} else {
						int compareResult = compareWithNow(data.predictTimeL, data.isSun);
						if (compareResult > 0) {
							dotPaint.setAlpha(60);
						} else {
							dotPaint.setAlpha(255);
						}
						canvas.drawCircle(point.x, point.y, dotRadiusSmall, dotPaint);
					}
					index++;
				}
			}
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		updateSelectedIndex(l);
		postInvalidate();
	}

	/**
	 * Returns the curve height at xVal by easing between the two neighbouring points. Outside the
	 * point range it returns the nearest end's y, and for an empty or null list it returns 0. The
	 * weights flatten the curve at both points: at t = 0.5 the result is the midpoint, and at t =
	 * 0.25 it is 0.84375 × y0 + 0.15625 × y1.
	 */
	public static float interpolateCurve(ArrayList<PointF> points, float xVal) {
		float result = 0.0f;
		try {
			if (points != null && points.size() > 0) {
				if (xVal < points.get(0).x) {
					return points.get(0).y;
				}
				if (xVal > points.get(points.size() - 1).x) {
					return points.get(points.size() - 1).y;
				}
				for (int i = 0; i < points.size() - 1; i++) {
					float x0 = points.get(i).x;
					float y0 = points.get(i).y;
					float x1 = points.get(i + 1).x;
					float y1 = points.get(i + 1).y;
					if (xVal <= x1 && xVal >= x0) {
						if (y1 != y0) {
							// cubic Bezier with control values y0, y0, y1, y1
							float t = (xVal - x0) / (x1 - x0);
							double partial = y0 * Math.pow(1.0f - t, 3.0) + y0 * 3.0f * t * Math.pow(1.0f - t, 2.0)
									+ 3.0f * y1 * (1.0f - t) * Math.pow(t, 2.0);
							return (float) (y1 * Math.pow(t, 3.0) + partial);
						}
						return y0;
					}
				}
			}
			result = 0.0f;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps the scroll position proportionally, so the whole scrollRange covers the span from
	 * firstPointX to lastPointX, then truncates offset / pointSpacing to an index. Example: a
	 * range of 1000, a position of 500, a span of 1200 and a spacing of 50 give an offset of 600
	 * and index 12. An out-of-range index leaves selectedIndex unchanged and returns false;
	 * scrollOffset is updated either way.
	 */
	private boolean updateSelectedIndex(float f) {
		scrollOffset = (Math.abs(f) / scrollRange) * (lastPointX - firstPointX);
		int currentIndex = (int) (scrollOffset / pointSpacing);
		if (!this.isNightMode) {
			if (currentIndex != this.selectedIndex) {
			}
		}
		if (currentIndex < 0 || currentIndex >= hourCount) {
			return false;
		}
		this.selectedIndex = currentIndex;
		return true;
	}

	/**
	 * Rounds to the nearest pixel: at density 3, 11dp is 33.5 truncated to 33, and 2.5dp becomes
	 * 8.
	 */
	private int dpToPx(Context context, float dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Builds a GMT offset ID from whole hours: 8 gives GMT+8, and −5 gives GMT-5 because the
	 * negative number carries its own sign.
	 */
	private String formatTimeZone(int offset) {
		if (offset >= 0) {
			return "GMT+" + offset;
		}
		return "GMT" + offset;
	}

	/**
	 * Each forecast hour becomes an entry labelled HH:00 in the given zone. A sunrise entry (icon
	 * 915, with an HH:mm time) is inserted right after the hour whose clock hour matches
	 * startTime, and a sunset entry (icon 916) after the hour matching endTime. X slots count the
	 * inserted entries: with sunrise at 05:40, 05:00 gets slot 0, sunrise slot 1 and 06:00 slot 2.
	 * A null forecast or hour list gives an empty list.
	 */
	public void setForecast(ForecastHourList forecast, long startTime, long endTime, int timezone) {
		isNightMode = false;
		List<ForecastHourList.ForecastHour> hourList = null;
		if (forecast != null && forecast.mForecastHour != null) {
			hourList = forecast.mForecastHour;
		}
		timeZone = TimeZone.getTimeZone(formatTimeZone(timezone));
		dayStartCalendar = Calendar.getInstance(timeZone, getContext().getResources().getConfiguration().locale);
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00", getContext().getResources().getConfiguration().locale);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", getContext().getResources().getConfiguration().locale);
		hourFormat.setTimeZone(timeZone);
		timeFormat.setTimeZone(timeZone);
		startDate = new Date(startTime);
		endDate = new Date(endTime);
		tempUnit = WeatherUtil.UNIT_TEMP.CENTIGRADE.getSymbol(appContext);
		sunriseText = getResources().getString(R.string.sunrise);
		sunsetText = getResources().getString(R.string.sunset);
		Vector<Hour24Data> hours = new Vector<Hour24Data>();
		Date date = new Date();
		int foundCount = 0;
		if (hourList != null && !hourList.isEmpty()) {
			int i = 0;
			while (i < hourList.size()) {
				ForecastHourList.ForecastHour hour = hourList.get(i);
				Hour24Data data = new Hour24Data(i + foundCount, hour.mTemperature);
				date.setTime(hour.mPredictTime);
				String timeText = hourFormat.format(date);
				data.icon = hour.mIcon;
				data.condition = hour.mCondition;
				data.predictTimeStr = timeText;
				data.predictTimeL = hour.mPredictTime;
				data.temperature = hour.mTemperature;
				data.windDir = hour.mWindDir;
				data.windLevel = hour.mWindLevel;
				// Speed is divided by 3.6, the ratio between km/h and m/s, before computeTempRange
				// converts it to Beaufort.
				data.windSpeed = hour.mWindSpeed / 3.6f;
				data.isSun = false;
				hours.add(data);
				if (isSameDay(true, hour.mPredictTime, date, hourFormat)) {
					foundCount++;
					Hour24Data sunData = new Hour24Data(i + foundCount, hour.mTemperature);
					date.setTime(startTime);
					timeText = timeFormat.format(date);
					sunData.icon = 915;
					sunData.condition = hour.mCondition;
					sunData.predictTimeStr = timeText;
					// The sunrise entry's time is one day after startTime, while the sunset entry
					// keeps endTime.
					sunData.predictTimeL = 86400000L + startTime;
					sunData.temperature = hour.mTemperature;
					sunData.windDir = hour.mWindDir;
					sunData.windLevel = hour.mWindLevel;
					sunData.windSpeed = hour.mWindSpeed / 3.6f;
					// the flag goes on the hour entry, not on the inserted one
					data.isSun = true;
					hours.add(sunData);
				}
				if (isSameDay(false, hour.mPredictTime, date, hourFormat)) {
					foundCount++;
					Hour24Data sunData = new Hour24Data(i + foundCount, hour.mTemperature);
					date.setTime(endTime);
					timeText = timeFormat.format(date);
					sunData.icon = 916;
					sunData.condition = hour.mCondition;
					sunData.predictTimeStr = timeText;
					sunData.predictTimeL = endTime;
					sunData.temperature = hour.mTemperature;
					sunData.windDir = hour.mWindDir;
					sunData.windLevel = hour.mWindLevel;
					sunData.windSpeed = hour.mWindSpeed / 3.6f;
					data.isSun = true;
					hours.add(sunData);
				}
				i++;
			}
		}
		setHourData(hours);
	}


	/**
	 * Compares only the HH:00 clock-hour strings of the forecast time and of startDate (sunrise)
	 * or endDate (sunset), so the date does not take part. It overwrites the passed Date with
	 * currentHour.
	 */
	private boolean isSameDay(boolean isSunrise, long currentHour, Date date, SimpleDateFormat hourFormat) {
		if (date == null || hourFormat == null) {
			return false;
		}
		date.setTime(currentHour);
		String hourStr = hourFormat.format(date);
		String startStr = hourFormat.format(isSunrise ? startDate : endDate);
		return hourStr.equals(startStr);
	}

	/**
	 * Maps the inserted sunrise and sunset codes to their own drawables, and any other code to
	 * WeatherUtil's small icon with the flag passed through.
	 */
	private static int iconResource(int icon, boolean bigIcon) {
		int result = 0;
		if (icon == 915) {
			result = R.drawable.hour24_sunrise;
		} else if (icon == 916) {
			result = R.drawable.hour24_sunset;
		} else {
			result = WeatherUtil.getWeatherIconSmall(icon, bigIcon);
		}
		return result;
	}

	/**
	 * Returns a decoded icon cached by resource id. A cached bitmap is reused unless it is
	 * recycled or has zero width; otherwise the resource is decoded again and replaces the cache
	 * entry. On any throwable it logs and returns whatever bitmap it had, which can be null.
	 */
	private Bitmap getIconBitmap(int icon, long time) {
		int resource;
		Bitmap bitmap = null;
		try {
			resource = iconResource(icon, isOutsideRange(time));
			bitmap = iconBitmapCache.get(resource);
			if (bitmap != null && bitmap.isRecycled() == false && bitmap.getWidth() > 0) {
				return bitmap;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resource);
			iconBitmapCache.put(resource, bitmap);
			return bitmap;
		} catch (Throwable e) {
			MojiLog.error("Today24HourView", e);
			return bitmap;
		}
	}

	/**
	 * True unless time lies strictly between endDate and startDate plus one day. With sunrise at
	 * 06:00 and sunset at 18:30 on one day, times after 18:30 and before 06:00 the next day give
	 * false.
	 */
	private boolean isOutsideRange(long time) {
		return time <= endDate.getTime() || time >= startDate.getTime() + 86400000L;
	}

	public void setListener(Hour24ViewListener listener) {
		this.listener = listener;
	}
}
