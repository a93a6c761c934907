/*
 * Lets the user erase parts of a photo with a finger brush and saves the result with the erased
 * areas transparent. loadPhoto decodes and orients the photo, createFittedBitmap shrinks it to the
 * screen, and setupBitmaps makes a base copy plus the displayed clearBitmap that strokes punch
 * holes into. Each stroke is mapped from view to bitmap coordinates through TouchClearView's zoom
 * and pan, drawn live, and kept in an undo list of at most ten strokes; when it overflows, the
 * oldest stroke is painted into baseBitmap. redrawCanvas rebuilds the display from baseBitmap plus
 * that list, and saving goes through the presenter, which runs ClearTask to build a full-size
 * result bitmap off the main thread.
 */
package com.brirabex.changebg.ui.editClear;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.ExifOrientation;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.util.ViewUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.view.BrushClearView;
import com.brirabex.changebg.view.view.TouchClearView;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Vector;

public class EditClearActivity extends BaseActivity implements EditClearView {
    @BindView(R.id.brushClearView)
    BrushClearView mBrushClearView;

    @BindView(R.id.rl_image_view_container)
    RelativeLayout rlImageViewContainer;

    @BindView(R.id.sbSizeBrush)
    SeekBar mSbSize;

    @BindView(R.id.sbOffset)
    SeekBar mSbOffset;

    @BindView(R.id.llUndo)
    LinearLayout mLlUndo;

    @BindView(R.id.llRedo)
    LinearLayout mLlRedo;

    @BindView(R.id.tvClearManual)
    TextView mTvClearManual;

    @BindView(R.id.touchClearView)
    TouchClearView mTouchClearView;

    /**
     * Bitmap shown in TouchClearView; strokes set its pixels transparent as the finger moves, and
     * redrawCanvas rebuilds it from baseBitmap and the undo list.
     */
    private Bitmap clearBitmap;
    private Path currentPath;
    /**
     * Mutable copy of the fitted photo that holds only the strokes that have dropped out of the
     * undo history; every redrawCanvas rebuild starts from it.
     */
    private Bitmap baseBitmap;
    private Canvas clearCanvas;
    /**
     * Stroke width in bitmap pixels, fixed at the start of each stroke as brushSize divided by the
     * current zoom.
     */
    private int brushWidth;
    /**
     * 0 when idle, 1 while a one-finger stroke is being drawn, 2 while TouchClearView handles a
     * multi-finger gesture.
     */
    private int touchState;
    /**
     * Move events seen in the current stroke, capped at 20; reaching 20 sets moveLimitReached,
     * after which extra fingers no longer switch to zoom and pan.
     */
    private int moveCount;
    /**
     * Vertical distance in screen pixels between the finger and the point actually erased, set by
     * the offset seek bar.
     */
    private int offsetY;
    private float brushSize;
    private boolean moveLimitReached;
    /**
     * Set once any moved-to point of the current stroke has the brush overlapping the bitmap;
     * strokes without it are discarded on release.
     */
    private boolean strokeInBounds;
    private Point screenSize;
    private ArrayList<Path> redoPaths;
    /**
     * undoPaths and strokeWidths are parallel, so entry i of each describes the same stroke;
     * redoPaths and redoStrokeWidths keep the same pairing.
     */
    private ArrayList<Path> undoPaths;
    private Vector<Integer> redoStrokeWidths;
    private Vector<Integer> strokeWidths;
    private EditClearPresenter presenter;
    private int maxHeight;
    private int maxWidth;
    /**
     * True when createFittedBitmap made a smaller copy, so buildResultBitmap must map the erasure
     * back up to photoBitmap's size.
     */
    private boolean isScaled;
    private Bitmap scaledBitmap;
    private Bitmap photoBitmap;
    /**
     * Output of buildResultBitmap, read by the presenter through getBitmap.
     */
    private Bitmap resultBitmap;


    //Ad

