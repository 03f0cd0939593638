// Small stand-in for MPAndroidChart 2.2's Easing, written from the app's callers.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart;

        /** Maps the elapsed fraction t (0..1) to the animation phase. */
        public float getValue(float t) {
            t *= 2f;
            if (t < 1f) {
                return 0.5f * t * t * t * t;
            }
            t -= 2f;
            return -0.5f * (t * t * t * t - 2f);
        }
    }
}
