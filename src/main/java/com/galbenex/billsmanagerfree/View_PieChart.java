/*
 * Draws a filled pie on whatever canvas it is handed. setGeometry fixes the drawing area and
 * setData fixes the slices; onDraw reads only those fields and ignores the view's own size. Both
 * setters must be called before drawing, or nothing is painted because the total and sizes are
 * still 0.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart with one slice per item, in the item's colour, sized by count / total. PieChartMain
 * never attaches it and calls draw on a bitmap, so the size comes from setGeometry, not from
 * layout.
 */
public class View_PieChart extends View {

	private List<PieDetailsItem> mData = new ArrayList<PieDetailsItem>();
	/**
	 * Sum the slices are shared out of; it is taken as given and not checked against the items'
	 * counts.
	 */
	private int mTotal;
	private int mWidth, mHeight;
	private int mGapLeft, mGapRight, mGapTop, mGapBottom;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public View_PieChart(Context context) {
		super(context);
	}

	/**
	 * The last argument (an animator id from the caller) is not used for drawing.
	 */
	public void setGeometry(int width, int height, int gapLeft, int gapRight, int gapTop,
			int gapBottom, int animatorId) {
		mWidth = width;
		mHeight = height;
		mGapLeft = gapLeft;
		mGapRight = gapRight;
		mGapTop = gapTop;
		mGapBottom = gapBottom;
	}

	public void setData(List<PieDetailsItem> data, int total) {
		// The caller's list is kept by reference, not copied.
		mData = data;
		mTotal = total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int areaWidth = mWidth - mGapLeft - mGapRight;
		int areaHeight = mHeight - mGapTop - mGapBottom;
		// The pie is square, so the shorter side of the area sets its diameter: 300 by 200 with
		// gaps of 10 on every side leaves 280 by 180, so the side is 180.
		float side = Math.min(areaWidth, areaHeight);
		// No data, or only amounts below one unit: nothing to share out.
		if (mData == null || mTotal <= 0 || side <= 0) {
			return;
		}
		// The circle is centred in the area left between the gaps.
		float left = mGapLeft + (areaWidth - side) / 2;
		float top = mGapTop + (areaHeight - side) / 2;
		RectF oval = new RectF(left, top, left + side, top + side);

		mPaint.setStyle(Paint.Style.FILL);
		// Angles come from the running sum, so the slices close the circle without rounding gaps.
		int sum = 0;
		for (PieDetailsItem item : mData) {
			// -90 starts the first slice at twelve o'clock, and Android's positive angles run
			// clockwise.
			float startAngle = -90f + 360f * sum / mTotal;
			sum += item.count;
			// Counts 1, 1, 2 out of 4 give starts of -90, 0 and 90 with sweeps of 90, 90 and 180,
			// ending exactly at 270.
			float sweepAngle = -90f + 360f * sum / mTotal - startAngle;
			// Items with a zero or negative count give no sweep and are skipped; a negative one
			// still lowers the running sum for the items after it.
			if (sweepAngle <= 0) {
				continue;
			}
			mPaint.setColor(item.color);
			canvas.drawArc(oval, startAngle, sweepAngle, true, mPaint);
		}
	}
}
