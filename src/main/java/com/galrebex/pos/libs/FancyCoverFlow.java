/*
 * Gives each child of a Gallery its own transform when it is drawn. The nearer a child sits to the
 * middle, the closer its alpha, scale, tilt and colour saturation stay to normal. The setters only
 * store the values an item reaches one item-width from the centre. getChildStaticTransformation
 * reads them on every draw, so a change shows on the next redraw.
 */
package com.galrebex.pos.libs;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * A horizontal selector: the selected item is shown in full, the others are scaled down, faded,
 * desaturated and turned by how far they stand from the centre.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * 0 turns rotation off; any other value is the angle in degrees reached one item-width from
     * the centre.
     */
    private int maxRotation = 0;
    /**
     * Vertical pivot of the scaling, as a fraction of child height: 0 shrinks toward the top, 0.5
     * toward the middle and 1 toward the bottom.
     */
    private float scaleDownGravity = 0.5f;
    /**
     * These three defaults of 1 leave off-centre items unchanged until the setters are called.
     */
    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;

    public FancyCoverFlow(Context context) {
        super(context);
        // Without this, Gallery never calls getChildStaticTransformation for its children.
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, android.view.animation.Transformation t) {
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        // 0 for the centred item, 1 for an item a whole item-width or more away.
        float distance = child.getWidth() == 0 ? 0 : Math.min(1f, Math.abs(center - childCenter) / child.getWidth());
        // Items left of centre get +1 and the rest -1, so the two sides turn in opposite
        // directions.
        float offset = childCenter < center ? 1 : -1;

        t.clear();
        t.setTransformationType(android.view.animation.Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * distance);
        // Example: with unselectedScale 0.8 and a 100 px child 50 px off centre, distance is 0.5
        // and scale is 1 - 0.2 * 0.5 = 0.9.
        float scale = 1f - (1f - unselectedScale) * distance;
        t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
        if (maxRotation != 0) {
            // preRotate puts the turn before the scale already on the matrix, so the child is
            // turned about its centre and then scaled.
            t.getMatrix().preRotate(offset * maxRotation * distance, child.getWidth() / 2f, child.getHeight() / 2f);
        }

        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(1f - (1f - unselectedSaturation) * distance);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        // The saturation filter reaches the child through its hardware layer paint, which is set
        // again on every draw.
        child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        return true;
    }
}
