/*
 * Tests EditClearActivity, the manual eraser, on a 640x940 photo with a white background and a
 * blue middle third. setUp launches the editor through a kept controller, so one test can recreate
 * it. touch() builds events with several pointers, and stroke() moves one finger along a row in
 * four equal MOVE steps. alphaOnScreen reads from the bitmap the touch view shows, the half-size
 * copy, so its coordinates are half the photo's. The tests cover erasing while zoomed and offset,
 * undo and redo, a stroke above the top edge, the ten-step history, saving at full size to Photo
 * or TempPhoto, a save that outlives recreation, and a failed save.
 */
package com.brirabex.changebg.ui.editClear;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.changebg.ChangeBGActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.brirabex.changebg.TestSupport.*;
import static com.brirabex.changebg.ui.clear.ClearActivityTest.press;
import static com.brirabex.changebg.ui.clear.ClearActivityTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditClearActivityTest {

    private ActivityController<EditClearActivity> controller;
    private EditClearActivity editor;
    private View touchView;

    /** Opens the editor on a 640x940 photo, twice the 320x470 screen: it edits a half-size copy. */
    @Before
    public void setUp() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = photo(dir("Pictures"), "big.png", 640, 940);
        // launch keeps the controller that recreate() needs.
        controller = launch(EditClearActivity.class,
                new Intent(app(), EditClearActivity.class).putExtra("arg_path_photo", photo.getPath()));
        editor = controller.get();
        touchView = editor.findViewById(R.id.touchClearView);
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x, y pairs, one pair per pointer; pointer ids run from 0.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates set metaState 0, buttonState 0, precision 1 on both
        // axes, and deviceId, edgeFlags, source and flags to 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger from (x1, y) to (x2, y). */
    private void stroke(float x1, float x2, float y) {
        touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y));
        for (int i = 1; i <= 4; i++) {
            // Even steps of a quarter: a stroke from 50 to 150 moves through 75, 100, 125 and ends
            // at 150, the same point as UP.
            touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y));
        }
        touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y));
    }

    private int alphaOnScreen(int x, int y) {
        return Color.alpha(((BitmapDrawable) ((ImageView) touchView).getDrawable())
                .getBitmap().getPixel(x, y));
    }

    private String save(int label, Class<? extends Activity> next) {
        // llSave opens the dialog; the label picks the destination, and next is the screen
        // expected to follow.
        click(editor.findViewById(R.id.llSave));
        press(label);
        return waitForNext(editor, next).getStringExtra("arg_path_photo");
    }

    @Test
    public void strokeErasesUnderTheOffsetBrushAtZoomAndUndoRedo() {
        // Two fingers spread from 100 to 200 px apart around (150, 200): zoom 2, translation (-150, -200).
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        touchView.dispatchTouchEvent(touch(second, 100, 200, 200, 200));
        touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        // second + 1 turns ACTION_POINTER_DOWN (5) into ACTION_POINTER_UP (6) with the same index
        // bits, lifting the second finger.
        touchView.dispatchTouchEvent(touch(second + 1, 50, 200, 250, 200));
        touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 200));

        // The brush (offset 250) is at y 100 while the finger moves from x 50 to 150 at y 350:
        // bitmap points ((x + 150) / 2, (350 - 250 + 200) / 2), that is y 150, x 100 to 150.
        stroke(50, 150, 350);
        // The sample at (125, 150) lies inside the erased span x 100 to 150.
        assertEquals(0, alphaOnScreen(125, 150));
        // Without the offset, the finger at y 350 would map to (350 + 200) / 2 = 275.
        assertEquals("not under the finger", 255, alphaOnScreen(125, 275));
        // Without the zoom, the brush at y 100 would have erased bitmap row 100.
        assertEquals("not without the zoom", 255, alphaOnScreen(125, 100));

        // The brush circle (radius 35) is drawn around the brush point, not around the finger.
        Bitmap cursor = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        editor.findViewById(R.id.brushClearView).draw(new Canvas(cursor));
        // The brush ends at view x 150, y 100, so its circle's rim passes 150 + 35 = 185; nothing
        // is drawn at the finger's y 350.
        assertTrue(Color.alpha(cursor.getPixel(185, 100)) > 0);
        assertEquals(0, Color.alpha(cursor.getPixel(185, 350)));

        View undo = editor.findViewById(R.id.llUndo);
        View redo = editor.findViewById(R.id.llRedo);
        // One stroke leaves one step to undo and none to redo; the presses below swap these states
        // each time.
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        click(undo);
        assertEquals(255, alphaOnScreen(125, 150));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(redo);
        assertEquals(0, alphaOnScreen(125, 150));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void aStrokeJustAboveThePhotoErasesItsEdgeAndCanBeUndone() {
        // The finger at y 240 puts the brush (radius 35) at y -10: it reaches the top rows.
        stroke(100, 200, 240);
        // Without zoom, the brush disc spans y -45 to 25, so row 5 is erased.
        assertEquals(0, alphaOnScreen(150, 5));
        View undo = editor.findViewById(R.id.llUndo);
        assertTrue(undo.isEnabled());
        click(undo);
        assertEquals(255, alphaOnScreen(150, 5));
    }

    @Test
    public void strokesLeavingTheTenStepHistoryStayErased() {
        ((SeekBar) editor.findViewById(R.id.sbSizeBrush)).setProgress(0); // brush 20 px
        ((SeekBar) editor.findViewById(R.id.sbOffset)).setProgress(0); // brush under the finger
        // Eleven strokes at rows 20, 50 and so on up to 320: one more than the ten steps the
        // history keeps.
        for (int i = 0; i <= 10; i++) {
            stroke(100, 200, 20 + 30 * i);
        }
        View undo = editor.findViewById(R.id.llUndo);
        for (int i = 0; i < 10; i++) {
            click(undo);
        }
        // Ten undos empty the history and disable the button.
        assertFalse(undo.isEnabled());
        // Undo restored all ten later rows to 255, but the first stroke dropped out of the history
        // and stays erased.
        assertEquals("the first stroke left the history and stays", 0, alphaOnScreen(150, 20));
        for (int i = 1; i <= 10; i++) {
            assertEquals(255, alphaOnScreen(150, 20 + 30 * i));
        }
    }

    @Test
    public void saveKeepsTheErasedAreaAtFullSizeIntoPhotoOrTempPhoto() {
        // Brush at y 100 on the half-size copy: y 200 on the photo.
        stroke(100, 200, 350);

        // The same editor saves twice: first to Photo, opening ViewPhotoActivity, then with
        // continue to TempPhoto, opening ChangeBGActivity.
        String saved = save(R.string.text_save_photo, ViewPhotoActivity.class);
        assertEquals(dir("Photo"), new File(saved).getParentFile());
        assertErasedAtFullSize(BitmapFactory.decodeFile(saved));

        String temp = save(R.string.continue_text, ChangeBGActivity.class);
        assertEquals(dir("TempPhoto"), new File(temp).getParentFile());
        assertErasedAtFullSize(BitmapFactory.decodeFile(temp));
    }

    @Test
    public void aSaveStillRunningWhenTheScreenIsRecreatedWritesThePhoto() {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask background work now waits in this executor until runAll, so the save is still
        // pending when the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(background);
        stroke(100, 200, 350);
        click(editor.findViewById(R.id.llSave));
        press(R.string.text_save_photo);
        controller.recreate();
        // runAll returns how many tasks it ran; the main looper is idled between rounds so that
        // posted results can queue further work, until nothing is left.
        while (background.runAll() > 0) {
            idle();
        }
        // The started screen is looked up on the editor instance held from before the recreation.
        String saved = waitForNext(editor, ViewPhotoActivity.class).getStringExtra("arg_path_photo");
        assertErasedAtFullSize(BitmapFactory.decodeFile(saved));
    }

    @Test
    public void aFailedSaveShowsTheErrorAndTheEditorTakesTouchesAgain() throws Exception {
        File photoDir = dir("Photo");
        // The && makes the test fail unless the folder was removed and a plain file now stands at
        // its path.
        assertTrue(photoDir.delete() && photoDir.createNewFile()); // no folder can be made there
        stroke(100, 200, 350);
        click(editor.findViewById(R.id.llSave));
        press(R.string.text_save_photo);
        waitUntil(() -> app().getString(R.string.can_not_save_photo).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the window no longer carries FLAG_NOT_TOUCHABLE, so it takes touches
        // again.
        assertEquals(0, editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private static void assertErasedAtFullSize(Bitmap result) {
        assertEquals(640, result.getWidth());
        assertEquals(940, result.getHeight());
        // The stroke at half-size row 100, x 100 to 200, lands at full-size row 200, x 200 to 400.
        // Row 700, under the finger, and row 20 must stay opaque.
        assertEquals(0, Color.alpha(result.getPixel(300, 200)));
        assertEquals(255, Color.alpha(result.getPixel(300, 700)));
        assertEquals(255, Color.alpha(result.getPixel(300, 20)));
    }
}
