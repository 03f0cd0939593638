// Small stand-in for MPAndroidChart 2.2's LineChart, written from the app's callers.
// It draws the data sets as lines (with their circles and fill) against the left axis range,
// the x labels under them, and a "no data" text until data is set.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws only the x axis line, its labels, the description and the data lines in this stub; no
 * y-axis labels, grid lines, grid background, right axis or legend are drawn, whatever their
 * settings, unlike MPAndroidChart, whose chart draws all of these by default.
 */
public class LineChart extends View {
    private static final String NO_DATA_TEXT = "No chart data.";

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private String mNoDataTextDescription;
    // Touch gestures are not implemented by this stand-in; these are stored only.
    private boolean mDrawGridBackground = true, mTouchEnabled = true, mDragEnabled = true,
            mScaleEnabled = true, mPinchZoom = false;
    /** Share of each data set drawn, raised from 0 to 1 by animateX. */
    private float mPhaseX = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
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

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** Reveals the data sets from left to right over durationMillis. */
    public void animateX(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing.getValue(input);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10 * mDensity;
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null) {
            mPaint.setColor(Color.GRAY);
            float y = getHeight() / 2f;
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, y, mPaint);
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y + textSize * 1.5f, mPaint);
            }
            return;
        }

        // The x slots are the labels, widened to any entry beyond them.
        List<String> xVals = mData.getXVals();
        List<ILineDataSet> dataSets = mData.getDataSets();
        int count = xVals == null ? 0 : xVals.size();
        float dataMin = Float.POSITIVE_INFINITY, dataMax = Float.NEGATIVE_INFINITY;
        for (ILineDataSet set : dataSets) {
            for (Entry e : set.getEntries()) {
                count = Math.max(count, e.getXIndex() + 1);
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
            }
        }
        float min = Float.isNaN(mAxisLeft.getAxisMinValue()) ? dataMin : mAxisLeft.getAxisMinValue();
        float max = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? dataMax : mAxisLeft.getAxisMaxValue();
        if (!(max > min)) {
            max = min + 1;
        }

        float pad = 16 * mDensity;
        float left = pad, right = getWidth() - pad, top = pad;
        float bottom = getHeight() - pad - textSize * 1.5f;
        float stepX = count > 1 ? (right - left) / (count - 1) : 0;
        float firstX = count > 1 ? left : (left + right) / 2;

        // x axis line and labels; labels are skipped to keep the requested gap between them
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mPaint.setColor(Color.DKGRAY);
        if (xVals != null && !xVals.isEmpty()) {
            float widest = 0;
            for (String label : xVals) {
                widest = Math.max(widest, mPaint.measureText(label));
            }
            float needed = widest + mXAxis.getSpaceBetweenLabels() * mPaint.measureText("0");
            int labelStep = stepX > 0 ? Math.max(1, (int) Math.ceil(needed / stepX)) : 1;
            for (int i = 0; i < xVals.size(); i += labelStep) {
                canvas.drawText(xVals.get(i), firstX + i * stepX, bottom + textSize * 1.3f, mPaint);
            }
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, right, getHeight() - textSize / 2, mPaint);
        }

        for (ILineDataSet set : dataSets) {
            List<Entry> entries = set.getEntries();
            int drawn = (int) Math.ceil(entries.size() * mPhaseX);
            if (drawn == 0) {
                continue;
            }
            float[] pts = new float[drawn * 2];
            mPath.reset();
            for (int i = 0; i < drawn; i++) {
                Entry e = entries.get(i);
                pts[2 * i] = firstX + e.getXIndex() * stepX;
                pts[2 * i + 1] = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
                if (i == 0) {
                    mPath.moveTo(pts[0], pts[1]);
                } else {
                    mPath.lineTo(pts[2 * i], pts[2 * i + 1]);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(mPath);
                fill.lineTo(pts[2 * drawn - 2], bottom);
                fill.lineTo(pts[0], bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(85);
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);

            mPaint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * mDensity;
            for (int i = 0; i < drawn; i++) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, mPaint);
                if (set.isDrawCircleHole()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius / 2, mPaint);
                }
            }
        }
    }
}
