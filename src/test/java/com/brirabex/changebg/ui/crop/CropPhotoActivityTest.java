/*
 * Tests CropPhotoActivity on a 200x100 photo of four stripes. crop() starts the screen and waits
 * for tab_bar. It then records the shown height, presses the mode buttons and then a header view,
 * and returns the path handed on to ClearActivity. Cropped results are checked in TempPhoto at the
 * shown size; skipping must pass the original path. A press before the photo shows, and a file
 * that cannot be read, end in toasts.
 */
package com.brirabex.changebg.ui.crop;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.clear.ClearActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.brirabex.changebg.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoActivityTest {

    private static final int[] STRIPES = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private File photo;
    /** Height of the photo as the crop screen shows it (Glide fits it to the view). */
    private int shown;

    /** A 200x100 photo of four 50 px wide stripes: red, green, blue, yellow. */
    @Before
    public void setUp() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(STRIPES[i]);
            new Canvas(bitmap).drawRect(i * 50, 0, i * 50 + 50, 100, paint);
        }
        photo = write(bitmap, new File(dir("Pictures"), "stripes.png"));
    }

    /** Opens the crop screen, presses the buttons, then the header's view; returns the clear screen's path. */
    private String crop(int header, int... buttons) {
        CropPhotoActivity activity = start(CropPhotoActivity.class, photo.getPath());
        waitUntil(() -> activity.findViewById(R.id.tab_bar).isShown());
        // Measured on each run, after tab_bar shows that the image is loaded.
        shown = activity.getCropImageView().getDrawable().getIntrinsicHeight();
        for (int button : buttons) {
            click(activity.findViewById(button));
        }
        click(activity.findViewById(header));
        waitUntil(activity::isFinishing);
        // Each crop screen finishes and starts ClearActivity; the path comes from that intent.
        return next(activity, ClearActivity.class).getStringExtra("arg_path_photo");
    }

    private static Bitmap cropped(String path) {
        // Cropped files must sit under TempPhoto; the message shows the path that was given
        // instead.
        assertTrue(path, path.startsWith(dir("TempPhoto").getPath()));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void cropModesAndRotationGiveTheCroppedFileAndSkipGivesTheOriginal() {
        // Square: the middle square of the photo, the green and the blue stripe.
        Bitmap square = cropped(crop(R.id.imgNext, R.id.button1_1));
        // At the shown scale the photo is 2*shown wide with stripes shown/2 wide, so the middle
        // square, from x shown/2 to 3*shown/2, holds green on its left half and blue on its right.
        assertEquals(shown, square.getWidth());
        assertEquals(shown, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(2, shown / 2));
        assertEquals(Color.BLUE, square.getPixel(shown - 3, shown / 2));

        // Circle: the same square with transparent corners.
        Bitmap circle = cropped(crop(R.id.imgNext, R.id.buttonCircle));
        assertEquals(shown, circle.getWidth());
        // Two corners must be transparent, while points a quarter in from each side on the middle
        // row keep their stripe colour.
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(0, Color.alpha(circle.getPixel(shown - 3, shown - 3)));
        assertEquals(Color.GREEN, circle.getPixel(shown / 4, shown / 2));
        assertEquals(Color.BLUE, circle.getPixel(shown * 3 / 4, shown / 2));

        // Turned right, the whole photo with the stripes from red at the top to yellow at the bottom.
        Bitmap turned = cropped(crop(R.id.imgNext, R.id.buttonRotateRight));
        // Turned right, the photo becomes shown wide and 2*shown high. Stripe i spans y from
        // i*shown/2 to (i+1)*shown/2 and is sampled at its middle, (2i+1)*shown/4. For example,
        // with shown 100 the samples are at y 25, 75, 125 and 175.
        assertEquals(shown, turned.getWidth());
        assertEquals(2 * shown, turned.getHeight());
        for (int i = 0; i < 4; i++) {
            assertEquals(STRIPES[i], turned.getPixel(shown / 2, (2 * i + 1) * shown / 4));
        }

        // Skipping returns the original path even with a crop mode chosen; it is not under
        // TempPhoto, so cropped() is not used.
        assertEquals(photo.getPath(), crop(R.id.tvRight, R.id.button1_1));
    }

    @Test
    public void cropPressedBeforeThePhotoShowsMovesOnWithTheOriginal() {
        CropPhotoActivity activity = created(CropPhotoActivity.class, photo.getPath());
        // The screen was never shown, so click() would fail; performClick presses imgNext before
        // any photo is loaded.
        activity.findViewById(R.id.imgNext).performClick();
        idle();
        assertEquals(app().getString(R.string.can_not_crop), ShadowToast.getTextOfLatestToast());
        assertEquals(photo.getPath(), next(activity, ClearActivity.class).getStringExtra("arg_path_photo"));
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheScreen() throws Exception {
        // The bytes are written before the screen starts, so its first load fails; the screen then
        // finishes with can_not_load_photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a photo".getBytes());
        }
        CropPhotoActivity activity = start(CropPhotoActivity.class, photo.getPath());
        waitUntil(activity::isFinishing);
        assertEquals(app().getString(R.string.can_not_load_photo), ShadowToast.getTextOfLatestToast());
    }
}
