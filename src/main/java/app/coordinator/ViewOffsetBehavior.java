/*
 * Lets a CoordinatorLayout child keep a top and a left offset across layouts. Each onLayoutChild
 * lays the child out, then has a ViewOffsetHelper record the new position and reapply the stored
 * offsets. Subclasses read and change the offset through that helper.
 */
package app.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
    public ViewOffsetHelper viewOffsetHelper;
    /**
     * Offsets requested before the helper exists; a nonzero value is applied on the next layout
     * and then cleared.
     */
    public int pendingLeftOffset = 0;
    public int pendingTopOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (this.viewOffsetHelper == null) {
            this.viewOffsetHelper = new ViewOffsetHelper(child);
        }
        // Records where layout put the child and reapplies the kept offsets, which the fresh
        // layout has just reset.
        this.viewOffsetHelper.onViewLayout();
        if (this.pendingTopOffset != 0) {
            this.viewOffsetHelper.setTopAndBottomOffset(this.pendingTopOffset);
            this.pendingTopOffset = 0;
        }
        if (this.pendingLeftOffset != 0) {
            this.viewOffsetHelper.setLeftAndRightOffset(this.pendingLeftOffset);
            this.pendingLeftOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public int getTopAndBottomOffset() {
        if (this.viewOffsetHelper != null) {
            return this.viewOffsetHelper.getTopAndBottomOffset();
        }
        // Before the first layout there is no helper, so the offset reads as 0.
        return 0;
    }
}
