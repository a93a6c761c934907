/*
 * Drives ChangeBGActivity from a cleared photo. setUp writes a transparent 100x100 photo into
 * TempPhoto and registers a striped background in the MediaLibrary. It then starts the screen and
 * waits until the last child of rlContent is an EditOverlayView. pickAndCrop plays the gallery and
 * the crop screen by hand: Robolectric only records started intents, so each result is handed back
 * through receiveResult. The tests then check the saved composite, the uncropped background's
 * proportions, the crop screen cancelling when pressed too early, and the route from a camera
 * photo to the crop screen.
 */
package com.brirabex.changebg.ui.changebg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.cropBg.CropBGPhotoActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;
import com.brirabex.changebg.view.view.EditOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static com.brirabex.changebg.TestSupport.*;
import static com.brirabex.changebg.ui.clear.ClearActivityTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeBGActivityTest {

    private ChangeBGActivity activity;
    private ViewGroup content;
    private File backgroundFile;
    private Uri background;

    /**
     * The screen opens on a cleared photo (100x100, transparent but for a red 20x20 middle); the
     * gallery holds a 200x100 background of cyan, green, blue and magenta stripes.
     */
    @Before
    public void setUp() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap cleared = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cleared.eraseColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The red square spans 40 to 60 on both axes, the middle fifth of the photo; every other
        // pixel keeps alpha 0.
        new Canvas(cleared).drawRect(40, 40, 60, 60, paint);
        File clearedFile = write(cleared, new File(dir("TempPhoto"), "cleared.png"));

        Bitmap stripes = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.CYAN, Color.GREEN, Color.BLUE, Color.MAGENTA};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Stripe i covers x from 50i to 50i+50: cyan 0-50, green 50-100, blue 100-150, magenta
            // 150-200, each the full height.
            new Canvas(stripes).drawRect(i * 50, 0, i * 50 + 50, 100, paint);
        }
        // install empties the rows, so it must come before add, or the background would be
        // dropped.
        MediaLibrary.install();
        backgroundFile = write(stripes, new File(dir("Pictures"), "bg.png"));
        background = MediaLibrary.add(backgroundFile, "Camera", 1000);

        activity = start(ChangeBGActivity.class, clearedFile.getPath());
        content = activity.findViewById(R.id.rlContent);
        // The overlay being the topmost child of rlContent is the sign the cleared photo is
        // placed; the touches in the tests are sent to rlContent.
        waitUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof EditOverlayView);
    }

    /** Picks the background in the gallery, presses the crop screen's buttons and hands its result back. */
    private void pickAndCrop(int header, int... buttons) {
        click(activity.findViewById(R.id.btnGallery));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the ACTION_PICK as a gallery app would, with the background's content uri;
        // MediaLibrary serves its row for that id.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(background));

        // The pick result makes the screen start CropBGPhotoActivity; next checks that class, and
        // the test starts the crop screen from that very intent.
        Intent cropIntent = next(activity, CropBGPhotoActivity.class);
        CropBGPhotoActivity crop = start(CropBGPhotoActivity.class, cropIntent);
        // tab_bar showing marks the crop image as loaded; pressing earlier gives the can_not_crop
        // path tested below.
        waitUntil(() -> crop.findViewById(R.id.tab_bar).isShown());
        for (int button : buttons) {
            click(crop.findViewById(button));
        }
        // header is imgNext to crop or tvRight to skip the crop, as the tests use them.
        click(crop.findViewById(header));
        waitUntil(crop::isFinishing);
        // The crop screen's own result code and intent go back to the activity on the intent that
        // started it, as Android delivers onActivityResult.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.imgBG)).getDrawable() != null);
    }

    private void touch(int action, float x, float y) {
        // Down and event times are 0 and the meta state is 0; the coordinates are in rlContent's
        // space.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void newBackgroundFromTheGalleryCroppedWithTheMovedPhotoIsSaved() {
        pickAndCrop(R.id.imgNext, R.id.button1_1);

        // Drag the cleared photo from the middle by a quarter of the area to the left and down.
        int w = content.getWidth();
        int h = content.getHeight();
        touch(MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        // One MOVE halfway and one at the target, so the photo is dragged through a midpoint
        // before the finger lifts at (w/4, 3h/4).
        touch(MotionEvent.ACTION_MOVE, w / 2f - w / 8f, h / 2f + h / 8f);
        touch(MotionEvent.ACTION_MOVE, w / 4f, h * 3 / 4f);
        touch(MotionEvent.ACTION_UP, w / 4f, h * 3 / 4f);

        click(activity.findViewById(R.id.imgNext));
        // waitForNext waits until ViewPhotoActivity is started, then reads the saved file's path
        // from its intent.
        String saved = waitForNext(activity, ViewPhotoActivity.class).getStringExtra("arg_path_photo");
        assertEquals(dir("Photo"), new File(saved).getParentFile());

        Bitmap picture = BitmapFactory.decodeFile(saved);
        // The saved picture has exactly the size of rlContent.
        assertEquals(w, picture.getWidth());
        assertEquals(h, picture.getHeight());
        // The red middle, dragged by (-w/4, +h/4) from the centre, now covers (w/4, 3h/4).
        assertEquals(Color.RED, picture.getPixel(w / 4, h * 3 / 4));
        // The background is the cropped square, green on its left half and blue on its right half.
        int side = Math.min(w, h);
        // The square is centred, with its left edge at w/2 - side/2. For example, with w 480 and h
        // 320: side 320, green at x 82 and 237, blue at x 397, each sampled 2 to 3 px inside its
        // stripe.
        assertEquals(Color.GREEN, picture.getPixel(w / 2 - side / 2 + 2, h / 4));
        assertEquals(Color.GREEN, picture.getPixel(w / 2 - 3, h / 2));
        assertEquals(Color.BLUE, picture.getPixel(w / 2 + side / 2 - 3, h / 4));
        // Neither the stripes nor the red subject are pure white, so any white pixel would be
        // something the overlay drew into the saved picture.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                assertNotEquals("no edit frame", Color.WHITE, picture.getPixel(x, y));
            }
        }
    }

    @Test
    public void skippingTheCropShowsThePickedBackground() {
        pickAndCrop(R.id.tvRight);
        Drawable drawable = ((ImageView) activity.findViewById(R.id.imgBG)).getDrawable();
        // Skipping the crop shows the whole 200x100 background, so the width is twice the height;
        // the ratio is compared, not the pixel size.
        assertEquals(2 * drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
    }

    @Test
    public void cropPressedBeforeTheBackgroundShowsComesBackCancelled() {
        // The screen is created but never shown, so its image is never loaded before the press.
        CropBGPhotoActivity crop = created(CropBGPhotoActivity.class, backgroundFile.getPath());
        // performClick is used directly, because click() fails on a view that is not shown.
        crop.findViewById(R.id.imgNext).performClick();
        idle();
        assertEquals(app().getString(R.string.can_not_crop), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        // A cancelled result leaves ChangeBGActivity with no new background to take.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void aCameraPhotoGoesToTheCropScreen() throws Exception {
        grant(Manifest.permission.CAMERA);
        click(activity.findViewById(R.id.btnCamera));
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its photo through the uri it is given.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            Files.copy(backgroundFile.toPath(), out);
        }
        // The capture result carries no intent, so the screen has to find the photo through the
        // EXTRA_OUTPUT uri it handed out.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        String path = next(activity, CropBGPhotoActivity.class).getStringExtra("arg_path_photo");
        // A width of 200 shows that the crop screen gets the file the "camera" wrote, the striped
        // background.
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
    }
}
