// Small working replacement for PhotoView: an ImageView that shows its photo fitted in the view,
// zooms it by pinch (and pans it when zoomed) while zoomable, and reports single taps on the photo.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    // Set at the end of the constructor: ImageView's constructor may call the overrides below first.
    private boolean ready;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private int touchSlop;
    private boolean zoomable = true;
    private OnPhotoTapListener photoTapListener;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean tapPossible;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every later setScaleType call is ignored, so the view stays on MATRIX; the library's
        // PhotoView instead accepts other scale types for fitting the photo.
        super.setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        // Only a pinch zooms here, and a double tap does nothing, while the library's PhotoView
        // zooms in by steps on a double tap.
        scaleDetector.setQuickScaleEnabled(false);
        ready = true;
        resetZoom();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            resetZoom();
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** The scale type is fixed: the photo is fitted in the view and zoomed from there. */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (ready) {
            resetZoom();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (ready) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                tapPossible = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                tapPossible = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on with the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    tapPossible = false;
                }
                if (zoomable && event.getPointerCount() == 1 && !scaleDetector.isInProgress()
                        && getZoom() > 1f) {
                    // Panning stops when the finger lifts; the library's PhotoView also flings the
                    // zoomed photo.
                    zoomMatrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (tapPossible) {
                    // The tap is reported at once on finger up; the library waits until a double
                    // tap is ruled out before it calls onPhotoTap.
                    reportTap(x, y);
                }
                tapPossible = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tapPossible = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void reportTap(float x, float y) {
        RectF photo = getDisplayRect();
        float px = x - getPaddingLeft();
        float py = y - getPaddingTop();
        // A tap outside the photo is dropped; the library can report it to an
        // OnOutsidePhotoTapListener, which this stub lacks.
        if (photoTapListener != null && photo != null && photo.contains(px, py)) {
            photoTapListener.onPhotoTap(this, (px - photo.left) / photo.width(),
                    (py - photo.top) / photo.height());
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        zoomMatrix.postScale(target / zoom, target / zoom,
                focusX - getPaddingLeft(), focusY - getPaddingTop());
        applyMatrix();
    }

    private float getZoom() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetZoom() {
        Drawable drawable = getDrawable();
        int width = contentWidth();
        int height = contentHeight();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        zoomMatrix.reset();
        applyMatrix();
    }

    /** Keeps the zoomed photo over the view (centred where it is smaller) and shows it. */
    private void applyMatrix() {
        RectF photo = getDisplayRect();
        if (photo != null) {
            zoomMatrix.postTranslate(
                    shift(photo.left, photo.right, contentWidth()),
                    shift(photo.top, photo.bottom, contentHeight()));
        }
        setImageMatrix(getDrawMatrix());
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        return drawMatrix;
    }

    /** Where the photo is drawn, in the view's content coordinates; null without a photo or size. */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || contentWidth() <= 0 || contentHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
