// Small stand-in for MPAndroidChart 2.2's YAxis, written from the app's callers.
package com.github.mikephil.charting.components;

public class YAxis {
    /** NaN until set; LineChart then uses the data's own range. */
    private float mMin = Float.NaN, mMax = Float.NaN;
    private float[] mGridDash;
    private boolean mDrawZeroLine = true;
    private boolean mLimitLinesBehindData = false;
    private boolean mEnabled = true;

    /** This subset cannot add limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    public void setAxisMaxValue(float max) {
        mMax = max;
    }

    public void setAxisMinValue(float min) {
        mMin = min;
    }

    public float getAxisMaxValue() {
        return mMax;
    }

    public float getAxisMinValue() {
        return mMin;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setDrawZeroLine(boolean draw) {
        mDrawZeroLine = draw;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        mLimitLinesBehindData = behind;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
