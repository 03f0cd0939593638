// Small stand-in for MPAndroidChart 2.2's Utils, written from the app's callers.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
