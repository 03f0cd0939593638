// Small stand-in for MPAndroidChart 2.2's LineDataSet, written from the app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stores each style value the app sets on a line series and returns it unchanged through the
 * ILineDataSet getters that LineChart reads.
 */
public class LineDataSet implements ILineDataSet {
    private List<Entry> mEntries;
    private String mLabel;
    private int mColor = Color.DKGRAY;
    private float mLineWidth = 1f;
    private DashPathEffect mDashPathEffect;
    private DashPathEffect mHighlightDashPathEffect;
    private int mCircleColor = Color.DKGRAY;
    private float mCircleRadius = 3f;
    private boolean mDrawCircleHole = true;
    private float mValueTextSize = 9f;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.DKGRAY;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals;
        mLabel = label;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** Stored only: this subset draws no highlight. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /**
     * Stored as given, unlike MPAndroidChart, which clamps the width to 0.2 through 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircleHole(boolean draw) {
        mDrawCircleHole = draw;
    }

    /** Stored only: this subset draws no value labels. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public List<Entry> getEntries() {
        return mEntries;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    @Override
    public boolean isDrawCircleHole() {
        return mDrawCircleHole;
    }

    @Override
    public boolean isDrawFilled() {
        return mDrawFilled;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }
}
