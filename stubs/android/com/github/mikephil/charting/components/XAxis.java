// Small stand-in for MPAndroidChart 2.2's XAxis, written from the app's callers.
package com.github.mikephil.charting.components;

public class XAxis {
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private int mSpaceBetweenLabels = 4;

    /** LineChart draws the labels under the chart. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** Minimum gap between two drawn labels, in characters; labels are skipped to keep it. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
