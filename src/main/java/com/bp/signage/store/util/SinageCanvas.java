/*
 * Custom view that draws a fixed swatch at pixel coordinates, not scaled to the view size: a black
 * 50 by 50 square from (30,30) to (80,80), holding a yellow upper panel and a cyan lower panel
 * that meet at y=60.
 */
package com.bp.signage.store.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SinageCanvas extends View {
    /**
     * A single Paint is reused for every draw and is given its color just before each rectangle.
     */
    Paint paint = new Paint( );
    public SinageCanvas(Context context) {
        super(context);
    }

    public SinageCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinageCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SinageCanvas(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        // The order matters: the black square is drawn first and the inset rectangles cover it,
        // leaving a 3 pixel black edge, for example left edge 33 minus 30.
        canvas.drawRect(30, 30, 80, 80, paint);

        paint.setStrokeWidth(0);
        paint.setColor(Color.CYAN);
        canvas.drawRect(33, 60, 77, 77, paint);


        paint.setColor(Color.YELLOW);
        canvas.drawRect(33, 33, 77, 60, paint);
    }

}
