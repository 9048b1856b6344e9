/*
 * Keeps a view shifted by a chosen offset from where layout placed it, and reapplies that offset
 * after each layout.
 */
package app.coordinator;

import androidx.core.view.ViewCompat;

import android.view.View;

public class ViewOffsetHelper {
    public int layoutLeft;
    public int layoutTop;
    public int offsetLeft;
    public int offsetTop;
    public final View view;

    public ViewOffsetHelper(View view2) {
        this.view = view2;
    }

    public void onViewLayout() {
        this.layoutTop = this.view.getTop();
        this.layoutLeft = this.view.getLeft();
        applyOffsets();
    }

    /**
     * Moves the view by the difference between the wanted offset and its current shift. Example:
     * with a layoutTop of 100, a top of 110 and an offsetTop of 25, it moves by 15, to 125.
     */
    public final void applyOffsets() {
        ViewCompat.offsetTopAndBottom(this.view, (this.offsetTop - (this.view.getTop() - this.layoutTop)));
        ViewCompat.offsetLeftAndRight(this.view, (this.offsetLeft - (this.view.getLeft() - this.layoutLeft)));
    }

    /**
     * Returns false and does nothing when the offset is unchanged.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (this.offsetTop == offset) {
            return false;
        }
        this.offsetTop = offset;
        applyOffsets();
        return true;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (this.offsetLeft == offset) {
            return false;
        }
        this.offsetLeft = offset;
        applyOffsets();
        return true;
    }

    public int getTopAndBottomOffset() {
        return this.offsetTop;
    }
}
