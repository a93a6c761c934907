/*
 * Tests ClearActivity on a 300x300 photo with a white background and a blue middle third. The
 * tests cover the automatic clear, an unreadable file, EXIF orientation, routing to the manual
 * editor, and saving or continuing. open() starts the screen with the photo path and waits for
 * mPhotoView's drawable. clear() presses the automatic clear and waits for imgNext to show. press
 * and waitForNext are public and static; the other screen tests reuse them to answer the app's
 * two-button dialogs and to wait for the next screen.
 */
package com.brirabex.changebg.ui.clear;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.changebg.ChangeBGActivity;
import com.brirabex.changebg.ui.editClear.EditClearActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.brirabex.changebg.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearActivityTest {

    private File photo;

    @Before
    public void setUp() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A blue subject in the middle third before a white background.
        photo = photo(dir("Pictures"), "portrait.png", 300, 300);
    }

    private ClearActivity open() {
        ClearActivity activity = start(ClearActivity.class, photo.getPath());
        waitUntil(() -> activity.mPhotoView.getDrawable() != null);
        return activity;
    }

    /** Presses the automatic clear and waits for the header's done icon. */
    private static void clear(ClearActivity activity) {
        click(activity.findViewById(R.id.btnClearAI));
        // imgNext only shows after a successful clear; the failure test checks that it stays
        // hidden.
        waitUntil(() -> activity.findViewById(R.id.imgNext).isShown());
    }

    /** Presses the dialog button with this label. */
    public static void press(int label) {
        Dialog dialog = dialog();
        // The label is matched against both buttons, so the tests do not depend on which side
        // holds which choice; if neither matches, the test fails.
        for (int id : new int[]{R.id.btn_positive, R.id.btn_negative}) {
            TextView button = dialog.findViewById(id);
            if (button.getText().toString().equals(app().getString(label))) {
                click(button);
                return;
            }
        }
        fail("no button " + app().getString(label));
    }

    /** Waits for the activity to start the next screen and returns its intent. */
    public static Intent waitForNext(Activity activity, Class<? extends Activity> screen) {
        // peek leaves the intent in place, so next can still take it and check its class.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity, screen);
    }

    private static void assertCleared(Bitmap bitmap) {
        // (2, 2) and (60, 150) both lie in the white area outside the middle third (100 to 200 for
        // 300 px), so both must be fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(0, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 5, bitmap.getHeight() / 2)));
        // The centre lies in the subject and must stay exactly opaque blue.
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void automaticClearShowsTheSubjectWithoutBackgroundAndDropsTheWorkingFile() {
        ClearActivity activity = open();
        clear(activity);

        assertCleared(((BitmapDrawable) activity.mPhotoView.getDrawable()).getBitmap());
        File[] temp = dir("TempPhoto").listFiles();
        // After the clear, exactly one file is in TempPhoto: the cleared result, with no working
        // file beside it.
        assertEquals("only the cleared photo is left", 1, temp.length);
        Bitmap cleared = BitmapFactory.decodeFile(temp[0].getPath());
        // The result keeps the photo's full 300 px width.
        assertEquals(300, cleared.getWidth());
        assertCleared(cleared);
    }

    @Test
    public void aPhotoThatCannotBeReadShowsClearErrorAndTheScreenStays() throws Exception {
        ClearActivity activity = open();
        // The screen already shows the decoded photo, so only the clear's own read of the file
        // meets the bad bytes.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a photo".getBytes());
        }
        click(activity.findViewById(R.id.btnClearAI));
        waitUntil(() -> app().getString(R.string.clear_error).equals(ShadowToast.getTextOfLatestToast()));

        // On failure the screen stays open, the loading dialog is closed and the done icon stays
        // hidden.
        assertFalse(activity.isFinishing());
        assertFalse("loading is closed", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.findViewById(R.id.imgNext).isShown());
    }

    @Test
    public void theClearTurnsThePhotoUprightByItsExifOrientation() throws Exception {
        // photo is reassigned so that open() uses this 300x150 JPEG; the EXIF tag says to turn it
        // 90 degrees.
        photo = photo(dir("Pictures"), "sideways.jpg", 300, 150);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        clear(open());

        Bitmap cleared = BitmapFactory.decodeFile(dir("TempPhoto").listFiles()[0].getPath());
        // 150 wide and 300 high: the clear swapped the sides by the orientation tag.
        assertEquals(150, cleared.getWidth());
        assertEquals(300, cleared.getHeight());
    }

    @Test
    public void manualClearOpensTheEditorOnTheOriginalOrOnTheChosenPhoto() {
        ClearActivity activity = open();
        click(activity.findViewById(R.id.btnClearManual));
        // Before any clear, the manual button goes straight to the editor with the original and
        // asks nothing.
        assertEquals(photo.getPath(), next(activity, EditClearActivity.class).getStringExtra("arg_path_photo"));

        clear(activity);
        String cleared = dir("TempPhoto").listFiles()[0].getPath();
        // Once a cleared file exists, the manual button asks which photo to edit: this_photo gives
        // the TempPhoto file, original_photo the source.
        click(activity.findViewById(R.id.btnClearManual));
        press(R.string.this_photo);
        assertEquals(cleared, next(activity, EditClearActivity.class).getStringExtra("arg_path_photo"));
        click(activity.findViewById(R.id.btnClearManual));
        press(R.string.original_photo);
        assertEquals(photo.getPath(), next(activity, EditClearActivity.class).getStringExtra("arg_path_photo"));
    }

    @Test
    public void savingMovesTheClearedPhotoIntoPhotoAndContinuingOpensTheBackgroundScreen() {
        ClearActivity activity = open();
        clear(activity);
        click(activity.findViewById(R.id.imgNext));
        press(R.string.text_save_photo);

        String saved = waitForNext(activity, ViewPhotoActivity.class).getStringExtra("arg_path_photo");
        assertEquals(dir("Photo"), new File(saved).getParentFile());
        assertCleared(BitmapFactory.decodeFile(saved));
        // The cleared photo lands in Photo and TempPhoto is left empty, so the file is moved, not
        // copied.
        assertEquals(0, dir("TempPhoto").listFiles().length);

        // A fresh screen on the same photo; this time continue keeps the cleared file in TempPhoto
        // and hands it to ChangeBGActivity.
        ClearActivity again = open();
        clear(again);
        click(again.findViewById(R.id.imgNext));
        press(R.string.continue_text);

        String cleared = waitForNext(again, ChangeBGActivity.class).getStringExtra("arg_path_photo");
        assertEquals(dir("TempPhoto"), new File(cleared).getParentFile());
        assertCleared(BitmapFactory.decodeFile(cleared));
    }
}
