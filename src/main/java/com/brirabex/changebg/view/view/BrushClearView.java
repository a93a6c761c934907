package com.brirabex.changebg.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent view that draws the brush circle of the manual clear at (centerX, centerY - offset),
 * the place the brush erases; the caller sets the fields and invalidates.
 */
public class BrushClearView extends View {
    public float centerX;
    public float centerY;
    public float radius;
    public float offset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushClearView(Context context) {
        super(context);
        init();
    }

    public BrushClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is hidden while radius is not positive, as it is for a new view.
        if (radius <= 0) {
            return;
        }
        // With offset above 0, the circle stands that many view pixels above the touch point.
        canvas.drawCircle(centerX, centerY - offset, radius, paint);
    }
}
