// Small stand-in for the wheel widget's adapter interface, written from the app's callers.
package com.widget;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the items a WheelView shows. */
public interface WheelViewAdapter {
    int getItemsCount();

    /** Returns the view for item index, reusing convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
