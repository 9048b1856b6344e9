package com.fenvavo.turfomania.librairiesperso;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * CoverFlow
 * Gallery that rotates and zooms its children to give a cover flow effect.
 * @see Gallery
 */
public class CoverFlow extends Gallery {

    /**
     * Caméra used for the coverflow.
     */
    private Camera mCamera = new Camera();

    /**
     * The maximum angle the child will be rotated by.
     */
    private int mMaxRotationAngle = 0;

    /**
     * The maximum zoom on the centre child.
     */
    private int mMaxZoom = -120;

    /**
     * The center of the coverflow;
     */
    private int mCoveflowCenter;

    /**
     * Coverflow
     * @param context Context
     * @param attrs   AttributeSet
     *
     * Constructors
     */
    public CoverFlow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Without this, Gallery never calls getChildStaticTransformation, so the children would
        // draw flat.
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    /**
     * getMaxRotationAngle
     * @return int  Max rotation angle
     *     setMaxRotationAngle
     * maxRotationAngle  Maximum rotation angle for side pictures of the cover flow
     */
    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    /**
     * getMaxZoom
     * @return int  Maximum zoom of the center picture
     *     setMaxZoom
     * maxZoom  Maximum zoom of the center picture
     */
    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * getCenterOfCoverflow
     * @return int  Center of the coverflow
     */
    private int getCenterOfCoverflow() {

        // This is the midpoint of the padded content area. For example, width 480 with padding 20
        // left and 40 right gives 420 / 2 + 20 = 230.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * getCenterOfView
     * @param view View
     * @return int     Center of the view
     */
    private static int getCenterOfView(View view) {

        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * getChildStaticTransformation
     * @param  child View
     * @param  t     Transformation
     * @return boolean
     * @see    android.widget.Gallery#getChildStaticTransformation(android.view.View, android.view.animation.Transformation)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        // The Transformation is reused from child to child, so any earlier matrix is reset before
        // building this one.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoveflowCenter) {
            transformImageBitmap(child, t, 0);
        } else {
            // The angle grows with the distance from the centre, measured in child widths. For
            // example, max 60, width 200 and offset 100 give 30. Children left of centre get a
            // positive angle.
            int rotationAngle = (int) ((float) (mCoveflowCenter - childCenter) / childWidth * mMaxRotationAngle);
            // Past one child width from the centre the angle would exceed the maximum, so it is
            // capped but keeps its sign.
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
            }
            transformImageBitmap(child, t, rotationAngle);
        }

        return true;
    }

    /**
     * onSizeChanged
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     * @see android.widget.Gallery#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Cached here because getChildStaticTransformation reads it for every child. It stays 0
        // until the first size change.
        mCoveflowCenter = getCenterOfCoverflow();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * transformImageBitmap
     * Transforms an bitmap flat to a bitmap with a coverflow effect.
     *
     * @param child         View
     * @param t             Transformation
     * @param rotationAngle int
     */
    private void transformImageBitmap(View child, Transformation t, int rotationAngle) {

        // Paired with restore below so that translations and rotations do not pile up across
        // children.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        mCamera.translate(0.0f, 0.0f, 100.0f);

        // As the angle of the view gets less, zoom in
        if (rotation < mMaxRotationAngle) {
            // With mMaxZoom -120 and rotation 0, the net depth is 100 - 120 = -20. At rotation 40
            // it is 100 - 60 = 40. With the default maximum angle of 0 this branch never runs.
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // These two translations move the pivot to the child's centre. They use layout-param
        // sizes, so those must hold pixel sizes for the rotation to stay centred.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();
    }
}
