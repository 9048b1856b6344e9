/*
 * Turns touch events into left and right swipe callbacks by passing every event to a
 * GestureDetector whose handler judges each fling. Subclasses implement the two swipe methods.
 * They may also override onLongPress2, which the handler calls on a long press.
 */
package app.net;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeListener() {
        gestureDetector=new GestureDetector(new GestureHandler());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        private static final int THRESHOLD_X = 100;
        private static final int THRESHOLD_Y = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                // Null events count as no swipe. Any exception is logged and reported as an
                // unhandled fling.
                if (e1 != null && e2 != null) {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();

                    // A fling counts only if it is mostly horizontal, travels more than 100 px and
                    // moves faster than 100 px/s. For example, going from x=50 to x=300 while y
                    // moves 30, with velocityX 800, calls onSwipeRight and consumes the fling.
                    if ((Math.abs(diffX) > Math.abs(diffY)) &&
                            (Math.abs(diffX) > THRESHOLD_X) &&
                            (Math.abs(velocityX) > THRESHOLD_Y)) {

                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }

            } catch (Exception exception) {
                Log.d("OnSwipeTouchListener", "onFling", exception);
            }

            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            onLongPress2(e);
        }

    }

    public void onLongPress2(MotionEvent e)
    {

    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

}
