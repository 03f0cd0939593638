package com.ixvatix.shareprofit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Overlay with two progress indicators, each shown while its reference count is above 0.
 * The ProgressRef pair drives the full one: a centred ProgressBar over a translucent background
 * that takes the touches. The ProgressLayoutRef pair drives the lighter one: a small ProgressBar at
 * the bottom that lets the touches through. The counts never drop below 0, and the overlay is GONE
 * while both are 0.
 */
public class ProgressLayoutView extends FrameLayout {
    private int mProgressRef, mProgressLayoutRef;
    private FrameLayout mProgressCover;
    private ProgressBar mLayoutProgressBar;

    public ProgressLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mLayoutProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        mProgressCover = new FrameLayout(context);
        mProgressCover.setBackgroundColor(0x66000000);
        // Clickable, so the touches stop at the cover while it shows.
        mProgressCover.setClickable(true);
        mProgressCover.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mProgressCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void increaseProgressRef() {
        mProgressRef++;
        update();
    }

    public void decreaseProgressRef() {
        if (mProgressRef > 0) {
            mProgressRef--;
        }
        update();
    }

    public void increaseProgressLayoutRef() {
        mProgressLayoutRef++;
        update();
    }

    public void decreaseProgressLayoutRef() {
        if (mProgressLayoutRef > 0) {
            mProgressLayoutRef--;
        }
        update();
    }

    private void update() {
        mProgressCover.setVisibility(mProgressRef > 0 ? View.VISIBLE : View.GONE);
        mLayoutProgressBar.setVisibility(mProgressLayoutRef > 0 ? View.VISIBLE : View.GONE);
        setVisibility(mProgressRef > 0 || mProgressLayoutRef > 0 ? View.VISIBLE : View.GONE);
    }
}