    private final static int AD_NOT_SHOWN = -1;
    private final static int AD_NOT_PREPARED = 0;
    private final static int AD_PREPARED = 1;
    /**
     * AD_NOT_PREPARED marks a start without network, so onResume loads the banner once a
     * connection appears; AD_PREPARED stops that from happening twice.
     */
    private int adState = AD_NOT_SHOWN;

    @OnClick
    void clickUndo() {
        undo();
    }

    @OnClick
    void clickRedo() {
        redo();
    }

    @OnClick
    void clickSave() {
        saveAndContinue();
    }

    @OnClick
    void clickBack() {
        onBackPressed();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_clear;
    }

    @Override
    public BasePresenter createPresenter() {
        return presenter = new EditClearPresenter();
    }

    /**
     * The 70 and 250 defaults also set the starting positions of the size and offset seek bars.
     */
    public EditClearActivity() {
        this.brushSize = 70.0f;
        this.offsetY = 250;
        this.touchState = 0;
        this.strokeWidths = new Vector<Integer>();
        this.redoStrokeWidths = new Vector<Integer>();
        this.undoPaths = new ArrayList<Path>();
        this.redoPaths = new ArrayList<Path>();
    }

    @Override
    public void onBackPressed() {
        presenter.showSaveDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A save still running after a rotation reads these bitmaps, so they are released only
        // when the editor closes.
        if (!isFinishing()) {
            return;
        }
        redrawCanvas();

        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (clearBitmap != null) {
            clearBitmap.recycle();
            clearBitmap = null;
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adState == AD_NOT_PREPARED && NetworkUtils.isConnected(this)) {
            adState = AD_PREPARED;
            loadAdBanner();
        }
    }

