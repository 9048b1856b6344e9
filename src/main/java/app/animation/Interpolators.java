/*
 * Shares five ready-made TimeInterpolator instances as static constants, so animations can reuse
 * them instead of building new ones.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class Interpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Each field takes the curve of the class it is built from: anticipateInterpolator is
     * FastOutSlowIn, overshootInterpolator is FastOutLinearIn and bounceInterpolator is
     * LinearOutSlowIn.
     */
    public static final TimeInterpolator anticipateInterpolator = new FastOutSlowInInterpolator();
    public static final TimeInterpolator overshootInterpolator = new FastOutLinearInInterpolator();
    public static final TimeInterpolator bounceInterpolator = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
