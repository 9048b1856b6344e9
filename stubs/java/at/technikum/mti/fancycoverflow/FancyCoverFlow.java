// Stand-in for FancyCoverFlow 1.1.x (at.technikum.mti.fancycoverflow, not served here): a Gallery that turns
// and shrinks the items away from the centre. Only the members the app calls; saturation is kept, not drawn.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private final Camera camera = new Camera();
    private int maxRotation = 75;
    private float unselectedSaturation = 0.0f;
    private float unselectedScale = 0.75f;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        // Nothing in this class reads the stored saturation, so unselected items keep their full
        // colour here. In the FancyCoverFlow library, unselected items are drawn at this
        // saturation, and 0 shows them in grey.
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // ACTION_DISTANCE_AUTO: the effects are full once the item's centre leaves the view
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2 : actionDistance;
        float effects = Math.max(-1f, Math.min(1f, (childCenter - center) / (float) Math.max(1, distance)));

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        int w = child.getWidth();
        int h = child.getHeight();
        camera.save();
        camera.rotateY(-maxRotation * effects);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-w / 2f, -h / 2f);
        matrix.postTranslate(w / 2f, h / 2f);
        float zoom = 1 - (1 - unselectedScale) * Math.abs(effects);
        matrix.postScale(zoom, zoom, w / 2f, h * scaleDownGravity);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