    /**
     * Must run before setupBitmaps, because createFittedBitmap fits the photo inside maxWidth by
     * maxHeight, which are taken here from screenSize; screenSize must therefore already be set.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupViews() {
        rlImageViewContainer.getLayoutParams().height = screenSize.y;
        maxWidth = screenSize.x;
        maxHeight = rlImageViewContainer.getLayoutParams().height;
        mTouchClearView.setOnTouchListener(new TouchListener());
        setupSeekBars();
    }

    /**
     * Reads the file path stored under arg_path_photo, decodes it and applies its EXIF
     * orientation. A missing bundle, an undecodable file or a failed rotation shows a toast and
     * finishes the activity.
     */
    private void loadPhoto(Bundle arg) {
        if (arg != null) {
            String photoPath = arg.getString("arg_path_photo");
            photoBitmap = BitmapFactory.decodeFile(photoPath, new BitmapFactory.Options());
            if (photoBitmap != null) {
                photoBitmap = ExifOrientation.correctOrientation(photoBitmap, photoPath);
                if (photoBitmap != null) {
                    currentPath = new Path();
                    // The screen size is fetched first because setupViews and setupBitmaps both
                    // depend on it, and the brush cursor starts at its centre.
                    Display display = getWindowManager().getDefaultDisplay();
                    screenSize = new Point();
                    display.getSize(screenSize);
                    setupViews();
                    setupBitmaps();
                    updateBrushCursor(screenSize.x / 2, screenSize.y / 2);
                    return;
                }
            }
            Toast.makeText(this, this.getString(R.string.can_not_load_photo), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, this.getString(R.string.can_not_load_photo), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Releases the old scaled and clear bitmaps, then rebuilds them and resets the undo and redo
     * history with their buttons; pan is turned off.
     */
    public void setupBitmaps() {
        isScaled = false;
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (clearBitmap != null) {
            clearBitmap.recycle();
            clearBitmap = null;
        }

        clearCanvas = null;
        scaledBitmap = createFittedBitmap();
        // baseBitmap is a separate mutable copy, so committed strokes land only on it; clearBitmap
        // starts as an exact copy of it.
        baseBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        clearBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        clearCanvas = new Canvas(clearBitmap);
        clearCanvas.drawBitmap(baseBitmap, 0f, 0f, null);
        mTouchClearView.setImageBitmap(clearBitmap);
        resetHistory();
        mTouchClearView.setPan(false);
        mBrushClearView.invalidate();
    }

    // Scales the photo down to fit the container; returns the photo itself if it is already smaller.
    public Bitmap createFittedBitmap() {
        // Landscape photos are fitted to the width, portrait or square ones to the height. For
        // example, 2000x1000 with maxWidth 1080 gives 1080x540, and 3000x4000 with maxHeight 1920
        // gives 1440x1920. A 500x300 photo would need 1080 wide, which is larger than itself, so
        // it is returned as is and isScaled stays false.
        float fittedHeight;
        float photoWidth = photoBitmap.getWidth();
        float photoHeight = photoBitmap.getHeight();

        if (photoWidth > photoHeight) {
            float fittedWidth = maxWidth;
            fittedHeight = fittedWidth * photoHeight / photoWidth;
            photoWidth = fittedWidth;
        } else {
            fittedHeight = maxHeight;
            photoWidth = fittedHeight * photoWidth / photoHeight;
        }

        if (photoWidth > photoBitmap.getWidth() || fittedHeight > photoBitmap.getHeight()) {
            return photoBitmap;
        }

        Bitmap fitted = Bitmap.createBitmap((int) photoWidth, (int) fittedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        // A single uniform scale taken from the width ratio keeps the aspect ratio, and bitmap
        // filtering smooths the downsampling.
        float scale = photoWidth / photoBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postTranslate(0f, (fittedHeight - photoBitmap.getHeight() * scale) / 2f);
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(photoBitmap, matrix, paint);
        isScaled = true;
        return fitted;
    }

    private void startStroke(float x, float y) {
        // Maps the touch to bitmap coordinates: lift it by offsetY, remove the pan translation,
        // then divide by the zoom. For example, touch (500, 800), offset 250, translation (100,
        // 50) and zoom 2 give (200, 250), and a 70 px brush becomes 35 bitmap pixels so it matches
        // the cursor on screen.
        float scale = getZoomScale();
        // the brush is drawn offsetY pixels above the touch point
        y -= offsetY;

        // Starting a new stroke discards everything that could have been redone.
        if (redoPaths.size() > 0) {
            clearRedoHistory();
        }

        PointF translation = getTranslation();
        currentPath.moveTo(
                (int) ((x - translation.x) / scale),
                (int) ((y - translation.y) / scale));

        brushWidth = (int) (brushSize / scale);
    }


    private void saveStroke() {
        // At most ten strokes stay undoable; the oldest is painted into baseBitmap before it is
        // removed, so its erasure survives later redraws.
        if (undoPaths.size() >= 10) {
            commitPaths();
            undoPaths.remove(0);
            strokeWidths.remove(0);
        }
        // The first stroke added to an empty history enables undo.
        if (undoPaths.size() == 0) {
            mLlUndo.setEnabled(true);
            mLlRedo.setEnabled(false);
        }
        strokeWidths.add(brushWidth);
        undoPaths.add(currentPath);
        // The saved Path object now belongs to the history, so a fresh one is needed; otherwise
        // the next stroke would extend it.
        currentPath = new Path();
    }

    /**
     * Redraws the whole current path on every move using SRC mode and a fully transparent colour,
     * which replaces the covered pixels with transparency instead of blending over them.
     */
    private void drawCurrentStroke() {
        Paint paint = new Paint();
        paint.setStrokeWidth(brushWidth);
        paint.setColor(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearCanvas.drawPath(currentPath, paint);
        mTouchClearView.invalidate();
    }

    private void addStrokePoint(Bitmap bitmap, float x, float y) {
        int lastX;
        int lastY;
        // Counting stops at 20, so moveLimitReached flips at most once per stroke.
        if (moveCount < 20) {
            ++moveCount;
            if (moveCount == 20) {
                moveLimitReached = true;
            }
        }

        float scale = getZoomScale();
        y -= offsetY;
        PointF translation = getTranslation();
        lastX = (int) ((x - translation.x) / scale);
        lastY = (int) ((y - translation.y) / scale);

        // A stroke is only saved if the brush at one of its points reaches into the bitmap.
        int reach = brushWidth / 2;
        // The brush is treated as a square of side brushWidth around the point. For example, width
        // 40 and point (-15, 100): -15 + 20 = 5 > 0, so the stroke counts as reaching the bitmap.
        if (!strokeInBounds && lastX + reach > 0 && lastX - reach < bitmap.getWidth() && lastY + reach > 0 && lastY - reach < bitmap.getHeight()) {
            strokeInBounds = true;
        }

        currentPath.lineTo(lastX, lastY);
    }

    // Draws the oldest stroke permanently into the base bitmap before it leaves the undo history.
    public void commitPaths() {
        // Only index 0, the oldest stroke, is drawn; saveStroke removes it from both lists right
        // after.
        Canvas canvas = new Canvas(baseBitmap);
        for (int i = 0; i < 1; i++) {
            int width = strokeWidths.get(i);
            Paint strokePaint = new Paint();
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            strokePaint.setStrokeWidth(width);
            canvas.drawPath(undoPaths.get(i), strokePaint);
        }
    }

    public void redrawCanvas() {
        // Wipes clearBitmap, draws baseBitmap, then replays every undoable stroke in order with
        // its own width. The null checks let this run before the bitmaps or views exist.
        if (clearCanvas != null) {
            clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            clearCanvas.drawBitmap(baseBitmap, 0f, 0f, null);
            if (undoPaths != null) {
                for (int i = 0; i < undoPaths.size(); ++i) {
                    int strokeWidth = strokeWidths.get(i);
                    Paint strokePaint = new Paint();
                    strokePaint.setColor(Color.TRANSPARENT);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setAntiAlias(true);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    strokePaint.setStrokeWidth(strokeWidth);
                    clearCanvas.drawPath(undoPaths.get(i), strokePaint);
                }
            }
        }
        if (mTouchClearView != null) {
            mTouchClearView.invalidate();
        }
    }

    public void updateBrushSize() {
        mBrushClearView.radius = brushSize / 2f;
        mBrushClearView.invalidate();
    }

    public void updateBrushOffset() {
        // Moves the cursor centre by the change in offset, so it follows the new offset without a
        // touch. For example, offset 250 to 300 moves centerY from 600 to 650.
        float deltaY = offsetY - mBrushClearView.offset;
        mBrushClearView.centerY += deltaY;
        mBrushClearView.offset = offsetY;
        mBrushClearView.invalidate();
    }

    /**
     * Zoom and pan both come from TouchClearView; startStroke and addStrokePoint use them to turn
     * view coordinates into bitmap coordinates.
     */
    public float getZoomScale() {
        return mTouchClearView.getCurrentZoom();
    }

    public PointF getTranslation() {
        return mTouchClearView.getTransForm();
    }

    @Override
    public Bitmap getBitmap() {
        return resultBitmap;
    }

    /**
     * Runs on ClearTask's background thread. When scaled, it builds a full-size mask: an opaque
     * white rect with clearBitmap stretched over it in DST_OUT, which leaves the mask opaque only
     * where clearBitmap was erased. photoBitmap is then drawn and the mask applied in DST_OUT,
     * cutting those areas out at full resolution. Otherwise clearBitmap already has the photo's
     * size and is copied.
     */
    @Override
    public void buildResultBitmap() {
        Bitmap alphaBitmap;
        Rect originalBitmapRect;
        Paint originalBitmapPaint;
        if (isScaled) {
            // Scale the erased area back up to the photo's full size and cut it out of the original photo.
            alphaBitmap = Bitmap.createBitmap(
                    photoBitmap.getWidth(),
                    photoBitmap.getHeight(),
                    photoBitmap.getConfig());

            Canvas alphaBitmapCanvas = new Canvas(alphaBitmap);
            originalBitmapPaint = new Paint();
            originalBitmapPaint.setColor(Color.argb(255, 255, 255, 255));
            originalBitmapRect = new Rect(0, 0, clearBitmap.getWidth(), clearBitmap.getHeight());
            Rect finalBitmapRect = new Rect(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
            alphaBitmapCanvas.drawRect(finalBitmapRect, originalBitmapPaint);
            originalBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            alphaBitmapCanvas.drawBitmap(clearBitmap, originalBitmapRect, finalBitmapRect, originalBitmapPaint);
            resultBitmap = null;

            resultBitmap = Bitmap.createBitmap(
                    photoBitmap.getWidth(),
                    photoBitmap.getHeight(),
                    photoBitmap.getConfig());

            Canvas originalBitmapCanvas = new Canvas(resultBitmap);
            originalBitmapCanvas.drawBitmap(photoBitmap, 0f, 0f, null);
            originalBitmapPaint = new Paint();
            originalBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            originalBitmapCanvas.drawBitmap(alphaBitmap, 0f, 0f, originalBitmapPaint);
            // The mask is needed only for this build, so it is released at once.
            if (!alphaBitmap.isRecycled()) {
                alphaBitmap.recycle();
            }
            return;
        }
        // A mutable copy, so later strokes on clearBitmap do not change the result.
        resultBitmap = null;
        resultBitmap = clearBitmap.copy(clearBitmap.getConfig(), true);
    }

    @Override
    public void saveAndContinue() {
        // Without storage permission the presenter asks for it, and the continue dialog is not
        // shown on this call.
        if (!presenter.hasStoragePermission()) {
            presenter.checkStoragePermission();
            return;
        }
        presenter.showContinueDialog();
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        // The presenter is attached first. loadPhoto may call finish, but the ad and font setup
        // still run after it.
        presenter.attachView(this);
        loadPhoto(arg);
        setupContent();
        setupFont();
    }

    private void setupContent() {
        // Only a first start without network sets AD_NOT_PREPARED; a banner load is still
        // attempted below in either case.
        if (!NetworkUtils.isConnected(this) && adState == AD_NOT_SHOWN) {
            adState = AD_NOT_PREPARED;
        }

        initAdBanner();
        setAdSize(AdSize.BANNER);
        getAdBanner().setAdListener(new AdModBanner.BannerAdListener() {
            @Override
            public void onBannerShown() {
            }

            @Override
            public void onBannerHidden() {
            }
        });
        loadAdBanner();
        initAdManager();
    }

    public void resetHistory() {
        mLlUndo.setEnabled(false);
        mLlRedo.setEnabled(false);
        undoPaths.clear();
        strokeWidths.clear();
        redoPaths.clear();
        redoStrokeWidths.clear();
    }

    public void clearRedoHistory() {
        mLlRedo.setEnabled(false);
        redoPaths.clear();
        redoStrokeWidths.clear();
    }


    /**
     * Moves the newest stroke and its width to the redo lists and redraws without it. Undo is
     * disabled when its last stroke leaves, and an empty history does nothing.
     */
    public void undo() {
        int size = undoPaths.size();
        if (size == 0) {
            return;
        }

        if (size == 1) {
            mLlUndo.setEnabled(false);
        }

        redoPaths.add(undoPaths.remove(size - 1));
        redoStrokeWidths.add(strokeWidths.remove(size - 1));

        if (!mLlRedo.isEnabled()) {
            mLlRedo.setEnabled(true);
        }

        redrawCanvas();
    }


    /**
     * Mirrors undo: the most recently undone stroke returns to the end of the undo list, so
     * repeated redo restores strokes in their original order.
     */
    public void redo() {
        int size = redoPaths.size();
        if (size == 0) {
            return;
        }
        if (size == 1) {
            mLlRedo.setEnabled(false);
        }

        undoPaths.add(redoPaths.remove(size - 1));
        strokeWidths.add(redoStrokeWidths.remove(size - 1));
        if (!mLlUndo.isEnabled()) {
            mLlUndo.setEnabled(true);
        }

        redrawCanvas();
    }

    private void setupFont() {
        String[] fonts = getResources().getStringArray(R.array.array_font);
        ViewUtils.applyFontFromAsset(this, mTvClearManual, fonts[0]);
    }

    /**
     * Places the cursor at the raw touch point; the offset is handed over as a separate field
     * rather than subtracted here.
     */
    public void updateBrushCursor(float x, float y) {
        mBrushClearView.offset = offsetY;
        mBrushClearView.centerX = x;
        mBrushClearView.centerY = y;
        mBrushClearView.radius = brushSize / 2f;
        mBrushClearView.invalidate();
    }

    private void setupSeekBars() {
        // The size bar's 0..150 maps to a brush of 20..170 px by adding 20, so the default of 70
        // puts it at 50.
        mSbSize.setMax(150);
        mSbSize.setProgress((int) (brushSize - 20));
        mSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress + 20f;
                updateBrushSize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The offset bar maps one to one onto offsetY, from 0 to 350 px.
        mSbOffset.setMax(350);
        mSbOffset.setProgress(offsetY);
        mSbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offsetY = progress;
                updateBrushOffset();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Runs buildResultBitmap off the main thread, then reports back on the main thread through the
     * callback.
     */
    private static class ClearTask extends AsyncTask {
        private ResultCallback callback;
        private EditClearView view;

        ClearTask(ClearTask.ResultCallback callback, EditClearView view) {
            this.callback = callback;
            this.view = view;
        }

        protected Void runClear(Void... params) {

            // A cancelled task reports failure from the background thread. AsyncTask then calls
            // onCancelled instead of onPostExecute, so notifyResult is not reached.
            if (isCancelled()) {
                if (callback != null) {
                    callback.onDone(false);
                }
                return null;
            }
            view.buildResultBitmap();
            return null;
        }

        protected void notifyResult(Void result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onDone(true);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runClear((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            notifyResult((Void) o);
        }

        public interface ResultCallback {
            void onDone(boolean success);
        }
    }

    @Override
    public void savePhotoAndExit(boolean showContinue) {
        // Shows loading, builds the result in the background on the view the presenter holds, then
        // calls savePhoto with showContinue on the main thread; the success flag is not consulted.
        showLoading(false);
        new ClearTask(new ClearTask.ResultCallback() {
            @Override
            public void onDone(boolean success) {
                presenter.savePhoto(showContinue);
            }
        }, presenter.getView()).execute(new Void[0]);
    }


    /**
     * Splits touches between erasing and zooming. One finger, or any number of fingers once 20
     * moves have been drawn, erases; otherwise events go to TouchClearView for zoom and pan.
     */
    private class TouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            if (event.getPointerCount() == 1 || moveLimitReached) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Every new touch resets the stroke flags and counters, so nothing carries
                    // over from the previous touch.
                    strokeInBounds = false;
                    mTouchClearView.onTouchEvent(event);
                    touchState = 1;
                    moveCount = 0;
                    moveLimitReached = false;
                    startStroke(event.getX(), event.getY());
                    updateBrushCursor(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Moves draw only in state 1; after a two-finger gesture, the remaining finger
                    // does nothing until a new down event.
                    if (touchState == 1) {
                        float eventX = event.getX();
                        float eventY = event.getY();
                        updateBrushCursor(eventX, eventY);
                        addStrokePoint(clearBitmap, eventX, eventY);
                        drawCurrentStroke();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {

                    // Strokes that never reached the bitmap, or that a gesture interrupted, are
                    // discarded by resetting the path.
                    if (touchState == 1 && strokeInBounds) {
                        saveStroke();
                    } else {
                        currentPath.reset();
                    }
                    moveLimitReached = false;
                    moveCount = 0;
                    touchState = 0;
                }
            } else {
                // a second finger early in a stroke turns it into zoom/pan and drops the partial stroke
                if (moveCount > 0) {
                    redrawCanvas();
                    currentPath.reset();
                    moveCount = 0;
                }
                // From here on, touchState 2 keeps later single-finger moves from drawing.
                mTouchClearView.onTouchEvent(event);
                touchState = 2;
            }

            // Any release returns the touch state to idle, whichever branch handled the event.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }

            return true;
        }
    }
}
