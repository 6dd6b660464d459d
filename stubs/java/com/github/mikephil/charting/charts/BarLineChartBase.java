// Stand-in for MPAndroidChart (not served by any registry here): the members this app calls, holding
// the data the app gives and drawing it simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/** Charts with x and y axes: entries are placed between the axes' ranges and drawn as lines or bars. */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoom;
    protected boolean mDoubleTapToZoom = true;
    protected boolean mDragEnabled = true;
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /**
     * The scale, zoom, drag, grid-background, border and visible-range settings here are only
     * stored, and nothing in this stub reads them. The library applies them to touch handling,
     * drawing and the viewport.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoom = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; }

    /**
     * These three setters ignore their arguments, while the library applies them.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /**
     * moveViewToX and fitScreen only redraw here, whereas the library moves or resets the
     * viewport.
     */
    public void moveViewToX(float xValue) {
        invalidate();
    }

    public void fitScreen() {
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        float yMin = Math.min(0f, mData.getYMin());
        mAxisLeft.calculate(yMin, mData.getYMax());
        mAxisRight.calculate(yMin, mData.getYMax());
    }

    protected float toPixelX(float x) {
        float min = mXAxis.mAxisMinimum;
        float range = Math.max(mXAxis.mAxisMaximum - min, 1f);
        float left = getPaddingLeft() + mExtraLeft;
        float width = getWidth() - left - getPaddingRight() - mExtraRight;
        return left + (x - min + 0.5f) / (range + 1f) * width;
    }

    protected float toPixelY(float y) {
        float min = mAxisLeft.mAxisMinimum;
        float range = Math.max(mAxisLeft.mAxisMaximum - min, 1f);
        float top = getPaddingTop() + mExtraTop;
        float height = getHeight() - top - getPaddingBottom() - mExtraBottom;
        return top + height - (y - min) / range * height;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            for (Entry e : set.getValues()) {
                float distance = Math.abs(toPixelX(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    /**
     * Only bars, line segments and x labels are drawn here. The library also draws axis lines,
     * grid lines, value texts and highlights.
     */
    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set instanceof BarDataSet) drawBars(canvas, (BarDataSet) set);
            else if (set instanceof LineDataSet) drawLine(canvas, (LineDataSet) set);
        }
        for (int i = 0; i < mXAxis.getLabelCount() && mXAxis.isDrawLabelsEnabled() && mXAxis.isEnabled(); i++) {
            float value = mXAxis.mAxisMinimum + i * Math.max(mXAxis.getGranularity(), 1f);
            if (value > mXAxis.mAxisMaximum) break;
            mInfoPaint.setTextSize(24f);
            mInfoPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getFormattedLabel(value), toPixelX(value), getHeight() - 4f, mInfoPaint);
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        float barWidth = mData instanceof BarData ? ((BarData) mData).getBarWidth() : 0.85f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount(); j++) {
            BarEntry e = set.getEntryForIndex(j);
            mRenderPaint.setColor(set.getColor(j));
            float half = (toPixelX(e.getX() + barWidth / 2f) - toPixelX(e.getX() - barWidth / 2f)) / 2f;
            canvas.drawRect(toPixelX(e.getX()) - half, toPixelY(Math.max(e.getY(), 0f)), toPixelX(e.getX()) + half, toPixelY(Math.min(e.getY(), 0f)), mRenderPaint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        for (int j = 1; j < set.getEntryCount(); j++) {
            Entry a = set.getEntryForIndex(j - 1);
            Entry b = set.getEntryForIndex(j);
            canvas.drawLine(toPixelX(a.getX()), toPixelY(a.getY()), toPixelX(b.getX()), toPixelY(b.getY()), mRenderPaint);
        }
    }
}
