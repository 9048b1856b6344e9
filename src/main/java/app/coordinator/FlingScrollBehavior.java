/*
 * Moves a child of a CoordinatorLayout up and down by dragging and flinging it, by changing the
 * top offset kept by ViewOffsetBehavior. onInterceptTouchEvent watches a gesture and takes it over
 * once the finger has moved past the touch slop. onTouchEvent then turns each move into dragBy,
 * and on release it hands the tracked velocity to fling. fling drives an OverScroller, and a
 * FlingRunnable applies its positions on each animation frame through scrollTo until
 * onFlingFinished is called. Both touch methods share the pointer, last-Y, dragging and
 * VelocityTracker fields, so a down event must come before any moves.
 */
package app.coordinator;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class FlingScrollBehavior extends ViewOffsetBehavior {
    /**
     * The frame callback of the running fling, kept so that a new fling can remove it before
     * posting its own.
     */
    public Runnable flingRunnable;
    /**
     * Created on the first fling and reused after that; FlingRunnable reads positions from this
     * same field on each frame.
     */
    public OverScroller scroller;
    public boolean dragging;
    /**
     * -1 means no pointer is being tracked; it is set on down and reset on up or cancel.
     */
    public int activePointerId = -1;
    public int lastTouchY;
    /**
     * -1 until the first touch event, when the scaled system touch slop is read in.
     */
    public int touchSlop = -1;
    public VelocityTracker velocityTracker;

    public FlingScrollBehavior() {
    }

    public FlingScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checked on down; if this returns false, no gesture is tracked for the child.
     */
    public abstract boolean canDragView(View view);

    /**
     * Used as the lower bound passed to scrollToOffset while dragging; the upper bound is 0.
     */
    public abstract int getMaxDragOffset(View view);

    /**
     * Negated to give the lowest offset a fling may reach; the highest is 0.
     */
    public abstract int getScrollRange(View view);

    /**
     * Base value from which dragBy subtracts the drag distance.
     */
    public abstract int getMaxOffsetLimit();

    /**
     * Called when a fling ends, or at once if the scroller reports nothing to animate.
     */
    public abstract void onFlingFinished(CoordinatorLayout layout, View child);

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        boolean shouldIntercept = false;
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Action 2 is a move. Once a drag is under way, each move is claimed at once, and this
        // early return also skips the velocity tracker.
        if (ev.getAction() == 2 && this.dragging) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case 0:
                // Each new gesture starts undragged. Tracking starts only if the child is
                // draggable and isPointInChildBounds accepts the down point.
                this.dragging = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    this.lastTouchY = y;
                    this.activePointerId = ev.getPointerId(0);
                    ensureVelocityTracker();
                }
                break;
            // Up (1) or cancel (3) ends the gesture: the drag state and pointer are cleared and
            // the tracker is recycled.
            case 1:
            case 3:
                this.dragging = false;
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 2:
                int activePointerId = this.activePointerId;
                if (activePointerId != -1) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        int y2 = (int) ev.getY(pointerIndex);
                        // The drag starts only after the pointer moves more than touchSlop from
                        // the down point. lastTouchY then moves to this point so that onTouchEvent
                        // measures deltas from here.
                        if (Math.abs(y2 - this.lastTouchY) > this.touchSlop) {
                            this.dragging = true;
                            this.lastTouchY = y2;
                            break;
                        }
                    }
                }
                break;
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        if (this.dragging) {
            shouldIntercept = true;
        }
        return shouldIntercept;
    }

    /**
     * The target offset is getMaxOffsetLimit() minus dy, not the current offset minus dy. Example:
     * a limit of 0 and a dy of 12 ask scrollToOffset for -12, bounded by minOffset and maxOffset.
     */
    public final int dragBy(CoordinatorLayout parent, View child, int dy, int minOffset, int maxOffset) {
        return scrollToOffset(parent, child, getMaxOffsetLimit() - dy, minOffset, maxOffset);
    }

    /**
     * Passes the widest int bounds so that only the limits of scrollToOffset itself apply; the
     * fling uses this because its scroller already bounds its positions.
     */
    public int scrollTo(CoordinatorLayout parent, View child, int desired) {
        return scrollToOffset(parent, child, desired, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Callers pass the view, the wanted offset, then a lower and an upper bound.
     */
    public abstract int scrollToOffset(CoordinatorLayout coordinatorLayout, View view, int i, int i2, int i3);

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case 0:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Returning false on a down outside the child, or when dragging is refused, tells
                // the parent this behavior wants none of the gesture.
                if (parent.isPointInChildBounds(child, x, y) && canDragView(child)) {
                    this.lastTouchY = y;
                    this.activePointerId = ev.getPointerId(0);
                    ensureVelocityTracker();
                    break;
                }
                return false;
            case 1:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(ev);
                    // Velocity is in pixels per second; the up event is added first so that the
                    // last motion counts.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    // The fling may run from minus the scroll range up to 0. After it, control
                    // falls into the cancel case, which clears the drag and recycles the tracker.
                    fling(parent, child, -getScrollRange(child), 0, this.velocityTracker.getYVelocity(this.activePointerId));
                }
            case 3:
                this.dragging = false;
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 2:
                int activePointerIndex = ev.findPointerIndex(this.activePointerId);
                // No down was tracked or the pointer is gone, so the move is refused.
                if (activePointerIndex == -1) {
                    return false;
                }
                int y2 = (int) ev.getY(activePointerIndex);
                // dy is positive when the finger moves up, since y shrinks upward.
                int dy = this.lastTouchY - y2;
                // The slop is taken off the first delta so that the view does not jump. Example: a
                // slop of 8, a lastTouchY of 100 and a y2 of 80 give a dy of 20, which is reduced
                // to 12.
                if (!this.dragging && Math.abs(dy) > this.touchSlop) {
                    this.dragging = true;
                    if (dy > 0) {
                        dy -= this.touchSlop;
                    } else {
                        dy += this.touchSlop;
                    }
                }
                if (this.dragging) {
                    this.lastTouchY = y2;
                    dragBy(parent, child, dy, getMaxDragOffset(child), 0);
                    break;
                }
                break;
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        // Any event that gets this far is consumed, including moves that have not yet passed the
        // slop.
        return true;
    }

    /**
     * Obtains a pooled VelocityTracker only if none is held; the up and cancel paths recycle it
     * and set the field back to null.
     */
    public final void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    public final boolean fling(CoordinatorLayout parent, View layout, int minOffset, int maxOffset, float velocityY) {
        // Removes any pending frame of an earlier fling so that only one runnable drives the
        // scroller.
        if (this.flingRunnable != null) {
            layout.removeCallbacks(this.flingRunnable);
            this.flingRunnable = null;
        }
        if (this.scroller == null) {
            this.scroller = new OverScroller(layout.getContext());
        }
        // The fling runs in offset space: it starts at the current top offset, moves only on y,
        // and is clamped between minOffset and maxOffset.
        this.scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        // True means the animation has more frames, so a FlingRunnable is posted for the next one.
        // Otherwise the fling is reported finished and false is returned.
        if (this.scroller.computeScrollOffset()) {
            this.flingRunnable = new FlingRunnable(parent, layout);
            ViewCompat.postOnAnimation(layout, this.flingRunnable);
            return true;
        }
        onFlingFinished(parent, layout);
        return false;
    }

    /**
     * On each animation frame, applies the next y of the scroller as the offset and reposts itself
     * until the scroller finishes, then calls onFlingFinished once. It does nothing if the
     * scroller field is null.
     */
    public class FlingRunnable implements Runnable {
        public final CoordinatorLayout parent;
        public final View target;

        public FlingRunnable(CoordinatorLayout parent2, View layout) {
            this.parent = parent2;
            this.target = layout;
        }

        @Override
        public void run() {
            if (this.target != null && FlingScrollBehavior.this.scroller != null) {
                if (FlingScrollBehavior.this.scroller.computeScrollOffset()) {
                    FlingScrollBehavior.this.scrollTo(this.parent, this.target, FlingScrollBehavior.this.scroller.getCurrY());
                    ViewCompat.postOnAnimation(this.target, this);
                    return;
                }
                FlingScrollBehavior.this.onFlingFinished(this.parent, this.target);
            }
        }
    }
}
