package com.ixvatix.shareprofit.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 pattern lock. The points are '1' to '9', row by row, on a square grid centred in the view.
 * A drawing connects each point once, in order, and ends when the finger lifts. Its key is the
 * points in order. With a key set, the drawing succeeds when it equals the key; without one, when
 * it has at least limitNum points. The listener gets the result and the drawn key, then the view
 * clears for the next drawing (a failed one shows in red for a moment first).
 */
public class GestureLockView extends View {
    private static final int COLOR_NORMAL = 0xFF9E9E9E;
    private static final int COLOR_SELECTED = 0xFF3D9BE9;
    private static final int COLOR_ERROR = 0xFFFF2525;

    private String mKey;
    private int mLimitNum;
    private OnGestureFinishListener mOnGestureFinishListener;

    /** Indexes 0..8 of the connected points, in order. */
    private ArrayList<Integer> mSelected = new ArrayList<Integer>();
    private boolean mError;
    private boolean mDrawing;
    private float mTouchX, mTouchY;
    private float mLeft, mTop, mCell;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setLimitNum(int limitNum) {
        mLimitNum = limitNum;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        mOnGestureFinishListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        mCell = side / 3;
        mLeft = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        mTop = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
    }

    private float centerX(int point) {
        return mLeft + mCell * (point % 3 + 0.5f);
    }

    private float centerY(int point) {
        return mTop + mCell * (point / 3 + 0.5f);
    }

    /** Connects the point under (x, y), and a skipped point halfway from the last one. */
    private void connectAt(float x, float y) {
        float radius = mCell * 0.3f;
        for (int p = 0; p < 9; p++) {
            float dx = x - centerX(p), dy = y - centerY(p);
            if (dx * dx + dy * dy <= radius * radius && !mSelected.contains(p)) {
                if (!mSelected.isEmpty()) {
                    int last = mSelected.get(mSelected.size() - 1);
                    int middle = (last + p) / 2;
                    if ((last % 3 + p % 3) % 2 == 0 && (last / 3 + p / 3) % 2 == 0 && !mSelected.contains(middle)) {
                        mSelected.add(middle);
                    }
                }
                mSelected.add(p);
                return;
            }
        }
    }

    private void clear() {
        mSelected.clear();
        mError = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mClearRunnable);
                clear();
                mDrawing = true;
                connectAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    connectAt(mTouchX, mTouchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    mDrawing = false;
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                clear();
                break;
        }
        invalidate();
        return true;
    }

    /** Reports the drawing; a touch that connected no point is ignored. */
    private void finishDrawing() {
        if (mSelected.isEmpty()) {
            return;
        }
        StringBuilder drawn = new StringBuilder();
        for (int p : mSelected) {
            drawn.append((char) ('1' + p));
        }
        String key = drawn.toString();
        boolean success = TextUtils.isEmpty(mKey) ? key.length() >= mLimitNum : mKey.equals(key);
        if (success) {
            clear();
        } else {
            mError = true;
            postDelayed(mClearRunnable, 500);
        }
        if (mOnGestureFinishListener != null) {
            mOnGestureFinishListener.OnGestureFinish(success, key);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = mError ? COLOR_ERROR : COLOR_SELECTED;
        float radius = mCell * 0.3f;
        mPaint.setStrokeWidth(mCell * 0.03f);
        for (int p = 0; p < 9; p++) {
            boolean selected = mSelected.contains(p);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(selected ? color : COLOR_NORMAL);
            canvas.drawCircle(centerX(p), centerY(p), radius, mPaint);
            if (selected) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(p), centerY(p), radius / 3, mPaint);
            }
        }
        mPaint.setColor(color);
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1), to = mSelected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
    }

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success, String key);
    }
}
