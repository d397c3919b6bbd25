/*
 * Clips the image to a shape with a straight top and straight sides whose bottom edge is a
 * quadratic curve bulging downward. The path is rebuilt from the current width and height on every
 * draw. The constructor switches the view to a software layer before any drawing happens.
 */
package com.rennolia.cuttadon.view.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆弧形ImageView
 */


public class ArcRoundImageView extends AppCompatImageView {


    /**
     * 裁剪路径
     */
    private Path path;


    public ArcRoundImageView(Context context) {
        this(context, null);
    }

    public ArcRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        // Renders this view through an off-screen software layer, so the clip path set in onDraw
        // is applied by the software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(0, getHeight() - getHeight() / 4);
            // Example with height 400: the sides end at y=300 (400 - 100) and the control point
            // sits at y=422 (400 + 400/18 in integer math), so the curve's middle reaches about
            // y=361.
            path.quadTo(getWidth() / 2, getHeight() + getHeight() / 18, getWidth(), getHeight() - getHeight() / 4);
            path.lineTo(getWidth(), 0);
            path.close();
            // The clip must be set before the superclass draws, so the image is painted only
            // inside the path.
            canvas.clipPath(path);
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
