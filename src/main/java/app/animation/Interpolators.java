package app.animation;

import S.c_2;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Each interpolator is created once at class load and shared by every caller.
 */
public abstract class Interpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator anticipateInterpolator = new S.b_2();
    public static final TimeInterpolator overshootInterpolator = new S.a_2();
    public static final TimeInterpolator bounceInterpolator = new c_2();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
