// Stand-in for MPAndroidChart (not served here): a view that draws the lines of its LineData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line through its points, scaled to the points' x and y range (the
 * left axis minimum, when set, is the bottom of the chart), with axis lines, optional grid lines,
 * circles, values, fill and a legend. No touch handling: drag, scale and pinch are only kept.
 */
public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final int GRID_LINES = 4;

    /**
     * Never drawn here, unlike MPAndroidChart, whose chart draws the description text when it is
     * enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Only this axis's line is drawn; its labels, grid lines and minimum are ignored, unlike
     * MPAndroidChart, which also draws right-axis labels by default.
     */
    private final YAxis mAxisRight = new YAxis();

    private LineData mData;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders = false;
    /**
     * Only stored: nothing here reads this flag or draws markers.
     */
    private boolean mDrawMarkers = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mData == null || !hasEntries()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        float textSize = dp(10);
        boolean leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean legend = mLegend.isEnabled();
        mContent.set(getPaddingLeft() + (leftLabels ? dp(36) : dp(8)),
                getPaddingTop() + dp(16),
                getWidth() - getPaddingRight() - dp(8),
                getHeight() - getPaddingBottom() - dp(8) - (legend ? dp(20) : 0));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        // Value range over every point of every set.
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // Only the left axis minimum is honoured and the range gets no padding, whereas
        // MPAndroidChart's y axes add space above and below the data by default.
        if (mAxisLeft.isAxisMinCustom()) {
            yMin = mAxisLeft.getAxisMinimum();
            yMax = Math.max(yMax, yMin);
        }
        if (xMax == xMin) {
            xMax = xMin + 1;
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }

        // Grid lines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(Color.LTGRAY);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            // Always GRID_LINES bands (three inner lines) per axis, not one line per axis label as
            // in MPAndroidChart.
            for (int i = 1; i < GRID_LINES; i++) {
                float y = mContent.bottom - mContent.height() * i / GRID_LINES;
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 1; i < GRID_LINES; i++) {
                float x = mContent.left + mContent.width() * i / GRID_LINES;
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }

        // The lines, in list order.
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, xMin, xMax, yMin, yMax, textSize);
        }

        // Axis lines.
        drawAxisLine(canvas, mXAxis, mContent.left, mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top,
                mContent.right, mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top);
        drawAxisLine(canvas, mAxisLeft, mContent.left, mContent.top, mContent.left, mContent.bottom);
        drawAxisLine(canvas, mAxisRight, mContent.right, mContent.top, mContent.right, mContent.bottom);

        // Left axis labels: the lowest and the highest value.
        if (leftLabels) {
            // MPAndroidChart instead spreads several labels along the axis, not just these two.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(formatValue(yMin), mContent.left - dp(4), mContent.bottom, mPaint);
            canvas.drawText(formatValue(yMax), mContent.left - dp(4), mContent.top + textSize, mPaint);
        }

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }

        if (legend) {
            drawLegend(canvas, textSize);
        }
    }

    private boolean hasEntries() {
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private float toX(float x, float xMin, float xMax) {
        return mContent.left + (x - xMin) / (xMax - xMin) * mContent.width();
    }

    private float toY(float y, float yMin, float yMax) {
        return mContent.bottom - (y - yMin) / (yMax - yMin) * mContent.height();
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float xMin, float xMax, float yMin, float yMax, float textSize) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }

        mPath.reset();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toX(e.getX(), xMin, xMax);
            float py = toY(e.getY(), yMin, yMax);
            if (i == 0) {
                mPath.moveTo(px, py);
            } else {
                mPath.lineTo(px, py);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            fill.lineTo(toX(set.getEntryForIndex(count - 1).getX(), xMin, xMax), mContent.bottom);
            fill.lineTo(toX(set.getEntryForIndex(0).getX(), xMin, xMax), mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }

        if (set.getLineWidth() > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(mPath, mPaint);
        }

        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toX(e.getX(), xMin, xMax);
            float py = toY(e.getY(), yMin, yMax);
            if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()) / 2f, mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.DKGRAY);
                mPaint.setTextSize(textSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(e.getY()), px, py - dp(6), mPaint);
            }
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis,
                              float startX, float startY, float stopX, float stopY) {
        if (!axis.isEnabled() || axis.getAxisLineWidth() <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    private void drawLegend(Canvas canvas, float textSize) {
        float x = mContent.left;
        float y = getHeight() - getPaddingBottom() - dp(6);
        float box = dp(8);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, mPaint);
            x += box + dp(4);
            String label = set.getLabel() != null ? set.getLabel() : "";
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + dp(12);
        }
    }

    private static String formatValue(float value) {
        // Whole values print as integers and others with one decimal in the default locale,
        // whereas MPAndroidChart's default formatter picks its decimals from the data's range.
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
