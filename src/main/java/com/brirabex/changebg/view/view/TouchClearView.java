package com.brirabex.changebg.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that draws its bitmap with a scale and a translation only, so a bitmap point is
 * (view point - getTransForm()) / getCurrentZoom(). Two fingers zoom around their middle and pan.
 */
public class TouchClearView extends ImageView {
    /**
     * Zoom stays between 0.5 and 8 view pixels per bitmap pixel.
     */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 8f;

    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The view starts at zoom 1 with no translation: one view pixel per bitmap pixel, with the
     * bitmap at the top-left corner.
     */
    private float zoom = 1f;
    private float transX;
    private float transY;
    /**
     * True while a two-finger gesture is zooming and panning.
     */
    private boolean pan;
    private float startZoom;
    private float startTransX;
    private float startTransY;
    private float startDistance;
    private float startMidX;
    private float startMidY;

    public TouchClearView(Context context) {
        super(context);
    }

    public TouchClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the scale the bitmap is drawn with.
     */
    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * Returns the translation the bitmap is drawn with, in view pixels.
     */
    public PointF getTransForm() {
        return new PointF(transX, transY);
    }

    /**
     * Sets whether a two-finger zoom and pan is in progress; false ends it.
     */
    public void setPan(boolean pan) {
        this.pan = pan;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any gesture left over from before.
                pan = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startGesture(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (!pan) {
                        startGesture(event);
                    } else {
                        updateGesture(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture. The next two-finger move starts again from
                // the current zoom and translation, so nothing jumps.
                pan = false;
                break;
        }
        // All touches are consumed, including one-finger ones, though only two fingers change the
        // view.
        return true;
    }

    private void startGesture(MotionEvent event) {
        pan = true;
        startZoom = zoom;
        startTransX = transX;
        startTransY = transY;
        // The distance is floored at 1 pixel so updateGesture never divides by 0.
        startDistance = Math.max(distance(event), 1f);
        startMidX = (event.getX(0) + event.getX(1)) / 2f;
        startMidY = (event.getY(0) + event.getY(1)) / 2f;
    }

    // Keeps the bitmap point that was under the fingers' first middle under their current middle.
    private void updateGesture(MotionEvent event) {
        float newZoom = startZoom * distance(event) / startDistance;
        // Zoom is clamped before the translation is worked out, so the anchor still holds at a
        // limit.
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        // The anchor in bitmap pixels comes from the values at gesture start. Example: zoom 2,
        // translation (100, 0) and middle (300, 200) give point (100, 100). At zoom 4 with the
        // middle unmoved, the translation becomes (-100, -200).
        float bitmapX = (startMidX - startTransX) / startZoom;
        float bitmapY = (startMidY - startTransY) / startZoom;
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        zoom = newZoom;
        transX = midX - bitmapX * newZoom;
        transY = midY - bitmapY * newZoom;
        invalidate();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable is drawn; other drawables show nothing.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The ImageView scale type and image matrix are not used here. Only zoom and the
        // translation place the bitmap, which keeps getTransForm exact.
        drawMatrix.setScale(zoom, zoom);
        drawMatrix.postTranslate(transX, transY);
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
    }
}
