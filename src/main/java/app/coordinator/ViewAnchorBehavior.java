/*
 * Places a child directly below the first view it depends on and sizes it to fill the remaining
 * height of the parent; an overlap can pull it up over that view. Subclasses choose the dependency
 * and the overlap ratio, and setMaxOverlap sets the pixel ceiling. layoutChild records in
 * lastOffset the gap left between the bottom of the dependency and the top of the child. With no
 * dependency, layout falls back to the default of the parent and lastOffset is 0.
 */
package app.coordinator;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

public abstract class ViewAnchorBehavior extends ViewOffsetBehavior {
    public final Rect childBounds = new Rect();
    public int lastOffset = 0;
    public int maxOverlap;
    public final Rect resultBounds = new Rect();

    public ViewAnchorBehavior() {
    }

    public ViewAnchorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A gravity of 0 (none set) is replaced by a fixed default; any other value passes through
     * unchanged.
     */
    public static int resolveGravity(int gravity) {
        if (gravity == 0) {
            return 8388659;
        }
        return gravity;
    }

    /**
     * Multiplies the ratio by maxOverlap, cuts it to whole pixels and clamps it to 0..maxOverlap.
     * Example: a max of 40 and a ratio of 0.5 give 20, a ratio of 1.5 gives 40, and a negative
     * ratio gives 0. With a max of 0, the ratio is not asked for.
     */
    public final int getOverlapPixels(View dependency) {
        if (this.maxOverlap == 0) {
            return 0;
        }
        return androidx.core.math.MathUtils.clamp((int) (getOverlapRatio(dependency) * this.maxOverlap), 0, this.maxOverlap);
    }

    public abstract float getOverlapRatio(View view);

    public abstract View findFirstDependency(List list);

    public int getHeaderHeight(View appBar) {
        return appBar.getMeasuredHeight();
    }

    public final int getLastOffset() {
        return this.lastOffset;
    }

    public final void setMaxOverlap(int maxOverlap2) {
        this.maxOverlap = maxOverlap2;
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View dependency = findFirstDependency(parent.getDependencies(child));
        if (dependency != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect mTempRect1 = this.childBounds;
            // The area spans the padded width of the parent minus the margins, and starts at the
            // bottom of the dependency plus the top margin. Its height is the parent height less
            // the padding and margins.
            mTempRect1.set(parent.getPaddingLeft() + lp.leftMargin, (dependency.getBottom() + lp.topMargin), (parent.getWidth() - parent.getPaddingRight()) - lp.rightMargin, ((parent.getHeight() + dependency.getBottom()) - parent.getPaddingBottom()) - lp.bottomMargin);
            WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            // When only the parent fits system windows, the side insets are taken off so that the
            // child stays clear of them.
            if (parentInsets != null && ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
                mTempRect1.left += parentInsets.getSystemWindowInsetLeft();
                mTempRect1.right -= parentInsets.getSystemWindowInsetRight();
            }
            Rect mTempRect2 = this.resultBounds;
            // Places the measured child inside that area by its gravity and the layout direction.
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(), child.getMeasuredHeight(), mTempRect1, mTempRect2, layoutDirection);
            int overlap = getOverlapPixels(dependency);
            // The overlap moves the child up by that many pixels.
            child.layout(mTempRect2.left, mTempRect2.top - overlap, mTempRect2.right, mTempRect2.bottom - overlap);
            // Measured before the overlap shift. Example: top gravity and a top margin of 8 give
            // 8.
            this.lastOffset = mTempRect2.top - dependency.getBottom();
            return;
        }
        super.layoutChild(parent, child, layoutDirection);
        this.lastOffset = 0;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are measured here; any other height
        // returns false so the parent measures it in its default way.
        if (childLpHeight == -1 || childLpHeight == -2) {
            View dependency = findFirstDependency(parent.getDependencies(child));
            if (dependency != null) {
                // If the dependency fits system windows, the child is made to fit them as well and
                // a new layout is requested; returning true skips measuring on this pass.
                if (ViewCompat.getFitsSystemWindows(dependency) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A size of 0, such as from an unspecified spec, falls back to the current height
                // of the parent.
                if (availableHeight == 0) {
                    availableHeight = parent.getHeight();
                }
                // The height is the available height minus the dependency's height plus its header
                // height; with the default getHeaderHeight these two cancel out. The mode is
                // EXACTLY for MATCH_PARENT and AT_MOST for WRAP_CONTENT.
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec((availableHeight - dependency.getMeasuredHeight()) + getHeaderHeight(dependency), childLpHeight == -1 ? 1073741824 : Integer.MIN_VALUE), heightUsed);
                return true;
            }
        }
        return false;
    }
}
