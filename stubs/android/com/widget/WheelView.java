// Small stand-in for the wheel widget's WheelView, written from the app's callers.
// It draws the adapter's item views in rows around the current item, which sits between two
// lines in the middle. A vertical drag moves one item per item height; a cyclic wheel wraps.
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelView extends ViewGroup {
    /** Rows shown above and below the current item. */
    private static final int SIDE_ROWS = 2;

    private WheelViewAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    /** Recycled item views, one per drawn row (one extra row each side shows while dragging). */
    private final View[] mItemViews = new View[2 * SIDE_ROWS + 3];
    private int mItemHeight;
    /** Drag distance not yet turned into item steps. */
    private float mScrollOffset;
    private float mLastY;
    private final Paint mLinePaint = new Paint();
    private final float mDensity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(mDensity);
        setWillNotDraw(false);
    }

    /** Sets the items; the current index is clamped to the new item count. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // The recycled views belong to the old adapter.
        Arrays.fill(mItemViews, null);
        int count = getItemsCount();
        int clamped = Math.max(0, Math.min(mCurrentItem, count - 1));
        if (count > 0) {
            changeCurrentItem(clamped);
        } else {
            mCurrentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** Wraps index on a cyclic wheel, clamps it otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        changeCurrentItem(index);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        if (old == index) {
            return;
        }
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** The adapter's view for an item, recycled per slot; it gets layout params, which a measured TextView needs to take new text. */
    private View itemView(int index, int slot) {
        View item = mAdapter.getItem(index, mItemViews[slot], this);
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mItemViews[slot] = item;
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        mItemHeight = (int) (36 * mDensity);
        if (getItemsCount() > 0) {
            View probe = itemView(0, 0);
            probe.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = probe.getMeasuredWidth();
            mItemHeight = Math.max(mItemHeight, probe.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * (2 * SIDE_ROWS + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The item views are drawn in onDraw, not added as children.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerTop = (getHeight() - mItemHeight) / 2f;
        int rows = SIDE_ROWS + 1;
        for (int row = -rows; row <= rows; row++) {
            int index = mCurrentItem + row;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            int slot = row + rows;
            View item = itemView(index, slot);
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, mItemHeight);
            canvas.save();
            canvas.translate(getPaddingLeft(), centerTop + row * mItemHeight + mScrollOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float half = mItemHeight / 2f;
                // Dragging down brings the previous item to the middle, dragging up the next one.
                while (mScrollOffset > half && (mCyclic || mCurrentItem > 0)) {
                    mScrollOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mScrollOffset < -half && (mCyclic || mCurrentItem < getItemsCount() - 1)) {
                    mScrollOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                // The ends of a wheel that is not cyclic stop the drag at half an item.
                mScrollOffset = Math.max(-half, Math.min(mScrollOffset, half));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
