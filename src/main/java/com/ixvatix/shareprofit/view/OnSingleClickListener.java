/*
 * Accepts a click only if more than one second has passed since the last accepted one, and
 * forwards it to OnSingleClick.
 */
package com.ixvatix.shareprofit.view;

import android.view.View;

/**
 * 防止重复点击
 *
 */

public abstract class OnSingleClickListener implements View.OnClickListener {


    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater, so a click exactly 1000 ms later is dropped. lastClickTime
        // starts at 0, so the first click always passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            OnSingleClick(v);
        }
    }


    public abstract void OnSingleClick(View view);


}
