/*
 * Shows one bitmap through a single matrix that maps bitmap pixels to view pixels, first fitted
 * and centred once both the bitmap and the view size are known. A touch whose first finger lands
 * on the bitmap claims the gesture. One finger shifts the matrix by each move's change. Two
 * fingers rebuild the matrix from a snapshot taken when the pair started, scaling and turning
 * about their first middle and following that middle. Drawing, hit-testing and the edit frame all
 * read the same matrix.
 */
package com.brirabex.changebg.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap over the views below it, first fitted and centred; one finger moves it, two
 * fingers scale and turn it. Touches outside the bitmap are left to the views below.
 */
public class EditOverlayView extends View {
    /**
     * Bitmap-to-view transform shared by drawing, hit-testing and both gestures.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Matrix as it stood when the two-finger gesture began; every two-finger move starts again
     * from it, so rounding errors do not add up.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * Set back to false only by setBitmap, so a new bitmap is fitted again while later size
     * changes keep the user's placement.
     */
    private boolean fitted;
    private boolean inEdit;
    private EditOverlayListener listener;
    private float lastX;
    private float lastY;
    /**
     * True while startMatrix and the start values below describe the current two-finger gesture.
     */
    private boolean twoFingers;
    private float startDistance;
    private float startAngle;
    private float startMidX;
    private float startMidY;

    public EditOverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Sets the bitmap to place; it is fitted and centred once the view has a size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitted = false;
        fitBitmap();
        invalidate();
    }

    /**
     * Shows or hides the frame around the bitmap.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Sets the listener told when a touch lands on the bitmap and when it ends.
     */
    public void setOperationListener(EditOverlayListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    private void fitBitmap() {
        // Without a size the fit waits; onSizeChanged or onDraw tries again.
        if (fitted || bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The smaller ratio keeps the whole bitmap inside: a 2000x1000 bitmap in a 1000x800 view
        // scales by min(0.5, 0.8) = 0.5 to 1000x500, then moves down (800 - 500) / 2 = 150 to sit
        // centred.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        fitted = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        fitBitmap();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] corners = {0, 0, bitmap.getWidth(), 0,
                    bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            // The corners go through the matrix, so the frame follows scaling and turning as well
            // as movement.
            matrix.mapPoints(corners);
            Path frame = new Path();
            frame.moveTo(corners[0], corners[1]);
            frame.lineTo(corners[2], corners[3]);
            frame.lineTo(corners[4], corners[5]);
            frame.lineTo(corners[6], corners[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the first finger gives up the whole gesture, so views below
                // receive it.
                if (!isOnBitmap(event.getX(), event.getY())) {
                    return false;
                }
                twoFingers = false;
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onSelected(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startTwoFingers(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (twoFingers) {
                        moveTwoFingers(event);
                    } else {
                        // After a finger lifts while two or more stay, twoFingers is false, so a
                        // fresh snapshot is taken here instead of jumping.
                        startTwoFingers(event);
                    }
                } else {
                    // lastX and lastY are updated after each shift, so every move adds only its
                    // own change.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The next move starts again from the fingers that stay down.
                twoFingers = false;
                if (event.getPointerCount() == 2) {
                    // The pointer count still includes the lifting finger, so with two counted the
                    // other index is the one that stays; its position becomes the base of the next
                    // one-finger move.
                    int stay = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(stay);
                    lastY = event.getY(stay);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twoFingers = false;
                if (listener != null) {
                    listener.onReleased(this);
                }
                break;
        }
        return true;
    }

    private boolean isOnBitmap(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, and that counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth()
                && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    private void startTwoFingers(MotionEvent event) {
        twoFingers = true;
        startMatrix.set(matrix);
        // At least one pixel, so moveTwoFingers never divides by zero when both fingers start at
        // the same point.
        startDistance = Math.max(distance(event), 1f);
        startAngle = angle(event);
        startMidX = (event.getX(0) + event.getX(1)) / 2f;
        startMidY = (event.getY(0) + event.getY(1)) / 2f;
    }

    // Scales and turns around the fingers' first middle, then follows the middle as it moves.
    private void moveTwoFingers(MotionEvent event) {
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        float scale = distance(event) / startDistance;
        matrix.set(startMatrix);
        // Scale and turn about the start middle first, then shift by how far the middle moved:
        // fingers going from 100 to 200 pixels apart while their middle moves 30 right double the
        // size about the old middle, then move everything 30 right.
        matrix.postScale(scale, scale, startMidX, startMidY);
        matrix.postRotate(angle(event) - startAngle, startMidX, startMidY);
        matrix.postTranslate(midX - startMidX, midY - startMidY);
        invalidate();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from finger 0 to finger 1; its change since startAngle is
        // the turn passed to postRotate.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }

    /**
     * Told when a touch lands on the bitmap and when that touch ends.
     */
    public interface EditOverlayListener {
        void onSelected(EditOverlayView view);

        void onReleased(EditOverlayView view);

        void onCleared();
    }
}
