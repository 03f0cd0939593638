// Small stand-in for MPAndroidChart 2.2's ILineDataSet, written from the app's callers.
// It holds what LineChart reads to draw a data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    /** Null for a solid line. */
    DashPathEffect getDashPathEffect();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHole();

    boolean isDrawFilled();

    int getFillColor();

    /** Null unless set; the fill color is used then. */
    Drawable getFillDrawable();
}
