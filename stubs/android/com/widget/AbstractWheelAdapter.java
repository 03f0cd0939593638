// Small stand-in for the wheel widget's AbstractWheelAdapter, written from the app's callers.
package com.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    public AbstractWheelAdapter() {
    }

    @Override
    public abstract int getItemsCount();

    @Override
    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
