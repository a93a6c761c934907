// Small working replacement for SimpleCropView: an ImageView that shows its bitmap fitted in the
// view with a crop frame over it, lets the user move and resize the frame, rotates the bitmap and
// crops it (rectangle or circle) and saves bitmaps as PNG. The frame is kept in the bitmap's own
// pixels, so it is known before the view is laid out.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, SQUARE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE,
        CIRCLE_SQUARE
    }

    public enum ShowMode {
        /**
         * SHOW_ON_TOUCH, which the library also offers for guides and handles, is absent here.
         */
        SHOW_ALWAYS, NOT_SHOW
    }

    public enum RotateDegrees {
        /**
         * Only quarter turns exist here; the library's enum also has 180 and 270 degree values in
         * each direction.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;

    // Set at the end of the constructor: ImageView's constructor may call the overrides below first.
    private boolean ready;
    private float density;
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX = 1;
    private int customRatioY = 1;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private int handleSizeDp = 8;
    private int handleColor = 0xFFFFFFFF;
    private int touchPaddingDp = 16;
    private int minFrameSizeDp = 50;
    private boolean cropEnabled = true;

    private Bitmap source;
    /** The crop frame, in the source bitmap's pixels. */
    private final RectF frame = new RectF();
    /** Maps source bitmap pixels to the view's content area. */
    private final Matrix imageToView = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int dragMode = DRAG_NONE;
    private float downX;
    private float downY;
    private final RectF downFrame = new RectF();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        density = context.getResources().getDisplayMetrics().density;
        ready = true;
        onImageChanged();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** Selects CropMode.CUSTOM with the frame ratio ratioX:ratioY. */
    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setHandleSizeInDp(int sizeDp) {
        handleSizeDp = sizeDp;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setTouchPaddingInDp(int paddingDp) {
        touchPaddingDp = paddingDp;
    }

    public void setMinFrameSizeInDp(int sizeDp) {
        minFrameSizeDp = sizeDp;
    }

    /** Without crop the frame is neither drawn nor moved; startCrop still uses it. */
    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    /** Turns the source bitmap by 90 degrees and resets the frame for the current mode. */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Bitmap bitmap = softwareSource();
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees.value);
        // The rotated copy replaces the bitmap and resets the frame at once. The library instead
        // keeps the bitmap, turns the shown image with an animation and applies the angle when it
        // crops.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                rotation, true));
    }

    /**
     * Crops the source bitmap to the frame and hands the result to cropCallback on the main thread.
     * With a saveCallback the result is also saved as PNG to saveUri.
     */
    public void startCrop(Uri saveUri, final CropCallback cropCallback, SaveCallback saveCallback) {
        final Bitmap cropped;
        try {
            // Cropping, and the save below, run on the calling thread before startCrop returns.
            // The library does this work on a background thread and only posts the callbacks to
            // the main one.
            cropped = crop();
        } catch (final RuntimeException e) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    cropCallback.onError(e);
                }
            });
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                cropCallback.onSuccess(cropped);
            }
        });
        if (saveCallback != null) {
            save(cropped).execute(saveUri, saveCallback);
        }
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    /** Writes a bitmap as PNG to a file Uri. */
    public static class SaveRequest {

        private final Bitmap bitmap;

        SaveRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Writes to uri.getPath(); the outcome goes to callback on the main thread. */
        public void execute(final Uri uri, final SaveCallback callback) {
            Throwable error = null;
            // Only file Uris work, since the path is opened directly; the library writes through
            // the content resolver, so content Uris work there too.
            try (OutputStream out = new FileOutputStream(uri.getPath())) {
                // Format and quality are fixed at PNG and 100; the library lets them be changed
                // with setCompressFormat and setCompressQuality.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Could not encode the bitmap as PNG");
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final Throwable failure = error;
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    if (failure == null) {
                        callback.onSuccess(uri);
                    } else {
                        callback.onError(failure);
                    }
                }
            });
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Fixed: the bitmap is always fitted in the view.
    }

    /** Glide's setImageBitmap ends here too; a bitmap drawable becomes the source to crop. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (ready) {
            onImageChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void onImageChanged() {
        Drawable drawable = getDrawable();
        source = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        resetFrame();
        updateMatrix();
    }

    /** For a ratio mode the largest frame of that ratio centred in the image, else the whole image. */
    private void resetFrame() {
        if (source == null) {
            frame.setEmpty();
        } else {
            float width = source.getWidth();
            float height = source.getHeight();
            float ratio = frameRatio();
            float frameWidth = width;
            float frameHeight = height;
            if (ratio > 0 && width / height > ratio) {
                frameWidth = height * ratio;
            } else if (ratio > 0) {
                frameHeight = width / ratio;
            }
            frame.set((width - frameWidth) / 2, (height - frameHeight) / 2,
                    (width + frameWidth) / 2, (height + frameHeight) / 2);
        }
        invalidate();
    }

    /** Width over height of the frame, or 0 for a free frame. */
    private float frameRatio() {
        switch (cropMode) {
            case FIT_IMAGE:
                return (float) source.getWidth() / source.getHeight();
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                return 1f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_16_9:
                return 16f / 9f;
            case RATIO_9_16:
                return 9f / 16f;
            case CUSTOM:
                return (float) customRatioX / customRatioY;
            default:
                return 0f;
        }
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        RectF content = new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        imageToView.reset();
        Matrix drawMatrix = new Matrix();
        if (source != null && content.width() > 0 && content.height() > 0) {
            imageToView.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    content, Matrix.ScaleToFit.CENTER);
            drawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()), content, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(drawMatrix);
        invalidate();
    }

    private boolean isLaidOutWithImage() {
        return source != null && getWidth() - getPaddingLeft() - getPaddingRight() > 0
                && getHeight() - getPaddingTop() - getPaddingBottom() > 0;
    }

    private boolean isCircle() {
        return cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropEnabled || !isLaidOutWithImage()) {
            return;
        }
        RectF image = new RectF(0, 0, source.getWidth(), source.getHeight());
        imageToView.mapRect(image);
        RectF box = new RectF(frame);
        imageToView.mapRect(box);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Dim the image outside the frame.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (isCircle()) {
            outside.addOval(box, Path.Direction.CW);
        } else {
            outside.addRect(box, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(outside, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(box, paint);
        if (isCircle()) {
            canvas.drawOval(box, paint);
        }
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStrokeWidth(density);
            paint.setColor(0xAAFFFFFF);
            for (int i = 1; i <= 2; i++) {
                float x = box.left + box.width() * i / 3;
                float y = box.top + box.height() * i / 3;
                canvas.drawLine(x, box.top, x, box.bottom, paint);
                canvas.drawLine(box.left, y, box.right, y, paint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            float radius = handleSizeDp * density;
            canvas.drawCircle(box.left, box.top, radius, paint);
            canvas.drawCircle(box.right, box.top, radius, paint);
            canvas.drawCircle(box.left, box.bottom, radius, paint);
            canvas.drawCircle(box.right, box.bottom, radius, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || !isLaidOutWithImage()) {
            return false;
        }
        float x = event.getX() - getPaddingLeft();
        float y = event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = findDragMode(x, y);
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                downX = x;
                downY = y;
                downFrame.set(frame);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    moveFrame((x - downX) / viewScale(), (y - downY) / viewScale());
                } else if (dragMode != DRAG_NONE) {
                    resizeFrame((x - downX) / viewScale(), (y - downY) / viewScale());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** A corner within the touch padding resizes, a touch inside the frame moves it. */
    private int findDragMode(float x, float y) {
        RectF box = new RectF(frame);
        imageToView.mapRect(box);
        float reach = Math.max(touchPaddingDp, handleSizeDp) * density;
        if (Math.hypot(x - box.left, y - box.top) <= reach) {
            return DRAG_LEFT_TOP;
        }
        if (Math.hypot(x - box.right, y - box.top) <= reach) {
            return DRAG_RIGHT_TOP;
        }
        if (Math.hypot(x - box.left, y - box.bottom) <= reach) {
            return DRAG_LEFT_BOTTOM;
        }
        if (Math.hypot(x - box.right, y - box.bottom) <= reach) {
            return DRAG_RIGHT_BOTTOM;
        }
        return box.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    /** View pixels per source pixel. */
    private float viewScale() {
        float[] values = new float[9];
        imageToView.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void moveFrame(float dx, float dy) {
        float left = clamp(downFrame.left + dx, 0, source.getWidth() - downFrame.width());
        float top = clamp(downFrame.top + dy, 0, source.getHeight() - downFrame.height());
        frame.set(left, top, left + downFrame.width(), top + downFrame.height());
    }

    /** Moves the dragged corner; the opposite corner stays, the ratio (if any) is kept. */
    private void resizeFrame(float dx, float dy) {
        boolean right = dragMode == DRAG_RIGHT_TOP || dragMode == DRAG_RIGHT_BOTTOM;
        boolean bottom = dragMode == DRAG_LEFT_BOTTOM || dragMode == DRAG_RIGHT_BOTTOM;
        float anchorX = right ? downFrame.left : downFrame.right;
        float anchorY = bottom ? downFrame.top : downFrame.bottom;
        float width = downFrame.width() + (right ? dx : -dx);
        float height = downFrame.height() + (bottom ? dy : -dy);
        float maxWidth = right ? source.getWidth() - anchorX : anchorX;
        float maxHeight = bottom ? source.getHeight() - anchorY : anchorY;
        float min = minFrameSizeDp * density / viewScale();
        float ratio = frameRatio();
        if (ratio > 0) {
            float most = Math.min(maxWidth, maxHeight * ratio);
            float least = Math.min(Math.max(min, min * ratio), most);
            width = clamp(Math.max(width, height * ratio), least, most);
            height = width / ratio;
        } else {
            width = clamp(width, Math.min(min, maxWidth), maxWidth);
            height = clamp(height, Math.min(min, maxHeight), maxHeight);
        }
        frame.set(right ? anchorX : anchorX - width, bottom ? anchorY : anchorY - height,
                right ? anchorX + width : anchorX, bottom ? anchorY + height : anchorY);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    /** The frame's pixels of the source; for CIRCLE, outside the inscribed circle is transparent. */
    private Bitmap crop() {
        if (source == null) {
            throw new IllegalStateException("No image to crop");
        }
        Bitmap bitmap = softwareSource();
        Rect area = new Rect();
        frame.round(area);
        if (area.isEmpty() || !area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            throw new IllegalStateException("Empty crop frame");
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(),
                area.height());
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(area.width() / 2f, area.height() / 2f,
                Math.min(area.width(), area.height()) / 2f, circlePaint);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, circlePaint);
        return circle;
    }

    /** Hardware bitmaps cannot be read pixel by pixel, so they are copied first. */
    private Bitmap softwareSource() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && source.getConfig() == Bitmap.Config.HARDWARE) {
            return source.copy(Bitmap.Config.ARGB_8888, false);
        }
        return source;
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
