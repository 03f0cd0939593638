// Small stand-in for MPAndroidChart 2.2's Entry, written from the app's callers.
package com.github.mikephil.charting.data;

/** One value of a data set, placed at the x label with the same index. */
public class Entry {
    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
