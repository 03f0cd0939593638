// Small stand-in for MPAndroidChart 2.2's Legend, written from the app's callers.
package com.github.mikephil.charting.components;

public class Legend {
    private LegendForm mForm = LegendForm.LINE;

    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }
}
