// Stand-in for MPAndroidChart (not served by any registry here): the members this app calls, holding
// the data the app gives and drawing it simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/** Slices in proportion to the entries' values, with an optional hole and centre text. */
public class PieChart extends Chart<PieData> {
    private boolean mDrawEntryLabels = true;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 0f;
    private float mMaxAngle = 360f;
    private int mEntryLabelColor = Color.WHITE;
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }

    public boolean isDrawEntryLabelsEnabled() { return mDrawEntryLabels; }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }

    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }

    public boolean isDrawHoleEnabled() { return mDrawHole; }

    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }

    public float getHoleRadius() { return mHoleRadiusPercent; }

    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadiusPercent = percent; }

    public void setHoleColor(int color) { mHoleColor = color; }

    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }

    public CharSequence getCenterText() { return mCenterText; }

    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }

    public void setCenterTextSize(float size) { mInfoPaint.setTextSize(size); }

    public void setCenterTextColor(int color) { mInfoPaint.setColor(color); }

    public void setRotationEnabled(boolean enabled) { mRotationEnabled = enabled; }

    public boolean isRotationEnabled() { return mRotationEnabled; }

    public void setRotationAngle(float angle) { mRotationAngle = angle; }

    public float getRotationAngle() { return mRotationAngle; }

    /** The angle the whole pie spans (180 draws a half circle). */
    public void setMaxAngle(float angle) { mMaxAngle = Math.max(90f, Math.min(360f, angle)); }

    public float getMaxAngle() { return mMaxAngle; }

    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }

    /**
     * Empty in this stub: the size is dropped, where MPAndroidChart applies it to the paint for
     * entry labels.
     */
    public void setEntryLabelTextSize(float size) {
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        float total = mData == null ? 0f : mData.getYValueSum();
        if (set == null || total <= 0f) return null;
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        if (angle < 0) angle += 360;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            if (angle >= start && angle < start + sweep) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            start += sweep;
        }
        return null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        if (set == null || total <= 0f) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mCircleBox.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        mRenderPaint.setStyle(Paint.Style.FILL);
        float start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * mMaxAngle;
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, start, sweep, true, mRenderPaint);
            start += sweep;
        }
        if (mDrawHole) {
            mRenderPaint.setColor(mHoleColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            canvas.drawText(mCenterText.toString(), getWidth() / 2f, getHeight() / 2f, mInfoPaint);
        }
    }
}
