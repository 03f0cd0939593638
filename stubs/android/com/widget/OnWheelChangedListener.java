// Small stand-in for the wheel widget's OnWheelChangedListener, written from the app's callers.
package com.widget;

/** Told each time the current item of a WheelView changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
